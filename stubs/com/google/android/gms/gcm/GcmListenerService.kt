// Stand-in for Google Cloud Messaging's listener (com.google.android.gms:play-services-gcm), which
// the registry does not serve. Nothing delivers messages here; a test calls onMessageReceived.
package com.google.android.gms.gcm

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

abstract class GcmListenerService : Service() {
    open fun onMessageReceived(from: String, data: Bundle) {}
    override fun onBind(intent: Intent?): IBinder? = null
}
