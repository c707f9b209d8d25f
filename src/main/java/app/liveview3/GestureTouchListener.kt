/*
 * Passes each touch on the view to the wrapped GestureDetector and returns its result as the
 * consumed flag; both kind branches do the same.
 */
package app.liveview3

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(val detector: GestureDetector, val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> { detector.onTouchEvent(event) }
            else -> { detector.onTouchEvent(event) }
        }
    }
}
