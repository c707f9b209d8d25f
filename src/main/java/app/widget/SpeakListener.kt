package app.widget

import app.automation3.LinkType

/** Gets the point of the video the user touched, to move the camera there. */
interface SpeakListener : LinkType {
    fun sendTouchAt(x: Float, y: Float)

    /** A point picked on the panorama (PointImageView) moves the camera the same way. */
    override fun onPointChanged(x: Float, y: Float) = sendTouchAt(x, y)
}
