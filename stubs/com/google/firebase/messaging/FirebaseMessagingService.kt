// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which the registry
// does not serve. Push delivery is a remote service: nothing delivers messages here, and no token
// is issued. A test delivers a message by calling onMessageReceived with its own RemoteMessage.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** A message as delivered: sender, data payload and the optional notification part. */
class RemoteMessage(val from: String?, val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
    open fun onNewToken(token: String) {}
    override fun onBind(intent: Intent?): IBinder? = null
}

class FirebaseMessaging private constructor() {

    /** No messaging service issues tokens here: the task fails. */
    val token: Task<String> get() = Tasks.forException(IllegalStateException("Firebase messaging is not available here"))

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance() = instance
    }
}
