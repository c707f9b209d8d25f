package app.task

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import app.availability.ErrorDialogHelper
import app.background.DelayedScheduler
import app.batch.BatchCallbacks
import app.batch.ListenerRegistry
import app.events.EventLogger
import app.gesture.GestureCallbacks
import app.gms.ErrorMessages
import app.gms.GmsHelpers
import app.support2.ViewTreeIndexer
import app.input.TextInputTracker
import app.media.PlaybackHost
import app.requests.IndexingRequests
import app.safety.CrashShield
import app.util.collections.AppContext
import app.sdk.DebounceListener
import app.util.collections.ElementList
import app.util.collections.ResultHandler
import app.sdk.SdkRuntime
import app.sdk.SessionToken
import app.setup2.SetupResultHandler
import app.support.RuntimeShortcuts
import app.liveview.SurfaceListener
import app.tasks.TaskCompletion
import app.text.StringJoin
import app.media2.PanZoomTracker
import app.media2.VideoSession
import app.media2.ZoomableTextureView
import app.work.BindResult
import com.google.android.gms.common.api.GoogleApiActivity
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.gms.internal.firebase_auth_api.x4_2
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

/**
 * The jobs merged into DispatchTask.run() from library code (Play services lifecycle callbacks,
 * an analytics SDK's install, event, request-batch, codeless-indexing and listener jobs, WorkManager
 * scheduling); nothing in the app creates a DispatchTask of these types and the tree lacks those
 * libraries' internals, so they stay out of the build.
 */
fun DispatchTask.runLibraryParts() {
        when (this.type) {
            0 -> {
                // Nothing happens unless the AutomationItem2 is still started.
                if ((this.argument as AutomationItem2).started) {
                    val result = (this.target as StateStopped).connectionResult
                    // A failure that carries a resolution is handed to GoogleApiActivity with
                    // request code 1, along with the failing client id.
                    if (result.errorCode != 0 && result.resolution != null) {
                        val callback: LifecycleCallback = this.argument
                        val fragment = callback.mLifecycleFragment
                        val activity = callback.activity
                        val resolution = result.resolution
                        GmsHelpers.checkNotNull(resolution)
                        val clientId = (this.target as StateStopped).clientId
                        GoogleApiActivity.t
                        val intent = Intent(activity, GoogleApiActivity::class.java)
                        intent.putExtra("pending_intent", resolution)
                        intent.putExtra("failing_client_id", clientId)
                        intent.putExtra("notify_manager", false)
                        fragment.startActivityForResult(intent, 1)
                    } else {
                        val callback = this.argument
                        val activity = callback.activity
                        val errorCode = result.errorCode
                        // Without such a resolution, the error dialog is shown only when
                        // availability can build a resolution intent for the code.
                        if (callback.apiAvailability.getResolutionIntent(errorCode, activity, null) != null) {
                            val callback1 = this.argument as AutomationItem2
                            val activity1 = callback1.activity
                            val fragment = callback1.mLifecycleFragment
                            val errorCode1 = result.errorCode
                            val listener = this.argument as AutomationItem2
                            callback1.apiAvailability.showErrorDialog(activity1, fragment, errorCode1, listener)
                        } else if (result.errorCode == 18) {
                            val callback1 = this.argument as AutomationItem2
                            val availability = callback1.apiAvailability
                            val activity1 = callback1.activity
                            val bar = ProgressBar(activity1, null, android.R.attr.progressBarStyleLarge)
                            bar.isIndeterminate = true
                            bar.visibility = 0
                            val builder = AlertDialog.Builder(activity1)
                            builder.setView(bar)
                            builder.setMessage(ErrorMessages.getErrorMessage(activity1, 18))
                            builder.setPositiveButton("", null)
                            val dialog = builder.create()
                            ErrorDialogHelper.showDialog(activity1, dialog, "GooglePlayServicesUpdatingDialog", callback1)
                            val callback2 = this.argument as AutomationItem2
                            val applicationContext = callback2.activity.applicationContext
                            val cancelListener = com.google.android.gms.internal.measurement.u_2(24, this, dialog, false)
                            val filter = IntentFilter("android.intent.action.PACKAGE_ADDED")
                            filter.addDataScheme("package")
                            val receiver = x4_2(cancelListener)
                            val sdk = Build.VERSION.SDK_INT
                            // From API 33 the flags overload of registerReceiver is used. Earlier
                            // releases use the two-argument call.
                            if (sdk >= 33) {
                                applicationContext.registerReceiver(receiver, filter, if (sdk >= 33) 2 else 0)
                            } else {
                                applicationContext.registerReceiver(receiver, filter)
                            }
                            // The context is kept on the receiver so it can be unregistered later.
                            // Clearing it under the receiver's lock ensures unregister runs at
                            // most once here.
                            receiver.b = applicationContext
                            // When this check fails, the pending failure is cleared, message 3 is
                            // sent, the dialog is dismissed and the receiver is dropped.
                            if (!p7.h_2.d(applicationContext)) {
                                val callback3 = this.argument as AutomationItem2
                                callback3.pendingFailure.set(null)
                                val handler = callback3.apiManager.handler
                                handler.sendMessage(handler.obtainMessage(3))
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                synchronized(receiver) {
                                    val registered = receiver.b as Context?
                                    if (registered != null) {
                                        registered.unregisterReceiver(receiver)
                                    }
                                    receiver.b = null
                                }
                            }
                        } else {
                            // Any other code clears the pending failure and reports the result
                            // together with the client id.
                            val callback1 = this.argument as AutomationItem2
                            val clientId = (this.target as StateStopped).clientId
                            callback1.pendingFailure.set(null)
                            callback1.apiManager.reportFailure(result, clientId)
                        }
                    }
                }
            }
            1 -> {
                (this.target as Continuation<Any?>).intercepted()
                    .resumeWith(Result.failure(this.argument as Exception))
            }
            2 -> {
                (this.target as TaskCompletion).setException(this.argument as Exception?)
            }
            3 -> {
                // Each guarded branch is skipped once this task is flagged as crashing. Any
                // Throwable goes to CrashShield.handle and never leaves run().
                if (!CrashShield.isCrashing(this)) {
                    try {
                        val behaviors = SdkRuntime.loggingBehaviors
                        SdkRuntime.publishInstall(this.target as Context, this.argument as String?)
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
            4 -> {
                val batch = this.argument as ElementList
                if (!CrashShield.isCrashing(this)) {
                    try {
                        // Result handlers run before batch callbacks. A throw in one handler skips
                        // the remaining handlers and every batch callback.
                        for (pair in this.target as ArrayList<Pair<*, *>>) {
                            val first = pair.first as ResultHandler
                            val second = pair.second
                            first.onCompleted(second as AppContext)
                        }
                        for (listener in batch.callbacks as ArrayList<DebounceListener>) {
                            listener.onBatchCompleted(batch)
                        }
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
            5 -> {
                if (!CrashShield.isCrashing(this)) {
                    try {
                        val view = this.argument as View
                        // Only EditText views are tracked, and other views are ignored.
                        if (view is EditText) {
                            val tracker = this.target as TextInputTracker
                            // Failures inside track are charged to TextInputTracker's class, not
                            // to this task.
                            if (!CrashShield.isCrashing(TextInputTracker::class.java)) {
                                try {
                                    tracker.track(view)
                                } catch (e: Throwable) {
                                    CrashShield.handle(e, TextInputTracker::class.java)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
            7 -> {
                if (!CrashShield.isCrashing(this)) {
                    try {
                        val context = SdkRuntime.getApplicationContext()
                        EventLogger(context, null).logEvent(this.target as String?, this.argument as Bundle?)
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
            8 -> {
                if (!CrashShield.isCrashing(this)) {
                    try {
                        try {
                            val classCrashing = CrashShield.isCrashing(ViewTreeIndexer::class.java)
                            val indexer = this.target as ViewTreeIndexer
                            var previousTimer: Timer? = null
                            if (!classCrashing) {
                                try {
                                    previousTimer = indexer.indexingTimer
                                } catch (e: Throwable) {
                                    CrashShield.handle(e, ViewTreeIndexer::class.java)
                                }
                            }
                            // The previous timer is cancelled first, so only one indexing timer
                            // keeps firing.
                            if (previousTimer != null) {
                                previousTimer.cancel()
                            }
                            if (!CrashShield.isCrashing(ViewTreeIndexer::class.java)) {
                                try {
                                    // Clearing the stored digest makes the next tree be sent even
                                    // if it is unchanged.
                                    indexer.previousDigest = null
                                } catch (e: Throwable) {
                                    CrashShield.handle(e, ViewTreeIndexer::class.java)
                                }
                            }
                            val timer = Timer()
                            // The task runs immediately and then every 1000 ms.
                            timer.scheduleAtFixedRate(this.argument as TimerTask, 0L, 1000L)
                            if (CrashShield.isCrashing(ViewTreeIndexer::class.java)) {
                                return
                            }
                            try {
                                indexer.indexingTimer = timer
                            } catch (e: Throwable) {
                                CrashShield.handle(e, ViewTreeIndexer::class.java)
                            }
                        } catch (e: Exception) {
                            // Plain exceptions are only logged. Other Throwables reach the outer
                            // handler.
                            Log.e(ViewTreeIndexer.logTag(), "Error scheduling indexing job", e)
                        }
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
            9 -> {
                val tree = this.argument as String
                if (!CrashShield.isCrashing(this)) {
                    try {
                        val bytes = tree.toByteArray(Charsets.UTF_8)
                        // Hex MD5 of the tree, used to skip sending an unchanged tree again.
                        var digest: String? = null
                        val hash = try {
                            MessageDigest.getInstance("MD5")
                        } catch (e: NoSuchAlgorithmException) {
                            null
                        }
                        if (hash != null) {
                            hash.update(bytes)
                            val result = hash.digest()
                            val builder = StringBuilder()
                            for (value in result) {
                                // Each of the 16 digest bytes becomes two lowercase hex digits,
                                // high nibble first, giving 32 characters. For example, byte 0xA3
                                // becomes "a3".
                                builder.append(Integer.toHexString(value.toInt() shr 4 and 0xf))
                                builder.append(Integer.toHexString(value.toInt() and 0xf))
                            }
                            digest = builder.toString()
                        }
                        val refreshDate = SessionToken.DEFAULT_REFRESH_DATE
                        val token = RuntimeShortcuts.currentAccessToken()
                        val indexer = this.target as ViewTreeIndexer
                        // If MD5 is unavailable, digest stays null and the tree is always sent.
                        if (digest != null) {
                            var previous: Any? = null
                            if (!CrashShield.isCrashing(ViewTreeIndexer::class.java)) {
                                try {
                                    previous = indexer.previousDigest
                                } catch (e: Throwable) {
                                    CrashShield.handle(e, ViewTreeIndexer::class.java)
                                }
                            }
                            // An unchanged tree produces no request.
                            if (digest == previous) {
                                return
                            }
                        }
                        val tag = ViewTreeIndexer.TAG
                        indexer.processRequest(IndexingRequests.build(tree, token, SdkRuntime.getApplicationId()), digest)
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
            11 -> {
                val logger = androidx.work.r_2.c()
                val tag = DelayedScheduler.TAG
                val spec = this.target as BindResult
                val id = spec.id
                val specs = arrayOf(spec)
                // The work id is logged before the single spec is handed to the scheduler.
                logger.a(tag, StringJoin.concat("Scheduling work ", id))
                (this.argument as DelayedScheduler).scheduler.schedule(specs)
            }
            10 -> {
                synchronized(this.target as androidx.work.r_2) {}
                ((this.argument as SetupResultHandler).owner as PlaybackHost).listener!!
            }
            else -> {
                if (!CrashShield.isCrashing(this)) {
                    try {
                        val classCrashing = CrashShield.isCrashing(ListenerRegistry::class.java)
                        val registry = this.target as ListenerRegistry
                        // If listeners cannot be read, they stay null. The !! below then throws,
                        // and the outer handler charges the failure to this task.
                        var listeners: CopyOnWriteArraySet<*>? = null
                        if (!classCrashing) {
                            try {
                                listeners = registry.listeners
                            } catch (e: Throwable) {
                                CrashShield.handle(e, ListenerRegistry::class.java)
                            }
                        }
                        // Dispatch iterates a fixed copy of the listeners taken at this point.
                        val list = ArrayList(listeners!!)
                        val callback = this.argument as Runnable
                        if (CrashShield.isCrashing(ListenerRegistry::class.java)) {
                            return
                        }
                        try {
                            registry.dispatch(list, callback)
                        } catch (e: Throwable) {
                            CrashShield.handle(e, ListenerRegistry::class.java)
                        }
                    } catch (e: Throwable) {
                        CrashShield.handle(e, this)
                    }
                }
            }
        }
}


/**
 * DispatchTask's type-12 constructor, the batch listener registry's dispatch (library code that
 * nothing in the app creates; its run branch is above), kept out with it:
 */
class DispatchTaskType12 {
    /**
     * Type 12's dispatch to the registry's listeners is library code kept out with
     * DispatchTaskLibraryParts, so run() does nothing for it.
     */
    constructor(registry: ListenerRegistry) {
        type = 12
        val callbacks = BatchCallbacks.DEFAULT
        target = registry
        argument = callbacks
    }
}
