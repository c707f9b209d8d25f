// Stand-in for the instance-id listener of Google Cloud Messaging (play-services-iid), which the
// registry does not serve. No token refresh arrives here; a test calls onTokenRefresh.
package com.google.android.gms.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class InstanceIDListenerService : Service() {
    open fun onTokenRefresh() {}
    override fun onBind(intent: Intent?): IBinder? = null
}
