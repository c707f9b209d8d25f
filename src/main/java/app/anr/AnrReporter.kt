/*
 * Looks through the processes in error state for not-responding entries with this app's uid. For
 * each such entry it records the main thread's stack trace as a JSON array with one string per
 * frame, and saves it as instrument data labelled with the entry's short message. A null list
 * saves nothing, and any Throwable raised is handed to ErrorReporter.
 */
package app.anr

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import com.facebook.internal.instrument.InstrumentUtility
import app.errors.ErrorReporter
import com.facebook.internal.instrument.InstrumentData
import org.json.JSONArray
import java.util.concurrent.Executors

object AnrReporter {
  private val uid = Process.myUid()
  private val executor = Executors.newSingleThreadScheduledExecutor()
  /**
   * The stack string saved last, so an identical stack seen again is skipped.
   */
  private var lastStack = ""

  private val task = AnrCheckTask

  @JvmStatic
  fun reportAnrStack(activityManager: ActivityManager) {
    if (ErrorReporter.isIgnored(AnrReporter::class.java)) {
      return
    }
    try {
      val anrProcessError: List<ActivityManager.ProcessErrorStateInfo>? = activityManager.processesInErrorState
      if (anrProcessError != null) {
        for (process in anrProcessError) {
          if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
            if (process.uid == uid) {
              val main = Looper.getMainLooper()
              val thread = main.thread
              val stackTrace = thread.stackTrace
              val jsonArray = JSONArray()
              for (element in stackTrace) {
                jsonArray.put(element.toString())
              }
              val stackString = jsonArray.toString()
              // The check runs for each matching entry, so several entries with the same stack in
              // one scan are saved only once.
              if (stackString != lastStack && InstrumentUtility.isSDKRelatedThread(thread)) {
                lastStack = stackString
                InstrumentData.Builder.build(process.shortMsg, stackString).save()
              }
            }
          }
        }
      }
    } catch (ignore: Throwable) {
      ErrorReporter.reportCrash(ignore, AnrReporter::class.java)
    }
  }
}
