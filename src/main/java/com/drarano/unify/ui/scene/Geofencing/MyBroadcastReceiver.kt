/*
 * Forwards each broadcast intent unchanged to GeofenceTransitionService as job work, so the
 * transition is handled in the background.
 */
package com.drarano.unify.ui.scene.Geofencing

import androidx.core.app.JobIntentService

import android.app.job.JobWorkItem
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class MyBroadcastReceiver: BroadcastReceiver() {
    /**
     * Every enqueue uses this same job id, so all the work goes to one job queue for the service.
     */
    private val geofenceRequestCode = 301
    override fun onReceive(context: Context, intent: Intent) {
        val jobId = geofenceRequestCode
        val component = ComponentName(context, GeofenceTransitionService::class.java)
        // Hand the intent to GeofenceTransitionService as scheduled job work.
        JobIntentService.enqueueWork(context, component, jobId, intent)
    }
}
