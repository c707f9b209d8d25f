package app.memoir.download

import app.capture.ScreenshotCapture
import app.support2.ScreenshotPolicy
import app.support2.ViewTreeIndexer
import app.ui.ViewFinder
import httpreq.ViewSerializer
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.app.Activity
import java.lang.ref.Reference
import app.errors.ErrorReporter
import app.util.collections.AppContext
import app.background.TaskRunnable
import android.util.Log

/**
 * The view-tree indexing job merged into DispatchTask.run() by R8 from an analytics SDK (its
 * codeless UI indexing: a screenshot and a serialized view tree of the current activity); nothing in
 * the app creates a DispatchTask of that kind and the tree lacks the SDK's internals, so it stays
 * out of the build.
 */
fun DispatchTask.runLibraryParts() {
        when (kind) {
            else -> {
                // Each stage of indexing first asks ErrorReporter whether it is ignored. A failure
                // is reported to ErrorReporter, and if reporting itself throws, the error is
                // logged and the task ends.
                val isIgnored: Boolean
                try {
                    isIgnored = ErrorReporter.isIgnored(ViewTreeIndexer::class.java)
                } catch (e: Exception) {
                    Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                    return
                }
                target as ViewTreeIndexer
                var activityRef: Reference<*>? = null
                // When the indexer class is ignored, activityRef stays null.
                if (!isIgnored) {
                    try {
                        activityRef = target.activityRef
                    } catch (e: Throwable) {
                        try {
                            ErrorReporter.reportCrash(e, ViewTreeIndexer::class.java)
                        } catch (ex: Exception) {
                            Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", ex)
                            return
                        }
                    }
                }
                var failure: Throwable? = null
                var viewTree = ""
                try {
                    val context = activityRef!!.get() as Activity?
                    val rootView = ViewFinder.findRootView(context)
                    // With no activity or no root view, nothing is indexed or reported.
                    if (context == null || rootView == null) {
                        return
                    }
                    val screenName = context.javaClass.simpleName
                    var isEnabled = false
                    // The indexing flag is read only when the policy is not ignored. If it is
                    // ignored or the read throws, the flag stays false and indexing stops.
                    if (!ErrorReporter.isIgnored(ScreenshotPolicy::class.java)) {
                        try {
                            isEnabled = ScreenshotPolicy.indexingEnabled.get()
                        } catch (e: Throwable) {
                            ErrorReporter.reportCrash(e, ScreenshotPolicy::class.java)
                            isEnabled = false
                        }
                    }
                    if (!isEnabled) {
                        return
                    }
                    // The screenshot is run through the handler and awaited here for at most one
                    // second.
                    val screenshotTask = ScreenshotCapture(rootView)
                    val screenshotFuture = FutureTask(screenshotTask)
                    var handler: Handler? = null
                    if (!ErrorReporter.isIgnored(ViewTreeIndexer::class.java)) {
                        try {
                            handler = target.handler
                        } catch (e: Throwable) {
                            ErrorReporter.reportCrash(e, ViewTreeIndexer::class.java)
                        }
                    }
                    // The handler is only fetched when the indexer is not ignored, and the post
                    // uses it directly.
                    handler!!.post(screenshotFuture)
                    var base64Screenshot: String? = ""
                    try {
                        // On timeout or failure the screenshot keeps its initial value and
                        // indexing carries on without a capture.
                        base64Screenshot = screenshotFuture.get(1L, TimeUnit.SECONDS) as String?
                    } catch (ex: Exception) {
                        Log.e(ViewTreeIndexer.tag(), "Failed to take screenshot.", ex)
                    }
                    val contextData = JSONObject()
                    // If a put fails, the keys added before it are still serialized below.
                    try {
                        contextData.put("screenname", screenName)
                        contextData.put("screenshot", base64Screenshot)
                        val jsonArray = JSONArray()
                        jsonArray.put(ViewSerializer.serialize(rootView))
                        contextData.put("view", jsonArray)
                    } catch (ex: JSONException) {
                        Log.e(ViewTreeIndexer.tag(), "Failed to create JSONObject")
                    }
                    viewTree = contextData.toString()
                    // Ignore state is checked again after the capture, so a component ignored in
                    // the meantime is not dispatched.
                    if (ErrorReporter.isIgnored(ViewTreeIndexer::class.java)) {
                        return
                    }
                    try {
                        if (ErrorReporter.isIgnored(target)) {
                            return
                        }
                    } catch (e: Throwable) {
                        // A failure from the per-target check is kept and reported below instead
                        // of dispatching.
                        failure = e
                    }
                } catch (e: Exception) {
                    Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", e)
                    return
                }
                // With no failure, the view tree is handed to the executor. If submitting throws,
                // the error is reported against the target. If that report also throws, it falls
                // through to be reported against the indexer class.
                if (failure == null) {
                    try {
                        AppContext.getExecutor().execute(TaskRunnable(9, target, viewTree, false))
                        return
                    } catch (e: Throwable) {
                        try {
                            ErrorReporter.reportCrash(e, target)
                            return
                        } catch (ex: Throwable) {
                            failure = ex
                        }
                    }
                }
                // Reached only with failure set, from the target check or from a failed report.
                try {
                    ErrorReporter.reportCrash(failure, ViewTreeIndexer::class.java)
                } catch (ex: Exception) {
                    Log.e(ViewTreeIndexer.tag(), "UI Component tree indexing failure!", ex)
                }
            }
        }
}
