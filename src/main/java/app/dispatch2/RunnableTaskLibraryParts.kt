package app.dispatch2

import android.app.job.JobParameters
import android.graphics.Typeface
import androidx.lifecycle.DispatchQueue
import app.base.ExecutorHelper
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import app.wifi.CipherHelper
import app.net.session.ProtoContext
import app.device.command.ResultPayload
import app.device.command.ResultSink

/**
 * Library jobs merged into RunnableTask.run(): a font callback's typeface delivery (kind 0), a
 * lifecycle dispatch queue's posted runnable (5), a serial executor's step (6) and a job
 * scheduler service's finish (8), and another version's protocol session jobs that run a cipher over
 * a payload for a result sink (9, 10; ProtoContext and CipherHelper are not in the tree). Nothing in the app creates a RunnableTask of these kinds and the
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
                9-> (target as ProtoContext).run {
                    val resultSink = sink as ResultSink?
                    ResultPayload.DEFAULT
                    // Kind 9 transforms raw bytes with mode 2, while kind 10 encodes the text as
                    // UTF-8 and uses mode 1. A null sink throws NullPointerException.
                    val bytes = (cipher as CipherHelper).transform((argument as ByteArray?), 2)
                    resultSink!!.deliver(ResultPayload(bytes))
                }
                10-> { (target as ProtoContext).run {
                    val text = argument as String
                    val resultSink = sink as ResultSink?
                    ResultPayload.DEFAULT
                    val helper = cipher as CipherHelper
                    val bytes = helper.transform(text.toByteArray(Charsets.UTF_8), 1)
                    resultSink!!.deliver(ResultPayload(bytes))
                }
                }
            }
}
