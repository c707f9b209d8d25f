package app.background3

import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo
import com.google.firebase.installations.FirebaseInstallations

/**
 * An app-start library's jobs merged into BackgroundTask.call(): its heartbeat store's read
 * (kind 4) and its installation id's fetch (kind 5). Nothing in the app creates a BackgroundTask
 * of these kinds and the tree lacks those library internals, so they stay out of the build.
 */
fun BackgroundTask.callLibraryParts(): Any? {
        when(kind) {
            4->{
                val info=target as DefaultHeartBeatInfo
                return DefaultHeartBeatInfo.d(info)
            }
            5->{
                return FirebaseInstallations.b(target as FirebaseInstallations)
            }
        }
        return null
}
