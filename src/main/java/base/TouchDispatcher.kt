package base

import android.view.MotionEvent

/** A screen that sees every touch of the activity before the views do (MainActivity.dispatchTouchEvent). */
interface TouchDispatcher {
    fun dispatchTouchEvent(ev: MotionEvent)
}
