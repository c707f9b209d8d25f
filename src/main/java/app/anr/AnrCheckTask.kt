/*
 * Runnable that, unless ErrorReporter ignores it, passes the ActivityManager to
 * AnrReporter.reportAnrStack; Exceptions are swallowed and other Throwables are reported as
 * crashes.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import app.errors.ErrorReporter
import app.util.collections.AppContext

internal object AnrCheckTask : Runnable {
  override fun run() {
    if (ErrorReporter.isIgnored(this)) {
      return
    }
    try {
      AnrReporter.reportAnrStack(AppContext.getContext().getSystemService(
          Context.ACTIVITY_SERVICE) as ActivityManager)
    } catch (ignore: Exception) {
    } catch (t: Throwable) {
      ErrorReporter.reportCrash(t, this)
    }
  }
}
