package base

import android.view.MotionEvent

/**
 * A fragment that sees every touch of its activity before the views do (MainActivity hands them on).
 */
interface TouchDispatcher {
    fun dispatchTouchEvent(ev: MotionEvent)
}
