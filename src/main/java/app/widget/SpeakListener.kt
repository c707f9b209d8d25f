package app.widget

/** Gets the point of the video the user touched, to move the camera there. */
interface SpeakListener {
    fun sendTouchAt(x: Float, y: Float)
}
