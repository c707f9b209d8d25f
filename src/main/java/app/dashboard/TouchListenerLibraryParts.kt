package app.dashboard

import android.view.MotionEvent
import android.view.View
import app.binding.PinCodeDialogBinding
import app.binding.PinCodeFragmentBinding
import app.binding.PinCodeSheetBinding

/**
 * The pin-code input kinds of TouchListener (1, 2 and 4), which nothing in the app builds: they
 * click an inputView the pin-code bindings of this version do not have. Kept out of the build.
 */
fun TouchListener.onTouchLibraryParts(target: Any, kind: Int, view: View?, event: MotionEvent?): Boolean = when (kind) {
        1 -> {
            (target as PinCodeFragmentBinding).inputView.performClick()
            true
        }
        2 -> {
            (target as PinCodeDialogBinding).inputView.performClick()
            true
        }
        4 -> {
            (target as PinCodeSheetBinding).inputView.performClick()
            true
        }
        else -> false
}
