package timeline

import android.view.ScaleGestureDetector
import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView

/**
 * Pinch zoom of the recording timeline: while the gesture runs the view counts as zooming (so
 * drags do not move it), and each step multiplies its scale factor, kept within the 1 to 150 range
 * its ruler is drawn for. The new scale takes effect on the next layout pass, which is requested.
 */
class TimelineScaleListener(
    private val view: ContinuesRecordingPickerView,
    private val kind: Int
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        view.zooming = true
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.mScaleFactor = (view.mScaleFactor * detector.scaleFactor).coerceIn(1f, 150f)
        view.requestLayout()
        view.invalidate()
        return true
    }
}
