package lanraRa

import camera.SettingsController
import com.drarano.unify.model.CameraModel
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaView
import java.net.HttpURLConnection

/**
 * Polls a gen 1 camera's sound level for the sound-detection chart: the sound CGI on the address
 * and port the view holds streams one byte per sample, and the view keeps the last 30. Polling
 * ends with the stream, or after the next sample once the view stops running; a chart that got
 * nothing shows one sample of 60.
 */
class SoundLevelTask(private val view: LanraRaView) : Runnable {
    override fun run() {
        val device = view.uiDevice
        val samples = view.values ?: return
        val path = if (device.cameraVendor == CameraModel.ALPHA) "/dgsounddb.cgi" else "/dev2/dgsounddb.cgi"
        val client = SettingsController()
        client.setBaseInfo(device.toBaseExInfo())
        client.setVendor(device.cameraVendor)
        var connection: HttpURLConnection? = null
        try {
            connection = client.doHttpGet("http://${view.label}:${view.lastIndex}$path", "Empty", null)
            if (connection != null && connection.responseCode == HttpURLConnection.HTTP_OK) {
                val stream = connection.inputStream
                view.inputStream = stream
                while (true) {
                    val level = stream.read()
                    if (level == -1) break
                    synchronized(samples) {
                        if (samples.size >= 30) samples.removeAt(0)
                        samples.add(level)
                    }
                    view.postInvalidate()
                    if (!view.running) {
                        stream.close()
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        synchronized(samples) {
            if (samples.isEmpty()) {
                samples.add(60)
                view.postInvalidate()
            }
        }
    }
}
