/*
 * Reacts to a feature-toggle result, and the branch that runs is picked by caseIndex. Case 0
 * installs a process-wide uncaught-exception handler once and, when the CrashShield feature is on,
 * uploads crash-shield files as one batch. Case 1 reads stored error reports, sorts them and sends
 * at most 1000. Any other index starts ANR monitoring once and schedules its reporter. The
 * companion holds one shared instance each for indices 0, 1 and 2.
 */
package app.crashreport

import app.crashhandler.CrashHandler
import app.crashhandler.CrashShieldSetup
import app.errorreport.ErrorReportEntry
import app.errorreport.ReportFileFilter
import app.errorreport.ReportOrder
import app.reportfile.TimeUtils
import app.adapter.DeprecatedParamParser
import app.adapter.FeatureKey
import app.adapter.FeatureToggles
import app.adapter.RequestQueue
import app.adapter.ToggleCallback
import app.anr.AnrMonitor
import app.anr.AnrReporter
import app.auth2.ThreadUtils
import app.errors.ErrorReporter
import app.util.collections.ApiRequest
import app.util.collections.AppContext
import app.util.collections.BatchTask
import app.util.collections.ElementList
import app.util.collections.RequestFactory
import app.util.collections.RuntimeState
import reflect.model.AudioConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

class ReportTaskCallback(val caseIndex: Int) : ToggleCallback {

    /**
     * When enabled is false, every branch does nothing.
     */
    override fun onResult(enabled: Boolean) {
        when (caseIndex) {
            0 -> {
                if (enabled) {
                    // Locking on CrashHandler makes the null check and the install one atomic
                    // step, so two concurrent callbacks cannot both see null and each install a
                    // handler.
                    synchronized(CrashHandler) {
                        if (RuntimeState.isInitialized()) {
                            CrashShieldSetup.initCrashShieldHandling()
                        }
                        if (CrashHandler.instance == null) {
                            // The new handler is given the current default handler, which may be
                            // null. The null check above means only the first successful call
                            // replaces the default.
                            CrashHandler.instance = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
                            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
                        }
                    }
                    // The uploads and the ErrorReporter switch below depend only on this feature
                    // check, not on whether a handler was just installed.
                    if (FeatureToggles.isEnabled(FeatureKey.CrashShield)) {
                        AudioConfig.enabled = true
                        if (RuntimeState.isInitialized()) {
                            if (!DeprecatedParamParser.isSuppressed()) {
                                val crashShieldDir = ThreadUtils.reportDir()
                                // A null directory, or a null result from listFiles, gives an
                                // empty array, so the loop does not run.
                                val listFiles = crashShieldDir?.listFiles(CrashFileFilter.DEFAULT_FILTER) ?: emptyArray()
                                val newArrayList = ArrayList<ApiRequest>()
                                for (file in listFiles) {
                                    val readCrashFile = TimeUtils.readCrashFile(file)
                                    // Files whose parsed content fails check() are skipped, and no
                                    // request is built for them.
                                    if (readCrashFile.check()) {
                                        val jSONObject = JSONObject()
                                        try {
                                            jSONObject.put("crash_shield", readCrashFile.toString())
                                            newArrayList.add(
                                                RequestFactory.newRequest(
                                                    null,
                                                    String.format("%s/instruments", AppContext.appId()),
                                                    jSONObject,
                                                    ReportCallback(readCrashFile, 0)
                                                )
                                            )
                                        } catch (unused: JSONException) {
                                        }
                                    }
                                }
                                // The batch is queued and run on the app executor only when at
                                // least one request was built; if no file is valid, nothing is
                                // sent.
                                if (newArrayList.isNotEmpty()) {
                                    val elementList = ElementList(newArrayList)
                                    RequestQueue.add(elementList)
                                    BatchTask(elementList).executeOnExecutor(AppContext.executor())
                                }
                            }
                        }
                        // This runs whenever CrashShield is on, even if the runtime is not
                        // initialized or uploads are suppressed.
                        ErrorReporter.isEnabled = true
                    }
                    // The result of this check is not used
                    FeatureToggles.isEnabled(FeatureKey.ThreadCheck)
                }
            }
            1 -> {
                if (enabled) {
                    if (RuntimeState.isInitialized()) {
                        if (!DeprecatedParamParser.isSuppressed()) {
                            val crashShieldReportsDirectory = ThreadUtils.reportDir()
                            val listFiles2: Array<File> = if (crashShieldReportsDirectory != null) {
                                crashShieldReportsDirectory.listFiles(ReportFileFilter.DEFAULT_FILTER)
                            } else {
                                emptyArray()
                            }
                            val newArrayList2 = ArrayList<ErrorReportEntry>()
                            for (file in listFiles2) {
                                val errorReportEntry = ErrorReportEntry()
                                errorReportEntry.fileName = file.name
                                // The report is looked up by file name. A null result leaves
                                // timestamp and errorMessage unset, and the filter below then
                                // drops the entry.
                                val readReport = ThreadUtils.readReport(errorReportEntry.fileName)
                                if (readReport != null) {
                                    // optLong falls back to 0, so every report that was read gets
                                    // a non-null timestamp. In practice, the filter below rejects
                                    // unreadable files and reports with no error_message.
                                    errorReportEntry.timestamp = readReport.optLong("timestamp", 0L)
                                    errorReportEntry.errorMessage = readReport.optString("error_message", null)
                                }
                                if (errorReportEntry.errorMessage != null && errorReportEntry.timestamp != null) {
                                    newArrayList2.add(errorReportEntry)
                                }
                            }
                            // Sorting happens before the cap, so ReportOrder.byTimestamp decides
                            // which entries are kept.
                            newArrayList2.sortWith(ReportOrder.byTimestamp)
                            val jSONArray = JSONArray()
                            var i2 = 0
                            // This caps the payload at 1000 entries. For example, with 1500
                            // entries only indexes 0 to 999 are put into the array.
                            while (i2 < newArrayList2.size && i2 < 1000) {
                                jSONArray.put(newArrayList2[i2])
                                i2++
                            }
                            // This is sent even when the array is empty. The callback receives the
                            // whole sorted list, including any entries past the first 1000.
                            ThreadUtils.sendReports("error_reports", jSONArray, ReportCallback(newArrayList2, 2))
                        }
                    }
                }
            }
            else -> {
                if (enabled) {
                    // Locking on the AnrMonitor class serialises concurrent startups.
                    synchronized(AnrMonitor::class.java) {
                        if (!ErrorReporter.isIgnored(AnrMonitor::class.java)) {
                            try {
                                // getAndSet(true) lets only the first caller through. Every later
                                // call sees true and skips, even if the scheduling below failed.
                                if (!AnrMonitor.started.getAndSet(true)) {
                                    if (RuntimeState.isInitialized()) {
                                        AnrMonitor.init()
                                    }
                                    if (!ErrorReporter.isIgnored(AnrReporter::class.java)) {
                                        try {
                                            // AnrReporter.task runs immediately and then every 500
                                            // ms on AnrReporter.executor.
                                            AnrReporter.executor.scheduleAtFixedRate(
                                                AnrReporter.task, 0L, 500L, TimeUnit.MILLISECONDS
                                            )
                                        } catch (th: Throwable) {
                                            // A scheduling failure is reported against
                                            // AnrReporter. If that report itself throws, the error
                                            // is reported against AnrMonitor instead.
                                            try {
                                                ErrorReporter.reportCrash(th, AnrReporter::class.java)
                                            } catch (th2: Throwable) {
                                                ErrorReporter.reportCrash(th2, AnrMonitor::class.java)
                                            }
                                        }
                                    }
                                }
                            } catch (th3: Throwable) {
                                // Any other throwable from startup, including one from init, is
                                // reported here rather than passed to the caller.
                                ErrorReporter.reportCrash(th3, AnrMonitor::class.java)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CRASH_SHIELD = ReportTaskCallback(0)
        @JvmField
        val ERROR_REPORTS = ReportTaskCallback(1)
        @JvmField
        val UNCAUGHT_HANDLER = ReportTaskCallback(2)
    }
}
