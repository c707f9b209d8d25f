package app.background

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.device2.ClientConfig
import app.net.protocol.HttpClient
import app.net.protocol.SessionInfo
import app.net.session.Uploader
import app.net.session.ViewTask
import app.socket.SocketOwner
import com.drarano.solsalix.recordLib.RecordService
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one small job chosen by type. firstArg and secondArg hold that job's two inputs, and their
 * expected types differ per case; a wrong type fails with a ClassCastException in run().
 */
class TaskRunnable : Runnable {
    val type: Int
    val firstArg: Any?
    val secondArg: Any?

    // The boolean only tells this overload apart from the (second, type, first) one
    constructor(type: Int, firstArg: Any?, secondArg: Any?, flag: Boolean) {
        this.type = type
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Argument order here is secondArg, type, firstArg, unlike the other constructors.
     */
    constructor(secondArg: Any?, type: Int, firstArg: Any?) {
        this.type = type
        this.secondArg = secondArg
        this.firstArg = firstArg
    }

    override fun run() {
        when (type) {
            19 -> {
                // Notify the media scanner and show a toast
                val service = firstArg as RecordService?
                service!!.applicationContext.sendBroadcast(
                    Intent(
                        "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.fromFile(File(service.saveDirPath))
                    )
                )
                Toast.makeText(service.applicationContext, secondArg as String?, Toast.LENGTH_LONG).show()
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
            21 -> {
                // Wait until the client is free, then send the message over its websocket
                val client = firstArg as ClientConfig?
                try {
                    var count = 0
                    // Waits at most 200 × 10 ms, about 2 s, for busy to clear, then takes the
                    // client regardless.
                    while (client!!.busy && count < 200) {
                        Thread.sleep(10L)
                        count++
                    }
                    client.busy = true
                    val socket = client.webSocket
                    if (socket != null) {
                        socket.send(secondArg as String?)
                    } else {
                        // With no websocket the message is dropped after this log line.
                        Log.e("Wskt", "null")
                    }
                    client.busy = false
                } catch (e: Exception) {
                    e.printStackTrace()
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
        }
    }
}
