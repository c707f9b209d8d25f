package app.device.command

import java.util.PriorityQueue

/**
 * The library job merged into DeviceCommandThread (kind 0: a worker thread that processes queued
 * responses under a thread-local). Nothing in the app constructs a DeviceCommandThread of this kind
 * and the tree lacks the library internals it needs, so it stays out of the build.
 */
class DeviceCommandThreadLibraryParts : Thread {
    val kind: Int
    val target: Any
    var argument: Any?
    val callback: Any?

    /**
     * Kind 0: processes DCP responses on a thread with the given name.
     */
    constructor(dcpResponse: DcpResponse, name: String, stream: ErrorCodeStream, queue: PriorityQueue<*>) : super(name) {
        // Only this constructor names the thread; the others keep the default thread name.
        kind = 0
        target = dcpResponse
        argument = stream
        callback = queue
    }

    override fun run() {
        when (kind) {
            0 -> {
                //DCP response processing
                val target = target as DcpResponse
                // The response is visible through DcpResponse.threadLocal only while process runs.
                // finally clears it even if process throws.
                val set = DcpResponse.threadLocal
                try {
                    set.set(target)
                    DcpResponse.process(target, argument as ErrorCodeStream, callback as PriorityQueue<*>)
                } finally {
                    set.remove()
                }
            }

        }
    }
}
