/*
 * Runs one of five background jobs chosen by mode. The jobs start foreground work for a work spec,
 * fetch one value from a JSON document over HTTP for a thread waiting on a Condition, read
 * conditional properties from a measurement service into an AtomicReference or hand them to a
 * receiver, and cancel a request that timed out. Modes 1, 2 and 3 answer whoever is waiting in a
 * finally block, so that party hears back even when the work fails. The role of each field depends
 * on the constructor used; the URL constructor stores the condition in first and the lock in
 * fifth.
 */
package app.util

import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import androidx.work.j_2
import charsets.CharsetConstants
import com.google.android.gms.internal.measurement.M_2
import crashshield.CrashShield
import foreground.ForegroundIntents
import futures.CancelledState
import futures.ResultFuture
import httpclient.HttpClient
import httpclient.HttpRequest
import httpclient.RequestState
import httpclient.ResponseCallback
import httpclient.ResponseFuture
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import measurement.AppInfo
import measurement.MeasurementRuntime
import measurement.MeasurementUtils
import measurement.ServiceClient
import org.json.JSONObject
import plugins.TimeUtils
import preconditions.Checks
import processor.WorkProcessor
import streams.ReaderUtils
import workstate.WorkStates

class MultiTaskRunnable : Runnable {

    /**
     * Selects the branch in run; the URL constructor fixes it at 1, the general constructor takes
     * it from the caller.
     */
    val mode: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, mode: Int) {
        this.mode = mode
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    constructor(url: URL, result: Ref.ObjectRef<String>, key: String, lock: ReentrantLock, condition: Condition) {
        mode = 1
        first = condition
        second = url
        third = result
        fourth = key
        fifth = lock
    }

    @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun run() {
        when (mode) {
            0 -> {
                try {
                    // A cancelled future skips the foreground start, but set(null) below is still
                    // called.
                    if ((second as ResultFuture).value !is CancelledState) {
                        val workSpecId = (third as UUID).toString()
                        val state = (first as ForegroundUpdater).workSpecDao.getState(workSpecId)
                        // A state of 0, or any state WorkStates.isFinished accepts, fails the
                        // future with a message requiring setForegroundAsync to complete before
                        // the worker returns its result.
                        if (state == 0 || WorkStates.isFinished(state)) {
                            throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                        }
                        val foregroundProcessor = (first as ForegroundUpdater).foregroundProcessor
                        val foregroundInfo = fourth as j_2
                        (foregroundProcessor as WorkProcessor).startForeground(workSpecId, foregroundInfo)
                        val intent = ForegroundIntents.createStartForegroundIntent(fifth as Context, workSpecId, fourth as j_2)
                        (fifth as Context).startService(intent)
                    }
                    (second as ResultFuture).set(null)
                } catch (e: Throwable) {
                    (second as ResultFuture).setException(e)
                }
            }
            1 -> {
                // Reads the JSON document, stores the value for the key and wakes the waiting thread
                val condition = first as Condition
                val lock = fifth as ReentrantLock
                if (!CrashShield.isObjectCrashing(this)) {
                    try {
                        val connection = (second as URL).openConnection() as HttpURLConnection
                        try {
                            // The whole body is read into one string, and the value for the key in
                            // fourth is taken with optString, which does not throw for an absent
                            // key.
                            val inputStream = connection.inputStream
                            val reader = InputStreamReader(inputStream, CharsetConstants.DEFAULT_CHARSET)
                            val s = ReaderUtils.readText(BufferedReader(reader, 8192))
                            connection.inputStream.close()
                            (third as Ref.ObjectRef<String>).element = JSONObject(s).optString(fourth as String)
                        } catch (ex: Exception) {
                            // On failure the result ref keeps whatever it held before, and only a
                            // debug log is written.
                            Log.d(
                                TimeUtils::class.java.name,
                                ex.message ?: "Error getting public key"
                            )
                        } finally {
                            connection.disconnect()
                            // The signal is sent in the finally while the lock is held, as
                            // Condition.signal requires, so the waiting thread wakes whether the
                            // read succeeded or failed.
                            lock.lock()
                            try {
                                condition.signal()
                            } finally {
                                lock.unlock()
                            }
                        }
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(e, this)
                    }
                }
            }
            2 -> {
                val reference = second as AtomicReference<Any?>
                // The whole query runs while holding the reference's monitor. The notify in the
                // finally wakes a thread waiting on that reference, and notify must stay inside
                // this synchronized block because it needs the monitor.
                synchronized(reference) {
                    try {
                        val client = first as ServiceClient
                        val service = client.service
                        if (service != null) {
                            if (TextUtils.isEmpty(null)) {
                                Checks.checkNotNull(fifth as AppInfo)
                                reference.set(service.getConditionalProperties(third as String, fourth as String, fifth as AppInfo))
                            } else {
                                reference.set(service.getConditionalPropertiesForApp(null, third as String, fourth as String))
                            }
                            client.markServiceActive()
                        } else {
                            val logger = (client.runtime as MeasurementRuntime).logger
                            MeasurementRuntime.requireInitialized(logger)
                            logger.error.logWithThree(
                                "(legacy) Failed to get conditional properties; not connected to service",
                                null, third as String, fourth as String
                            )
                            // After a missing service or a RemoteException an empty list is
                            // stored, so the waiter finds a list. Any other throwable leaves the
                            // reference unset but still triggers notify.
                            reference.set(Collections.emptyList<Any?>())
                        }
                    } catch (e: RemoteException) {
                        val logger = ((first as ServiceClient).runtime as MeasurementRuntime).logger
                        MeasurementRuntime.requireInitialized(logger)
                        logger.error.logWithThree(
                            "(legacy) Failed to get conditional properties; remote exception",
                            null, third as String, e
                        )
                        reference.set(Collections.emptyList<Any?>())
                    } finally {
                        (reference as java.lang.Object).notify()
                    }
                }
            }
            3 -> {
                val appInfo = fourth as AppInfo
                val filter = third as String
                val origin = second as String
                val receiver = fifth as M_2
                val client = first as ServiceClient
                // The list starts empty and is replaced only on success, so the finally delivers
                // an empty list after a missing service or a RemoteException.
                var list: ArrayList<Any?> = ArrayList()
                try {
                    val service = client.service
                    val runtime = client.runtime as MeasurementRuntime
                    if (service == null) {
                        val logger = runtime.logger
                        MeasurementRuntime.requireInitialized(logger)
                        logger.error.logWithTwo("Failed to get conditional properties; not connected to service", origin, filter)
                    } else {
                        Checks.checkNotNull(appInfo)
                        list = MeasurementUtils.toResultList(service.getConditionalProperties(origin, filter, appInfo))
                        client.markServiceActive()
                    }
                } catch (e: RemoteException) {
                    val logger = (client.runtime as MeasurementRuntime).logger
                    MeasurementRuntime.requireInitialized(logger)
                    logger.error.logWithThree("Failed to get conditional properties; remote exception", origin, filter, e)
                } finally {
                    val utils = (client.runtime as MeasurementRuntime).utils
                    MeasurementRuntime.requireReady(utils)
                    utils.deliverList(receiver, list)
                }
            }
            else -> {
                // Request timed out: cancel the pending connect and report the timeout
                val state = second as RequestState
                val connectFuture = state.connectFuture
                // Only a pending connect is cancelled, with its socket closed if one exists; the
                // TimeoutException is reported either way, together with the request and the
                // callback.
                if (connectFuture != null) {
                    connectFuture.cancel()
                    val socket = state.socket
                    if (socket != null) {
                        socket.close()
                    }
                }
                val timeout = TimeoutException()
                HttpClient.reportResponse(third as ResponseFuture, timeout, null, fourth as HttpRequest, fifth as ResponseCallback)
            }
        }
    }
}
