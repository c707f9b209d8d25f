/*
 * Applies pinch zoom to a live view player: each scale step multiplies zoom by the detector's
 * factor, then clamps it to minZoom..maxZoom, so zoom 2 at factor 1.5 with maxZoom 2.5 becomes
 * 2.5.
 */
package app.liveview2

import android.view.ScaleGestureDetector

internal class ScaleListener(private val view: LiveViewPlayer) : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.zoom *= detector.scaleFactor
        view.zoom = Math.min(view.zoom, view.maxZoom)
        view.zoom = Math.max(view.minZoom, view.zoom)
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {}
}
