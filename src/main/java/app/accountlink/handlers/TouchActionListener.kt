/*
 * Runs a callback when the user lifts a finger over the trailing drawable area of an EditText. For
 * `v` of width 400 and `totalPaddingRight` 60, touches at x ≥ 340 count.
 */
package app.accountlink.handlers

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

class TouchActionListener(
    private val owner: Any,
    private val type: Int,
    private val pinField: Any,
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (type) {
            else -> {
                val action = owner as Function1<EditText, Unit>
                val field = pinField as EditText
                // Only touches on the right-hand drawable are handled
                if (v is EditText) {
                    val clickEvent = event!!.x
                    // The listener returns true for every event in the drawable area, including
                    // the down event, so the up event still arrives. The callback runs only on
                    // ACTION_UP. Touches elsewhere return false and go to normal EditText
                    // handling.
                    if (clickEvent >= v.width - v.totalPaddingRight) {
                        if (event.action == MotionEvent.ACTION_UP) {
                            action.invoke(field)
                        }
                        return true
                    }
                }
                return false
            }
        }
    }
}
