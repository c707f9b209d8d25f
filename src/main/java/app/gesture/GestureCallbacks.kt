package app.gesture

import android.view.ScaleGestureDetector
import app.media2.ZoomableTextureView

/**
 * Pinch zoom of a session's zoomable video view: each scale step multiplies the view's scale by
 * the detector's factor and lays the view out again, which keeps it inside its container.
 */
class GestureCallbacks(
    private val view: ZoomableTextureView,
    private val kind: Int
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.scale *= detector.scaleFactor
        view.updateLayout()
        return true
    }
}
