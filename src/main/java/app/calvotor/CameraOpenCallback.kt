/*
 * Handles the result of opening the camera for CalvoTorFragment. On success it publishes the
 * device to the fragment and creates a session whose only output is the preview Surface,
 * continuing in CaptureSessionCallback. On disconnect or error it closes the device but leaves the
 * fragment's field as it is.
 */
package app.calvotor

import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.util.Log
import android.view.Surface
import kotlin.collections.listOf

class CameraOpenCallback(

    private val _fragment: CalvoTorFragment,
    private val previewSurface: Surface

) : CameraDevice.StateCallback() {

    override
    fun onOpened(camera: CameraDevice) {
        _fragment.cameraDevice = camera
        val surfaces = listOf(previewSurface)
        val configuration = CaptureSessionCallback(_fragment, camera, previewSurface)
        @Suppress("DEPRECATION") camera.createCaptureSession(
            surfaces, configuration, Handler(HandlerCallbackNoOp(1))
        )
    }

    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
    }

    override fun onError(camera: CameraDevice, error: Int) {
        Log.d(_fragment.logTag, "Camera Open Failure")
        camera.close()
    }
}
