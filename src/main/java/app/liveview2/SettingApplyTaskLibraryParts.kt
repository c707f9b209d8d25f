package app.liveview2

import com.google.android.gms.internal.measurement.u_2
import emoji.FontLoader
import emojicallback.EmojiLoaderCallback
import emojiconfig.EmojiConfigFactory
import retrofit2.i_2
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

/**
 * Library code merged by R8 into SettingApplyTask (an emoji font loader's start and an HTTP
 * client's response and failure delivery). Nothing in the app constructs these kinds; kept out of
 * the build.
 */
class SettingApplyTaskLibraryParts(
    val receiver: Any?,
    val source: Any?,
    val holder: Any?,
    val caseId: Int
) : Runnable {
    override fun run() {
        when (caseId) {
            1 -> {
                val self = receiver as FontLoader
                val task = source as EmojiLoaderCallback
                val executor = holder as ThreadPoolExecutor

                try {
                    val obtained = EmojiConfigFactory.create(self.context)
                    // This throw is caught by the catch below, so a missing font provider goes to
                    // task.onError and shuts down the executor instead of escaping run().
                    if (obtained == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }

                    val config = (obtained.b as androidx.emoji2.text.j_2) as androidx.emoji2.text.o_2

                    // Hand the loading executor to the metadata loader under its lock
                    synchronized(config.v) {
                        // The executor is stored before loading starts, so the metadata loader
                        // already has it when the callback runs.
                        config.x = executor
                    }

                    (obtained.b as androidx.emoji2.text.j_2).a(androidx.emoji2.text.l_2(task, executor))

                } catch (e: Throwable) {
                    // Any failure during setup, including a failed cast, is reported once to the
                    // callback, and the executor is shut down so its threads do not linger.
                    task.onError(e)
                    executor.shutdown()
                }
            }
            5 -> {
                // Deliver the response, or a cancellation failure if the call was canceled
                val state = receiver as u_2
                val c2 = state.u as i_2
                // Cancellation is checked when the result is delivered, so a call canceled after
                // its response arrived still reports IOException("Canceled").
                val isCanceled = c2.t.isCanceled()
                if (isCanceled) {
                    val cb = source as retrofit2.e_2
                    cb.w(c2, IOException("Canceled"))
                } else {
                    val cb = source as retrofit2.e_2
                    val data = holder
                    cb.q(c2, data as retrofit2.P_2)
                }
            }
            6 -> {
                val state = receiver as u_2
                val c2 = state.u as i_2
                val cb = source as retrofit2.e_2
                val error = holder as Throwable
                cb.w(c2, error)
            }
        }
    }
}
