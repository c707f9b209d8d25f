package app.devices.ui

import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo

/**
 * Type 2 of BackgroundTask: the Firebase heartbeat library's stored-heartbeat step, merged in by
 * R8. Nothing in the app builds a BackgroundTask of this type. Kept out of the build.
 */
fun BackgroundTask.callLibraryParts(): Any? = when (type) {
            2 -> DefaultHeartBeatInfo.b(owner as DefaultHeartBeatInfo, argument as String)
            else -> null
}
