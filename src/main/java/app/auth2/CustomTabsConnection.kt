/*
 * Keeps one shared custom tabs session and passes URIs to its service. The connection callback a
 * calls o0 on the client's binder, stores the client in sessionClient and calls a_2.n();
 * mayLaunchUrl does nothing while sessionHolder is null.
 */
package app.auth2

import android.app.PendingIntent
import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import app.binding.SettingsBinding
import java.util.concurrent.locks.ReentrantLock

class CustomTabsConnection : o.c_2() {
    override fun a(componentName: ComponentName, client: androidx.room.r_2) {
        // A failed o0 call is ignored, and the client is still stored.
        try {
            (client.t as a.b_2).o0()
        } catch (e: RemoteException) {
        }
        sessionClient = client
        android.support.v4.media.session.a_2.n()
    }

    override fun onServiceDisconnected(componentName: ComponentName) {}

    companion object {
        @JvmField
        val sessionLock: ReentrantLock = ReentrantLock()

        @JvmField
        var sessionClient: androidx.room.r_2? = null
        @JvmField
        var sessionHolder: SettingsBinding? = null

        @JvmStatic
        fun mayLaunchUrl(uri: Uri) {
            android.support.v4.media.session.a_2.n()
            // Callers that also take sessionLock cannot swap sessionHolder during the call.
            sessionLock.lock()
            val holder = sessionHolder

            if (holder != null) {

                // The session id is added only when non-null; otherwise an empty Bundle is sent.
                val extras = Bundle()
                (holder.sessionId as PendingIntent?)?.let { sessionId ->
                    extras.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId)
                }

                try {
                    (holder.service as a.b_2).m0(holder.token as o.b_2, uri, extras)
                } catch (e: RemoteException) {
                }
            }
            sessionLock.unlock()
        }
    }
}
