package app.liveview2

import android.net.ConnectivityManager
import app.callbacks.MultiCallback
import app.device.name.DeviceActionTask
import app.transport.TransportFactory
import app.transport.store.SerialExecutor
import app.transport.sync.RejectedException
import app.transport.upload.EventDispatcher
import java.util.Objects

/**
 * Library code merged by R8 into DeviceTask (an event-transport dispatcher sending or requeueing
 * events). Nothing in the app constructs this kind; kept out of the build.
 */
class DeviceTaskLibraryParts(val owner: Any?, val subject: Any?, val number: Int, val handler: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            else -> { // EventDispatcher
                val factory = subject as TransportFactory
                val count = number
                val callback = handler as Runnable
                val dispatcher = owner as EventDispatcher
                val exec = dispatcher.executor

                try {
                    val sanitizedQueue = dispatcher.queue
                    // A null queue throws NullPointerException, which the RejectedException
                    // handler does not catch; finally still runs the callback.
                    Objects.requireNonNull(sanitizedQueue)
                    val multiCallback = MultiCallback(sanitizedQueue, 13)
                    (exec as SerialExecutor).runSynchronized(multiCallback)
                    val cm = dispatcher.context.getSystemService("connectivity") as ConnectivityManager
                    val networkInfo = cm.activeNetworkInfo
                    // With no connected network, the send is handed to a DeviceActionTask on the
                    // serial executor rather than sent directly.
                    if (networkInfo != null && networkInfo.isConnected) {
                        dispatcher.send(factory, count)
                    } else {
                        // No network - submit DeviceActionTask
                        (exec as SerialExecutor).runSynchronized(DeviceActionTask(dispatcher, factory, count))
                    }
                } catch (e2: RejectedException) {
                    // A rejected send is rescheduled with the count raised by one.
                    dispatcher.retryHandler.schedule(factory, count + 1, false)
                } finally {
                    // The callback always runs, whether the send succeeded, was rejected or threw.
                    callback.run()
                }
            }
        }
    }
}
