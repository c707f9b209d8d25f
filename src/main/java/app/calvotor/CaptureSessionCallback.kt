/*
 * Starts the repeating preview once the capture session is configured. It first checks the
 * fragment's cameraDevice, so if the texture is destroyed during setup, no request is sent. A
 * failed configuration is ignored, which leaves the preview blank.
 */
package app.calvotor

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.view.Surface

class CaptureSessionCallback(

    private val _fragment: CalvoTorFragment,
    private val _cameraDevice: CameraDevice,
    private val previewSurface: Surface

) : CameraCaptureSession.StateCallback() {

    override fun onConfigureFailed(session: CameraCaptureSession) { }

    override
    fun onConfigured(session: CameraCaptureSession) {
        if (_fragment.cameraDevice == null) return

        val caReq = _cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            addTarget(previewSurface)
        }

        session.setRepeatingRequest(caReq.build(), object : CameraCaptureSession.CaptureCallback() {}, Handler(HandlerCallbackNoOp(2)))
    }

}
