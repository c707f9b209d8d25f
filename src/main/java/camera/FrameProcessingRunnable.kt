package camera

import android.hardware.Camera
import android.util.Log
import vision.BarcodeDetector

/**
 * Runs on the source's processing thread: hands the newest preview frame to detector, dropping
 * frames that come while one is being read.
 */
@Suppress("DEPRECATION")
class FrameProcessingRunnable(private val source: CameraSource, private val detector: BarcodeDetector) : Runnable {
    private val lock = Object()
    private var active = true
    private var pendingFrame: ByteArray? = null

    fun setActive(value: Boolean) {
        synchronized(lock) {
            active = value
            lock.notifyAll()
        }
    }

    fun setNextFrame(data: ByteArray, camera: Camera) {
        synchronized(lock) {
            pendingFrame?.let { camera.addCallbackBuffer(it) }
            pendingFrame = data
            lock.notifyAll()
        }
    }

    /** Frees the detector and its trackers; the source is not started again after this. */
    fun release() = detector.release()

    override fun run() {
        while (true) {
            var data: ByteArray
            synchronized(lock) {
                while (active && pendingFrame == null) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        return
                    }
                }
                if (!active) return
                data = pendingFrame!!
                pendingFrame = null
            }
            val size = source.previewSize ?: continue
            try {
                detector.receiveFrame(data, size.width, size.height)
            } catch (e: RuntimeException) {
                Log.e("FrameProcessing", "Frame could not be read", e)
            } finally {
                source.returnBuffer(data)
            }
        }
    }
}
