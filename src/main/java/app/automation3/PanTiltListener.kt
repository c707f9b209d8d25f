package app.automation3

/**
 * What PanTiltView reports to the live view: the red marker became visible (the live view then
 * restarts its auto-hide timer) and the pan and tilt that the user released it at (the live view
 * moves the camera there).
 */
interface PanTiltListener {
    fun scheduleAutoHide()

    fun sendPointAt(x: Int, y: Int)

    fun onRedViewShown() = scheduleAutoHide()

    fun onPanTiltChanged(pan: Int, tilt: Int) = sendPointAt(pan, tilt)
}
