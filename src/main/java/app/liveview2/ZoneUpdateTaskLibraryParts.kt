package app.liveview2

import app.transport.EventRequest
import app.transport.TransportFactory
import app.transport.backend.TransportBackend
import app.transport.callback.ResultSink
import app.transport.scheduling.TransportRouter
import app.transport.store.SerialExecutor

/**
 * Library code merged by R8 into ZoneUpdateTask (an event-transport router scheduling an event on
 * its backend). Nothing in the app constructs this kind; kept out of the build.
 */
class ZoneUpdateTaskLibraryParts(val owner: Any?, val subject: Any?, val payload: Any?, val target: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            else -> { // TransportRouter
                val factory = subject as TransportFactory
                val sink = payload as ResultSink
                val requests = target as EventRequest
                val dispatcher = owner as TransportRouter
                val logger = TransportRouter.logger
                try {
                    val handle = dispatcher.registry.lookup(factory.backendName)
                    // An unregistered backend is reported to the sink as IllegalArgumentException
                    // instead of being thrown.
                    if (handle == null) {
                        val msg = "Transport backend '${factory.backendName}' is not registered"
                        logger.warning(msg)
                        sink.onResult(IllegalArgumentException(msg))
                    } else {
                        val task2 = (handle as TransportBackend).prepare(requests)
                        val exec = dispatcher.executor
                        (exec as SerialExecutor).runSynchronized(
                            AlertButtonAction(dispatcher, factory, task2, 26))
                        // Success is reported as null once runSynchronized has returned.
                        sink.onResult(null)
                    }
                } catch (e2: Exception) {
                    // Failures while scheduling are logged and passed to the sink, not rethrown.
                    logger.warning("Error scheduling event ${e2.message}")
                    sink.onResult(e2)
                }
            }
        }
    }
}
