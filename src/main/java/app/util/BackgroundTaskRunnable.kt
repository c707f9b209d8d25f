/*
 * Runs one of nine background jobs chosen by mode, with the four untyped fields cast to that job's
 * types. The jobs record work progress inside a database transaction, predict a label for
 * clicked-view text, register a session entry, query or bundle through a measurement service
 * client, close a cascading menu before acting on an item, or start a non-blocking socket connect.
 * Modes 3, 4 and 6 do not call the service themselves; they queue another runnable through
 * client.runOnService. Mode 4 queues this class again in mode 5. The role of each field comes from
 * the constructor call that built the runnable.
 */
package app.util

import android.os.RemoteException
import android.view.MenuItem
import androidx.room.RoomDatabase
import androidx.work.i_2
import androidx.work.r_2
import apputil.AppDetails
import asyncserver.ConnectFuture
import asyncserver.SocketServer
import availability.PlayServicesAvailability
import callbacks.ConnectCallback
import closing.CloseHelper
import com.google.android.gms.internal.measurement.M_2
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import crashshield.CrashShield
import functions.PopupReference
import futures.ResultFuture
import app.dispatch.DispatchHandler
import java.net.InetSocketAddress
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import measurement.ComponentBase
import measurement.EventParcel
import measurement.MeasurementRuntime
import measurement.ServiceClient
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuModel
import model.ProgressInserter
import model.WorkProgress
import models.ModelRunner
import org.json.JSONObject
import sdk.SdkContext
import sessions.SessionEntry
import sessions.SessionRegistry
import suggestions.FeatureHelper
import suggestions.PredictionHistory
import suggestions.ViewClickHandler

class BackgroundTaskRunnable : Runnable {

    /**
     * Selects the branch in run; the first constructor fixes it at 1, the second takes it from the
     * caller.
     */
    val mode: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(handler: ViewClickHandler, viewData: JSONObject, text: String, pathId: String) {
        mode = 1
        first = handler
        second = viewData
        third = text
        fourth = pathId
    }

    /**
     * The argument order puts fourth first: BackgroundTaskRunnable(client, event, origin,
     * receiver, 5) stores client in fourth, event in first, origin in second and receiver in
     * third, which is how mode 5 reads them back.
     */
    constructor(fourth: Any?, first: Any?, second: Any?, third: Any?, mode: Int) {
        this.mode = mode
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    override fun run() {
        val t = first
        val u = second
        val v = third
        val w = fourth
        when (mode) {
            0 -> {
                val future = v as ResultFuture
                val uuid = t as UUID
                val workSpecId = uuid.toString()
                val logger = r_2.c()
                val tag: String = ProgressUpdater.TAG
                val data = u as i_2
                logger.a(tag, "Updating progress for $uuid ($data)")
                val updater = w as ProgressUpdater
                val database = updater.workDatabase
                // The outer transaction is marked successful only after the progress write and
                // future.set(null). Any throwable skips that mark, so endTransaction in the
                // finally rolls back and the future receives the exception instead.
                database.beginTransaction()
                try {
                    val workSpec = database.i().getWorkSpec(workSpecId)
                    // A missing work spec fails the future, with a message requiring
                    // setProgressAsync to complete before the worker returns its result.
                    if (workSpec == null) {
                        throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    }
                    // Progress is stored only when the state equals 2; for any other state only
                    // the logger call runs, and the future still completes with null.
                    if (workSpec.state == 2) {
                        val progress = WorkProgress(workSpecId, data)
                        val progressDao = database.h()
                        val progressDatabase = progressDao.database as RoomDatabase
                        // The insert runs in its own transaction on the DAO's database and is
                        // committed or ended before the outer transaction finishes.
                        progressDatabase.assertNotSuspendingTransaction()
                        progressDatabase.beginTransaction()
                        try {
                            (progressDao.inserter as ProgressInserter).insert(progress)
                            progressDatabase.setTransactionSuccessful()
                        } finally {
                            progressDatabase.endTransaction()
                        }
                    } else {
                        r_2.c().g()
                    }
                    future.set(null)
                    database.setTransactionSuccessful()
                } catch (e: Throwable) {
                    r_2.c().b(ProgressUpdater.TAG, "Error updating Worker progress", e)
                    future.setException(e)
                } finally {
                    database.endTransaction()
                }
            }
            1 -> {
                val text = v as String
                // Separate CrashShield checks guard this object and ViewClickHandler; if reading
                // activityName fails, it stays null and the text feature is built without it.
                if (!CrashShield.isObjectCrashing(this)) {
                    try {
                        // The app label, lowercased with the default locale, feeds both the dense
                        // and the text features.
                        val appName = AppDetails.getAppLabel(SdkContext.getApplicationContext()).lowercase(Locale.getDefault())
                        val denseFeatures = FeatureHelper.denseFeatures(u as JSONObject, appName)
                        val handler = t as ViewClickHandler
                        var activityName: String? = null
                        if (!CrashShield.isObjectCrashing(ViewClickHandler::class.java)) {
                            try {
                                activityName = handler.activityName
                            } catch (e: Throwable) {
                                CrashShield.handleThrowable(e, ViewClickHandler::class.java)
                            }
                        }
                        val textFeature = FeatureHelper.textFeature(text, activityName, appName)
                        // Without dense features no prediction runs. With them, the first
                        // prediction is recorded under the path id held in fourth, and only a
                        // prediction other than "other" goes on to processPrediction.
                        if (denseFeatures != null) {
                            val predictions = ModelRunner.predict(2, arrayOf(denseFeatures), arrayOf(textFeature))
                            if (predictions != null) {
                                val prediction = predictions[0]
                                PredictionHistory.add(w as String, prediction)
                                if (prediction != "other") {
                                    @Suppress("UNUSED_VARIABLE")
                                    val handledPaths = ViewClickHandler.handledPaths
                                    FeatureHelper.processPrediction(prediction, text, denseFeatures)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Prediction failures are ignored
                    } catch (e: Throwable) {
                        // Exceptions were already swallowed by the previous catch, so only
                        // non-Exception throwables reach CrashShield.
                        CrashShield.handleThrowable(e, this)
                    }
                }
            }
            2 -> {
                val registry = w as SessionRegistry
                val entries = registry.entries
                val key = t as String
                // An entry already stored for the key is kept unchanged; only a missing key gets a
                // new configured SessionEntry, so a repeated key has no effect.
                if ((entries.get(key) as SessionEntry?) == null) {
                    val entry = SessionEntry(registry.host, DispatchHandler(registry, 7))
                    entry.configure(u as String)
                    entry.label = v as String
                    entry.key = key
                    registry.entries.put(key, entry)
                }
            }
            3 -> {
                val client = ((w as ComponentBase).runtime as MeasurementRuntime).getServiceClient()
                // The thread and state checks run before the app info is built; the query itself
                // runs later on the service as MultiTaskRunnable mode 2, which fills the
                // AtomicReference.
                client.checkThread()
                client.checkState()
                val appInfo = client.buildAppInfo(false)
                val origin = u as String
                val filter = v as String
                val reference = t as AtomicReference<*>
                client.runOnService(MultiTaskRunnable(client, reference, origin, filter, appInfo, 2))
            }
            4 -> {
                val client = (w as AppMeasurementDynamiteService).a.getServiceClient()
                client.checkThread()
                client.checkState()
                val runtime = client.runtime as MeasurementRuntime
                val utils = runtime.utils
                MeasurementRuntime.requireReady(utils)
                val status = PlayServicesAvailability.INSTANCE.check((utils.runtime as MeasurementRuntime).context, 12451000)
                val receiver = t as M_2
                // A nonzero availability status stops bundling: a warning is logged and the
                // receiver gets an empty byte array, so it still receives a reply.
                if (status != 0) {
                    val logger = runtime.logger
                    MeasurementRuntime.requireInitialized(logger)
                    logger.warning.log("Not bundling data. Service unavailable or out of date")
                    val resultUtils = runtime.utils
                    MeasurementRuntime.requireReady(resultUtils)
                    resultUtils.deliverBytes(receiver, ByteArray(0))
                } else {
                    val event = u as EventParcel
                    val origin = v as String
                    // Queues mode 5 of this class with the client, event, origin and receiver.
                    client.runOnService(BackgroundTaskRunnable(client, event, origin, receiver, 5))
                }
            }
            5 -> {
                val receiver = v as M_2
                val client = w as ServiceClient
                var bytes: ByteArray? = null
                try {
                    val service = client.service
                    // The return inside the try still runs the finally, so the receiver gets null
                    // bytes when no service is bound, and also after a RemoteException.
                    if (service == null) {
                        val logger = (client.runtime as MeasurementRuntime).logger
                        MeasurementRuntime.requireInitialized(logger)
                        logger.error.log("Discarding data. Failed to send event to service to bundle")
                        return
                    }
                    bytes = service.bundleEvent(t as EventParcel, u as String)
                    client.markServiceActive()
                } catch (e: RemoteException) {
                    val logger = (client.runtime as MeasurementRuntime).logger
                    MeasurementRuntime.requireInitialized(logger)
                    logger.error.logWith("Failed to send event to the service to bundle", e)
                } finally {
                    val utils = (client.runtime as MeasurementRuntime).utils
                    MeasurementRuntime.requireReady(utils)
                    utils.deliverBytes(receiver, bytes)
                }
            }
            6 -> {
                val client = (w as AppMeasurementDynamiteService).a.getServiceClient()
                client.checkThread()
                client.checkState()
                val appInfo = client.buildAppInfo(false)
                val origin = u as String
                val filter = v as String
                val receiver = t as M_2
                // The query runs later as MultiTaskRunnable mode 3, which delivers a list to the
                // receiver.
                client.runOnService(MultiTaskRunnable(client, origin, filter, appInfo, receiver, 3))
            }
            7 -> {
                val entry = t as MenuEntry?
                if (entry != null) {
                    val reference = w as PopupReference
                    (reference.target as CascadingPopup).closingImmediately = true
                    entry.menu.close(false)
                    (reference.target as CascadingPopup).closingImmediately = false
                }
                val item = u as MenuItem
                // Only enabled items that have a submenu are passed on to performItemAction.
                if (item.isEnabled && item.hasSubMenu()) {
                    (v as MenuModel).performItemAction(item, null, 4)
                }
            }
            else -> {
                // Opens a non-blocking channel and registers it for the connect event
                val future = t as ConnectFuture
                // A cancelled future gets no callback and no channel.
                if (!future.isCancelled) {
                    future.callback = u as ConnectCallback
                    var key: SelectionKey? = null
                    var channel: SocketChannel? = null
                    try {
                        channel = SocketChannel.open()
                        future.channel = channel
                        channel.configureBlocking(false)
                        // 8 is SelectionKey.OP_CONNECT; attaching the future ties the registered
                        // key to it.
                        key = channel.register((w as SocketServer).selectorWrapper.selector, 8)
                        key.attach(future)
                        // In non-blocking mode connect can return before the connection is
                        // complete; completion is then signalled through the registered key.
                        channel.connect(v as InetSocketAddress)
                    } catch (e: Throwable) {
                        // On any failure the key is cancelled if it was registered, the channel is
                        // closed if it was opened, and the error is reported wrapped in a
                        // RuntimeException.
                        key?.cancel()
                        CloseHelper.closeQuietly(channel)
                        future.report(RuntimeException(e), null, null)
                    }
                }
            }
        }
    }
}
