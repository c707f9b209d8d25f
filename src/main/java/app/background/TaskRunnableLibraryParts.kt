package app.background

import app.eventbus.EventSinkImpl
import app.eventbus.model.Event
import android.app.Application
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Toast
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.adapter.TaggedDelegate
import app.appevents.ApplicationEvents
import app.util.Lazies
import app.background2.Tracker
import app.billing.InAppBillingController
import app.billing.client.BillingEvents
import app.billing.client.BillingHolder
import app.billing.client.BillingResponse
import app.billing.client.ResultCodes
import app.common.Checks
import app.concurrent.PendingResult
import app.convert.DeviceConverter
import app.device2.ClientConfig
import app.dispatch2.ProgressListener
import app.errors.ErrorReporter
import app.event.ui.CallbackDispatcher
import app.eventbus.EventSinkImpl
import app.eventbus.model.Event
import app.executor.SerialExecutor
import app.fonts.TypefaceRequest
import app.login.SessionHolder
import app.managemain.MultiHandler
import app.measurement.AppInfo
import app.measurement.ConditionalEntry
import app.measurement.ConsentSettings
import app.measurement.DataCollectionManager
import app.measurement.DelayedTask
import app.measurement.Flags
import app.measurement.LocalDatabase
import app.measurement.LocalStore
import app.measurement.MeasurementComponent
import app.measurement.MeasurementUtils
import app.measurement.RuntimeReference
import app.measurement.ServiceBinder
import app.measurement.ServiceClient
import app.measurement.SettingKeys
import app.measurement.SettingsController
import app.measurement.StartupParams
import app.model.Fab
import app.net.protocol.HttpClient
import app.net.protocol.SessionInfo
import app.net.session.Uploader
import app.net.session.ViewTask
import app.platform.ClientFlags
import app.socket.SocketOwner
import app.tasks.ServiceTask
import app.textfield.ClearTextDelegate
import app.textfield.DelegateTextWatcher
import app.textfield.DropdownDelegate
import app.textfield.EndIconListener
import app.textfield.PasswordToggleDelegate
import app.util.ValueConsumer
import com.drarano.solsalix.recordLib.RecordService
import com.google.android.gms.internal.measurement.A_2
import com.google.android.gms.internal.measurement.B_2
import com.google.android.gms.internal.measurement.D_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.m3_2
import com.google.android.gms.internal.measurement.n3_2
import constraint.controllers.ConstraintController
import constraint.trackers.TrackerHolder
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicReference

/**
 * The library jobs that were merged into TaskRunnable's run(): AppCompat activity recreation,
 * WorkManager constraint trackers, Material text-field end icons, font loading, an analytics SDK's
 * events and its measurement jobs (delayed tasks, service binding, data collection, consent,
 * startup parameters), a billing library's query timeouts (12-15) and a login SDK's heartbeat
 * (23), an event bus's delivery to its handler (24), and another version's local-info probe and socket
 * send (20, 22: Uploader, ViewTask and SocketOwner are not in the tree). Nothing in the app creates a TaskRunnable of these types and the tree lacks
 * those internals, so they stay out of the build.
 */
fun TaskRunnable.runLibraryParts() {
    run {
        when (type) {
            0 -> {
                // Store the token on the recreation callbacks
                val ref = firstArg
                val callbacks = secondArg
                (callbacks as RecreationCallbacks?)!!.currentToken = ref
            }
            1 -> {
                // Unregister activity lifecycle callbacks
                val application = firstArg
                val callbacks = secondArg
                (application as Application).unregisterActivityLifecycleCallbacks(callbacks as RecreationCallbacks?)
            }
            2 -> {
                // Invoke performStop via reflection
                try {
                    val performStop = ActivityRecreator.performStop
                    if (performStop != null) {
                        performStop.invoke(firstArg, secondArg, false, "AppCompat recreation")
                    } else {
                        ActivityRecreator.performStopLegacy.invoke(firstArg, secondArg, false)
                    }
                } catch (e: RuntimeException) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are swallowed without logging, while
                    // non-runtime throwables are logged.
                    if (e.javaClass == RuntimeException::class.java && e.message != null && e.message!!.startsWith("Unable to stop")) {
                        throw e
                    }
                } catch (e: Throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e)
                }
            }
            3 -> {
                // Push the tracker's current state to every controller
                val state = firstArg
                val controllers = secondArg
                // The tracker state is re-read for each controller, and each one gets its value
                // stored before its callback runs.
                for (controller in controllers as List<ConstraintController>) {
                    val value = (state as TrackerHolder).currentState
                    controller.currentValue = value
                    controller.updateCallback(controller.callback, value)
                }
            }
            4 -> {
                // Send the converted arguments for the application id
                if (!ErrorReporter.isIgnored(this)) {
                    try {
                        val applicationId = secondArg as String?
                        val args = DeviceConverter.convert(firstArg as Fab)
                        if (!ErrorReporter.isIgnored(ApplicationEvents::class.java)) {
                            try {
                                ApplicationEvents.sender.send(2, applicationId, args)
                            } catch (t: Throwable) {
                                ErrorReporter.reportCrash(t, ApplicationEvents::class.java)
                            }
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.reportCrash(t, this)
                    }
                }
            }
            5 -> {
                // Run the runnable, then let the executor schedule the next one
                val executor = secondArg as SerialExecutor?
                try {
                    (firstArg as Runnable?)!!.run()
                } finally {
                    // The next task is scheduled even if the runnable throws; the exception still
                    // propagates after that.
                    executor!!.scheduleNext()
                }
            }
            6 -> {
                // Log event with strings
                if (!ErrorReporter.isIgnored(this)) {
                    try {
                        val tag = secondArg
                        val message = firstArg
                        Lazies.trackedEntries
                        // Logged with an empty float array as the varargs.
                        Tracker.log(tag as String?, message as String?, *FloatArray(0))
                    } catch (t: Throwable) {
                        ErrorReporter.reportCrash(t, this)
                    }
                }
            }
            7 -> {
                // Remove text changed listener
                val listener = ((firstArg as EndIconListener?)!!.delegate as ClearTextDelegate).textWatcher
                (secondArg as EditText?)!!.removeTextChangedListener(listener)
            }
            8 -> {
                // Set popup showing state
                val isShowing = (secondArg as AutoCompleteTextView?)!!.isPopupShowing
                // onPopupShowingChanged runs before popupShowing is assigned, so during the call
                // the field still holds the previous state.
                val watcher = firstArg as DelegateTextWatcher?
                (watcher!!.owner as DropdownDelegate).onPopupShowingChanged(isShowing)
                (watcher.owner as DropdownDelegate).popupShowing = isShowing
            }
            9 -> {
                // Remove text changed listener from AutoCompleteTextView
                val listener = ((firstArg as EndIconListener?)!!.delegate as DropdownDelegate).textWatcher
                (secondArg as AutoCompleteTextView?)!!.removeTextChangedListener(listener)
            }
            10 -> {
                // Remove text changed listener from EditText
                val listener = ((firstArg as EndIconListener?)!!.delegate as PasswordToggleDelegate).textWatcher
                (secondArg as EditText?)!!.removeTextChangedListener(listener)
            }
            11 -> {
                // Set future result or set
                val worker = firstArg as ConstraintTrackingWorker?
                synchronized(worker!!.t) {
                    if (worker.u) {
                        worker.v.j(androidx.work.o_2())
                    } else {
                        worker.v.l(secondArg as PendingResult?)
                    }
                }
            }
            16 -> {
                // Cancel future and optionally run runnable
                val future = secondArg as Future<*>?
                if (!future!!.isDone && !future.isCancelled) {
                    future.cancel(true)
                    com.google.android.gms.internal.play_billing.o_2.a
                    if (firstArg != null) {
                        (firstArg as Runnable?)!!.run()
                    }
                }
            }
            17 -> {
                // Hand the loaded typeface to the callback
                val listener = (secondArg as TypefaceRequest?)!!.callback as ProgressListener?
                if (listener != null) {
                    // With no callback the loaded typeface is dropped.
                    listener.onFontLoaded(firstArg as Typeface?)
                }
            }
            18 -> {
                // Pass the value to the consumer
                (secondArg as ValueConsumer?)!!.accept(firstArg)
            }
            25 -> {
                // On the main thread repost to the scheduler, otherwise run the pending task
                val holder = secondArg as MeasurementComponent?
                holder!!.ensureInitialized()
                // On the main thread this same runnable is reposted to the scheduler, so the
                // delayed task only ever runs off the main thread.
                val shouldRepost = Flags.isMainThread()
                if (shouldRepost) {
                    holder.scheduler().post(this)
                } else {
                    val delayedTask = firstArg as DelayedTask?
                    val wasScheduled = delayedTask!!.scheduledTime != 0L
                    delayedTask.scheduledTime = 0L
                    if (wasScheduled) {
                        delayedTask.runNow()
                    }
                }
            }
            26 -> {
                // Query the install referrer service for this package
                val delegate = firstArg as TaggedDelegate?
                val reference = delegate!!.handler as RuntimeReference
                val service = secondArg as D_2?
                val analytics = reference.runtime
                val scheduler = analytics.scheduler
                DataCollectionManager.requireActive(scheduler)
                // The install referrer query must run on the scheduler's worker thread.
                scheduler.checkOnWorkerThread()
                val bundle = Bundle()
                bundle.putString("package_name", delegate.packageName as String?)
                try {
                    val client = service as B_2
                    val parcel = client.obtainParcel()
                    A_2.b(parcel, bundle)
                    val response = client.transact(1, parcel)
                    val parsed = A_2.a(response, Bundle.CREATOR) as Bundle?
                    response.recycle()
                    if (parsed == null) {
                        val logger = analytics.logger
                        DataCollectionManager.requireActive(logger)
                        logger.error.log("Install Referrer Service returned a null response")
                    }
                } catch (e: Exception) {
                    val logger = analytics.logger
                    DataCollectionManager.requireActive(logger)
                    logger.error.logValue("Exception occurred while retrieving the Install Referrer", e.message)
                }
                val scheduler2 = analytics.scheduler
                DataCollectionManager.requireActive(scheduler2)
                scheduler2.checkOnWorkerThread()
                // Every path through this case ends here, so the query result is only logged and
                // the caller always gets this exception after the query has run.
                throw IllegalStateException("Unexpected call on client side")
            }
            27 -> {
                // Initialize the measurement components, then apply consent and app id state
                val manager = firstArg as DataCollectionManager?
                val scheduler = manager!!.scheduler
                // Initialization must run on the scheduler's worker thread.
                DataCollectionManager.requireActive(scheduler)
                scheduler.checkOnWorkerThread()
                val config = manager.config
                // These components are created and stored on the manager before utils, prefs and
                // appInfo are initialized below.
                val localStore = LocalStore(manager)
                localStore.initializeStore()
                manager.localStore = localStore
                val params = secondArg as StartupParams?
                val appInfo = AppInfo(manager, params!!.startTimestamp)
                appInfo.initialize()
                manager.appInfo = appInfo
                val database = LocalDatabase(manager)
                database.initialize()
                manager.database = database
                val serviceClient = ServiceClient(manager)
                serviceClient.initialize()
                manager.serviceClient = serviceClient
                val utils = manager.utils
                // Each of these three inits throws on a second call. Each success bumps
                // initializedCount, which is compared with expectedComponents below.
                if (utils.initialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                utils.initUtils()
                val utilsRuntime = utils.runtime as DataCollectionManager
                utilsRuntime.initializedCount.incrementAndGet()
                utils.initialized = true
                val prefs = manager.prefs
                if (prefs.initialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                prefs.initPreferences()
                (prefs.runtime as DataCollectionManager).initializedCount.incrementAndGet()
                prefs.initialized = true
                val currentAppInfo = manager.appInfo
                if (currentAppInfo.initialized) {
                    throw IllegalStateException("Can't initialize twice")
                }
                currentAppInfo.initAppInfo()
                (currentAppInfo.runtime as DataCollectionManager).initializedCount.incrementAndGet()
                currentAppInfo.initialized = true
                val logger = manager.logger
                DataCollectionManager.requireActive(logger)
                config.loadVersion()
                val version = 46000L
                val loggerInfo = logger.info
                loggerInfo.logValue("App measurement initialized, version", version)
                DataCollectionManager.requireActive(logger)
                loggerInfo.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE")
                val packageName = appInfo.readPackageName()
                // The debug-logging hints are printed only when no app id override is set.
                if (TextUtils.isEmpty(manager.appIdOverride)) {
                    if (TextUtils.isEmpty(packageName) || (utilsRuntime.config.getSystemProperty("debug.firebase.analytics.app") != packageName)) {
                        DataCollectionManager.requireActive(logger)
                        loggerInfo.log("To enable faster debug mode event logging run:\n" +
                                "  adb shell setprop debug.firebase.analytics.app $packageName")
                    } else {
                        DataCollectionManager.requireActive(logger)
                        loggerInfo.log("Faster debug mode event logging enabled. To disable, run:\n" +
                                "  adb shell setprop debug.firebase.analytics.app .none.")
                    }
                }
                DataCollectionManager.requireActive(logger)
                logger.debug.log("Debug-level message logging enabled")
                val expected = manager.expectedComponents
                val actual = manager.initializedCount
                // A mismatch is only logged. The manager is still marked initialized on the next
                // step.
                if (expected != actual.get()) {
                    DataCollectionManager.requireActive(logger)
                    logger.error.logValues("Not all components initialized", manager.expectedComponents, actual.get())
                }
                manager.initialized = true
                val initParams = params.initParams
                val scheduler3 = manager.scheduler
                DataCollectionManager.requireActive(scheduler3)
                scheduler3.checkOnWorkerThread()
                DataCollectionManager.requireInitialized(prefs)
                var consent = prefs.getConsentSettings()
                prefs.checkOnWorkerThread()
                // A missing consent_source reads as 100.
                val prefsSource = prefs.getPreferences().getInt("consent_source", 100)
                val adStorageMeta = config.readFlag("google_analytics_default_allow_ad_storage")
                val analyticsStorageMeta = config.readFlag("google_analytics_default_allow_analytics_storage")
                var newSource = -10
                val startTime = manager.startTime
                val settingsController = manager.settingsController
                var pendingConsent: ConsentSettings? = null
                // Manifest flags win with source -10 when at least one is set and the stored
                // consent may be overridden at -10. Otherwise consent comes from stored defaults
                // or from the startup bundle.
                if (adStorageMeta == null && analyticsStorageMeta == null || !prefs.canOverride(-10)) {
                    val noAppId = TextUtils.isEmpty(manager.appInfo().getGmpAppId())
                    val defaults = ConsentSettings.DEFAULT
                    // A stored source of 0, 10, 30 or 40 with a GMP app id re-applies the defaults
                    // at -10. pendingConsent stays null, so the 100 set here is never used.
                    if (!noAppId && (prefsSource == 0 || prefsSource == 30 || prefsSource == 10 || prefsSource == 30 || prefsSource == 30 || prefsSource == 40)) {
                        DataCollectionManager.requireStarted(settingsController)
                        settingsController.applyConsent(defaults, -10, startTime)
                        newSource = 100
                    } else {
                        m3_2.t.s.zza() as n3_2
                        newSource = 100
                        // Bundle consent is taken only when the consentDefaults feature is off or
                        // there is no GMP app id, and only if source 30 may override. It counts
                        // only if it differs from the defaults.
                        if ((!config.isFeatureEnabled(null, SettingKeys.consentDefaults) || TextUtils.isEmpty(manager.appInfo().getGmpAppId())) && initParams != null) {
                            val consentBundle = initParams.y
                            if (consentBundle != null && prefs.canOverride(30)) {
                                val parsed = ConsentSettings(
                                    ConsentSettings.parse(consentBundle.getString("ad_storage")),
                                    ConsentSettings.parse(consentBundle.getString("analytics_storage"))
                                )
                                if (parsed != defaults) {
                                    pendingConsent = parsed
                                    newSource = 30
                                }
                            }
                        }
                    }
                } else {
                    pendingConsent = ConsentSettings(adStorageMeta, analyticsStorageMeta)
                }
                // Pending consent is applied with its own source and also replaces the value
                // passed to setConsent below.
                if (pendingConsent != null) {
                    DataCollectionManager.requireStarted(settingsController)
                    settingsController.applyConsent(pendingConsent, newSource, startTime)
                    consent = pendingConsent
                }
                DataCollectionManager.requireStarted(settingsController)
                settingsController.setConsent(consent)
                val firstOpen = prefs.firstOpenTime
                // A zero first-open time means none has been stored. It is written once here and
                // otherwise only reset on an app id change.
                if (firstOpen.get() == 0L) {
                    DataCollectionManager.requireActive(logger)
                    logger.verbose.logValue("Persisting first open", startTime)
                    firstOpen.set(startTime)
                }
                DataCollectionManager.requireStarted(settingsController)
                val reference = settingsController.runtimeReference
                // The session id is cleared only when the reference is both connected and stale.
                if (reference.isConnected() && reference.isStale()) {
                    val referencePrefs = reference.runtime.prefs
                    DataCollectionManager.requireInitialized(referencePrefs)
                    referencePrefs.sessionId.set(null)
                }
                // When the manager is not ready, only diagnostics are logged and nothing is
                // stored; setupDone is still set at the end.
                if (!manager.isReady()) {
                    if (manager.isEnabled()) {
                        DataCollectionManager.requireInitialized(utils)
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            DataCollectionManager.requireActive(logger)
                            logger.error.log("App is missing INTERNET permission")
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            DataCollectionManager.requireActive(logger)
                            logger.error.log("App is missing ACCESS_NETWORK_STATE permission")
                        }
                        val context = manager.context
                        if (!ClientFlags.get(context).isSandboxed() && !config.isServiceSide()) {
                            if (!MeasurementUtils.isReceiverEnabled(context)) {
                                DataCollectionManager.requireActive(logger)
                                logger.error.log("AppMeasurementReceiver not registered/enabled")
                            }
                            if (!MeasurementUtils.isServiceEnabled(context)) {
                                DataCollectionManager.requireActive(logger)
                                logger.error.log("AppMeasurementService not registered/enabled")
                            }
                        }
                        DataCollectionManager.requireActive(logger)
                        logger.error.log("Uploading is not possible. App measurement disabled")
                    }
                } else {
                    // Reset stored data when the app ids changed, then store the current ids
                    val noGmpAppId = TextUtils.isEmpty(manager.appInfo().getGmpAppId())
                    val instanceIdPref = prefs.appInstanceIdPref
                    var idsMissing = false
                    // idsMissing is true only when both the GMP and the AdMob app ids are empty.
                    // In that case the change check and id storage are skipped.
                    if (noGmpAppId) {
                        val info = manager.appInfo()
                        info.checkInitialized()
                        idsMissing = TextUtils.isEmpty(info.admobAppId)
                    }
                    if (!idsMissing) {
                        DataCollectionManager.requireInitialized(utils)
                        val gmpAppId = manager.appInfo().getGmpAppId()
                        prefs.checkOnWorkerThread()
                        val prefsGmpId = prefs.getPreferences().getString("gmp_app_id", null)
                        val info = manager.appInfo()
                        info.checkInitialized()
                        val admobAppId = info.admobAppId
                        prefs.checkOnWorkerThread()
                        val preferences = prefs.getPreferences()
                        // When the stored ids differ from the current ones, all preferences are
                        // wiped except measurement_enabled. That value is read before the clear
                        // and written back after it, and the database, service connection,
                        // first-open time and instance id are reset with it.
                        if (MeasurementUtils.appIdChanged(gmpAppId, prefsGmpId, admobAppId, preferences.getString("admob_app_id", null))) {
                            DataCollectionManager.requireActive(logger)
                            logger.info.log("Rechecking which service to use due to a GMP App Id change")
                            prefs.checkOnWorkerThread()
                            prefs.checkOnWorkerThread()
                            // Null means the key was absent, so no measurement_enabled entry is
                            // recreated after the clear.
                            val collectionEnabled = if (prefs.getPreferences().contains("measurement_enabled")) {
                                prefs.getPreferences().getBoolean("measurement_enabled", true)
                            } else null
                            val editor = prefs.getPreferences().edit()
                            editor.clear()
                            editor.apply()
                            if (collectionEnabled != null) {
                                prefs.checkOnWorkerThread()
                                val ed = prefs.getPreferences().edit()
                                ed.putBoolean("measurement_enabled", collectionEnabled)
                                ed.apply()
                            }
                            manager.database().reset()
                            manager.serviceClient.disconnect()
                            manager.serviceClient.reconnect()
                            firstOpen.set(startTime)
                            instanceIdPref.set(null)
                        }
                        // The current ids are saved every run, so the next start compares against
                        // them.
                        val newAppId = manager.appInfo().getGmpAppId()
                        prefs.checkOnWorkerThread()
                        val edAppId = prefs.getPreferences().edit()
                        edAppId.putString("gmp_app_id", newAppId)
                        edAppId.apply()
                        val newInfo = manager.appInfo()
                        newInfo.checkInitialized()
                        val newAdmobId = newInfo.admobAppId
                        prefs.checkOnWorkerThread()
                        val edAdmobId = prefs.getPreferences().edit()
                        edAdmobId.putString("admob_app_id", newAdmobId)
                        edAdmobId.apply()
                    }
                    // Without analytics consent the stored instance id is dropped before it is
                    // handed to the settings controller.
                    if (!prefs.getConsentSettings().isAnalyticsGranted()) {
                        instanceIdPref.set(null)
                    }
                    DataCollectionManager.requireStarted(settingsController)
                    val instanceId = instanceIdPref.get()
                    settingsController.appInstanceId.set(instanceId)
                    j3_2.t.s.zza() as k3_2
                    if (config.isFeatureEnabled(null, SettingKeys.remoteConfigCheck)) {
                        DataCollectionManager.requireInitialized(utils)
                        // The class is loaded only to test for its presence. If it is absent, any
                        // stored rollouts are cleared with a warning.
                        try {
                            (utils.runtime as DataCollectionManager).context.classLoader
                                .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
                        } catch (e: ClassNotFoundException) {
                            val rollouts = prefs.rolloutPref
                            if (!TextUtils.isEmpty(rollouts.get())) {
                                DataCollectionManager.requireActive(logger)
                                logger.warning.log("Remote config removed with active feature rollouts")
                                rollouts.set(null)
                            }
                        }
                    }
                    // With neither app id, setup is marked done and run() returns early, so
                    // collection, session timer and service calls are skipped.
                    if (TextUtils.isEmpty(manager.appInfo().getGmpAppId())) {
                        val info = manager.appInfo()
                        info.checkInitialized()
                        if (TextUtils.isEmpty(info.admobAppId)) {
                            prefs.setupDone.set(true)
                            return
                        }
                    }
                    val isCollectionEnabled = manager.isEnabled()
                    val sharedPrefs = prefs.sharedPreferences
                    // The deferred-collection flag is written only if neither the preferences nor
                    // the config already hold one. It is stored as the inverse of enabled.
                    val contained = sharedPrefs != null && sharedPrefs.contains("deferred_analytics_collection")
                    val hasDeferred = contained || config.isDeferredSet()
                    if (!hasDeferred) {
                        prefs.setDeferredCollection(!isCollectionEnabled)
                    }
                    if (isCollectionEnabled) {
                        DataCollectionManager.requireStarted(settingsController)
                        settingsController.enableCollection()
                    }
                    val sessionTracker = manager.sessionTracker
                    DataCollectionManager.requireStarted(sessionTracker)
                    sessionTracker.timer.start()
                    manager.serviceClient().requestInstanceId(AtomicReference())
                    val clientInfo = manager.serviceClient()
                    val eventParams = prefs.defaultEventParams.read()
                    clientInfo.checkOnWorkerThread()
                    clientInfo.checkInitialized()
                    val appData = clientInfo.buildAppData(false)
                    clientInfo.runOnService(ServiceTask(clientInfo, appData, eventParams, 13))
                }
                // Reached on every path through this case that neither returns early nor throws.
                prefs.setupDone.set(true)
            }
            28 -> {
                // Clear or set the entry's property, depending on whether it has a value
                val binder = firstArg as ServiceBinder?
                binder!!.processor.checkStarted()
                // A null current value clears the property, anything else sets it. If no app data
                // exists for the app id, nothing happens.
                val entry = secondArg as ConditionalEntry?
                val currentValue = entry!!.property.currentValue()
                val processor = binder.processor
                if (currentValue == null) {
                    val appId = entry.appId
                    Checks.checkNotEmpty(appId)
                    val appData = processor.findAppData(appId)
                    if (appData != null) {
                        processor.clearProperty(entry, appData)
                    }
                } else {
                    val appId = entry.appId
                    Checks.checkNotEmpty(appId)
                    val appData = processor.findAppData(appId)
                    if (appData != null) {
                        processor.setProperty(entry, appData)
                    }
                }
            }

            20 -> {
                // Query the local info endpoint while the view task runs on its own pool
                val session = secondArg as SessionInfo?
                val port = session!!.port.value as String?
                if (port != "-1") {
                    val client = HttpClient()
                    client.method = "GET"
                    // Connect and read each allow 20000 ms, so a dead endpoint can block this
                    // thread for up to 40 s.
                    client.connectTimeout = 20000
                    client.readTimeout = 20000
                    val uploader = firstArg as Uploader?
                    val task = ViewTask(uploader, session)
                    // The single-thread pool is stored on the uploader before the task starts.
                    // Cleanup below uses whatever executor the uploader holds once execute
                    // returns.
                    val pool = Executors.newFixedThreadPool(1) as ThreadPoolExecutor
                    uploader!!.executor = pool
                    pool.execute(task)
                    val threadPool = uploader.executor
                    val url = "http://127.0.0.1:$port/common/info.cgi"
                    try {
                        client.connect(url)
                        // An empty body counts as a failure just like an IOException; other
                        // exceptions are only printed.
                        if (client.readBody() == "") {
                            session.failureCount++
                        }
                        client.close()
                        if (threadPool != null) {
                            // cancelled is set before shutdownNow interrupts the pool, so the
                            // running task can observe it.
                            task.cancelled = true
                            threadPool.remove(task)
                            threadPool.shutdownNow()
                        }
                    } catch (e: IOException) {
                        session.failureCount++
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        client.close()
                        if (threadPool != null) {
                            task.cancelled = true
                            threadPool.remove(task)
                            threadPool.shutdownNow()
                        }
                    }
                }
            }
            22 -> {
                // Send the message over the client's socket
                val delegate = (firstArg as SocketOwner?)!!.client as ClientConfig?
                val url = secondArg as String?
                try {
                    val target = delegate!!.socket
                    // With no socket the message is dropped silently; send failures are only
                    // printed.
                    if (target != null) {
                        target.send(url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            12 -> {
                // Report the timeout result to the billing controller
                val holder = secondArg as BillingHolder?
                val billingResult = ResultCodes.timeoutResult
                // The timeout is logged before the callback, so it is recorded even if the
                // callback throws.
                holder!!.logEvent(BillingEvents.create(24, 9, billingResult))
                com.google.android.gms.internal.play_billing.e_2.t
                val items = com.google.android.gms.internal.play_billing.h_2.w
                val controller = firstArg as InAppBillingController?
                controller!!.onQueryResult(billingResult, items)
            }
            13 -> {
                // Send the timeout result with an empty list
                val holder = secondArg as BillingHolder?
                val billingResult = ResultCodes.timeoutResult
                // Logged before delivery, so the timeout is recorded even if deliver throws.
                holder!!.logEvent(BillingEvents.create(24, 7, billingResult))
                // The callback gets an empty list rather than null on timeout.
                val list = ArrayList<Any?>()
                (firstArg as CallbackDispatcher?)!!.deliver(billingResult, list)
            }
            14 -> {
                // Forward the result to the listener if there is one
                val holder = secondArg as BillingHolder?
                val queryInfo = firstArg as BillingResponse?
                if ((holder!!.listenerHolder.listener as InAppBillingController?) != null) {
                    (holder.listenerHolder.listener as InAppBillingController).onPurchasesUpdated(queryInfo, null)
                } else {
                    com.google.android.gms.internal.play_billing.o_2.a
                }
            }
            15 -> {
                // Report the timeout result to the handler
                val holder = secondArg as BillingHolder?
                val billingResult = ResultCodes.timeoutResult
                // Logged before the handler is called, so the timeout is recorded even if onResult
                // throws.
                holder!!.logEvent(BillingEvents.create(24, 3, billingResult))
                (firstArg as MultiHandler?)!!.onResult(billingResult)
            }
            23 -> {
                // Log the login heartbeat event
                if (!ErrorReporter.isIgnored(this)) {
                    try {
                        val holder = firstArg as SessionHolder?
                        val client = if (!ErrorReporter.isIgnored(SessionHolder::class.java)) {
                            try {
                                holder!!.logger
                            } catch (t: Throwable) {
                                ErrorReporter.reportCrash(t, SessionHolder::class.java)
                                null
                            }
                        } else null
                        client!!.logEvent(secondArg as Bundle?, "fb_mobile_login_heartbeat")
                    } catch (t: Throwable) {
                        ErrorReporter.reportCrash(t, this)
                    }
                }
            }
            24 -> {
                // Dispatch the event to the sink
                (secondArg as EventSinkImpl?)!!.handle(firstArg as Event?)
            }
            else -> {
                // Update the measurement enabled state
                val controller = firstArg
                // Every type with no case of its own lands here; enabled may be null and is always
                // passed with true.
                val enabled = secondArg as Boolean?
                (controller as SettingsController).setMeasurementEnabled(enabled, true)
            }
        }
    }
}

/**
 * A measurement SDK's service-connection job: this TaskRunnable constructor made type 26 from the
 * SDK's delegate and service. Nothing in the app calls it; it is the constructor as the class had it.
 */
private class TaskRunnableLibraryConstructor {
    constructor(delegate: TaggedDelegate?, service: D_2?, connection: ServiceConnection?) {
        // This overload always produces type 26; the connection argument is not stored.
        this.type = 26
        this.firstArg = delegate
        this.secondArg = service
    }
}
