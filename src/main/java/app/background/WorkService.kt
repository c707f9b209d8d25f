package app.background

import androidx.core.app.JobIntentService

/**
 * The base of the app's background job services: work a broadcast receiver enqueues
 * (JobIntentService.enqueueWork) runs in the service's onHandleWork.
 */
typealias WorkService = JobIntentService
