package camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder
import java.io.IOException
import kotlin.math.abs

/**
 * Runs the camera's preview on a surface and feeds its frames to frameProcessor. The preview size
 * is the supported one nearest the requested size; focus and flash modes are set when supported.
 */
@Suppress("DEPRECATION")
class CameraSource {
    var context: Context? = null
    var facing = Camera.CameraInfo.CAMERA_FACING_BACK
    var requestedPreviewWidth = 1024
    var requestedPreviewHeight = 768
    var focusMode: String? = null
    var flashMode: String? = null
    lateinit var frameProcessor: FrameProcessingRunnable
    val processorLock = Any()
    var previewSize: Camera.Size? = null
        private set
    private var camera: Camera? = null
    private var processingThread: Thread? = null

    @Throws(IOException::class)
    fun start(holder: SurfaceHolder): CameraSource {
        synchronized(processorLock) {
            if (camera != null) return this
            val opened = openCamera()
            try {
                opened.setPreviewDisplay(holder)
                opened.startPreview()
            } catch (e: IOException) {
                opened.release()
                throw e
            }
            camera = opened
            frameProcessor.setActive(true)
            processingThread = Thread(frameProcessor).also { it.start() }
        }
        return this
    }

    fun stop() {
        val thread = synchronized(processorLock) {
            frameProcessor.setActive(false)
            processingThread.also { processingThread = null }
        }
        thread?.let {
            try {
                it.join()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        synchronized(processorLock) {
            camera?.let {
                it.stopPreview()
                it.setPreviewCallbackWithBuffer(null)
                it.release()
            }
            camera = null
        }
    }

    /** Gives a frame's buffer back to the camera for the next frame. */
    fun returnBuffer(data: ByteArray) {
        synchronized(processorLock) { camera?.addCallbackBuffer(data) }
    }

    @Throws(IOException::class)
    private fun openCamera(): Camera {
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing
        } ?: throw IOException("No camera facing $facing")
        val opened = Camera.open(id)
        val parameters = opened.parameters
        val size = parameters.supportedPreviewSizes.minByOrNull {
            abs(it.width - requestedPreviewWidth) + abs(it.height - requestedPreviewHeight)
        } ?: throw IOException("No preview size")
        parameters.setPreviewSize(size.width, size.height)
        parameters.previewFormat = ImageFormat.NV21
        focusMode?.let { if (parameters.supportedFocusModes?.contains(it) == true) parameters.focusMode = it }
        flashMode?.let { if (parameters.supportedFlashModes?.contains(it) == true) parameters.flashMode = it }
        opened.parameters = parameters
        previewSize = size
        opened.setPreviewCallbackWithBuffer { data, cam -> frameProcessor.setNextFrame(data, cam) }
        val bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1
        repeat(2) { opened.addCallbackBuffer(ByteArray(bufferSize)) }
        return opened
    }
}
