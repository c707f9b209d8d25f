package app.callbacks2

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.binding.MapFormBinding

/**
 * Pressing the IME "Done" action on a name box clears that box's focus. The event is never
 * consumed.
 *
 * kind: 0 = editProfileName
 *       1 = editFirstName
 *       2 = editLastName
 */
class ImeDoneListener(
    private val binding: MapFormBinding,
    private val kind: Int,
) : TextView.OnEditorActionListener {
    /**
     * Actions other than Done are ignored for every kind, and the box keeps its focus.
     */
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            0 -> if (actionId == EditorInfo.IME_ACTION_DONE) binding.editProfileName.clearFocus()
            1 -> if (actionId == EditorInfo.IME_ACTION_DONE) binding.editFirstName.clearFocus()
            else -> if (actionId == EditorInfo.IME_ACTION_DONE) binding.editLastName.clearFocus()
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after focus is cleared.
        return false
    }
}
