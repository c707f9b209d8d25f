package app.background

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.device2.ClientConfig
import com.drarano.solsalix.recordLib.RecordService
import java.io.File
import java.util.ArrayList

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
        }
    }
}
