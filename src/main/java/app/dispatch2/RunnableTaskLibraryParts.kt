package app.dispatch2

import android.app.job.JobParameters
import android.graphics.Typeface
import androidx.lifecycle.DispatchQueue
import app.base.ExecutorHelper
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

/**
 * Library jobs merged into RunnableTask.run(): a font callback's typeface delivery (kind 0), a
 * lifecycle dispatch queue's posted runnable (5), a serial executor's step (6) and a job
 * scheduler service's finish (8). Nothing in the app creates a RunnableTask of these kinds and the
 * tree lacks the library classes they need, so they stay out of the build.
 */
fun RunnableTask.runLibraryParts() {
            when(kind) {
                0-> { (target as DeviceActionListener).applyTypeface(argument as Typeface?) }
                5-> DispatchQueue.a((target as DispatchQueue), (argument as Runnable))
                6-> {
                    val runnable = argument as Runnable?
                    (target as ExecutorHelper) .run {
                        // complete runs even if the runnable throws, including a null runnable.
                        try{runnable!!.run()}finally{this.complete()}
                    }
                }
                // The semaphore is released only after the target has returned.
                8-> {
                    JobInfoSchedulerService.s
                    (target as JobInfoSchedulerService).jobFinished((argument as JobParameters?), false)
                }
            }
}
