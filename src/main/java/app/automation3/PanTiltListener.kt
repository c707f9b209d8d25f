package app.automation3

/**
 * What PanTiltView reports to the live view: the red marker became visible, and the pan and tilt
 * that the user released it at.
 */
interface PanTiltListener {
    fun onRedViewShown()

    fun onPanTiltChanged(pan: Int, tilt: Int)
}
