package com.drarano.unify.ui.scene.Geofencing

import app.background.WorkEnqueuer
import app.background.WorkService

import android.app.job.JobWorkItem
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class MyBroadcastReceiver: BroadcastReceiver() {
    /**
     * Job id for this component's work; checkJobId compares each call against it.
     */
    private val geofenceRequestCode = 301
    override fun onReceive(context: Context, intent: Intent) {
        val jobId = geofenceRequestCode
        val component = ComponentName(context, GeofenceTransitionService::class.java)
        // Hand the intent to GeofenceTransitionService as scheduled job work.
        synchronized(WorkService.lock) {
            val enqueuers = WorkService.enqueuers
            // One enqueuer per component, created once under the lock and reused afterwards.
            var enqueuer = enqueuers[component] as WorkEnqueuer?
            if (enqueuer == null) {
                enqueuer = WorkEnqueuer(context, component, jobId)
                enqueuers[component] = enqueuer
            }
            enqueuer.checkJobId(jobId)
            // The received intent is wrapped as one work item for the service's job.
            enqueuer.jobScheduler.enqueue(enqueuer.jobInfo, JobWorkItem(intent))
        }
    }
}
