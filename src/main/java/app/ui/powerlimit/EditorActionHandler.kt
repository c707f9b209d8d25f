package app.ui.powerlimit

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.SettingsBinding2

/**
 * Clears the name field's focus when the keyboard's Done action fires, as app.picker's
 * EditorActionListener does for its screens. kind 2 is the account settings binding.
 */
class EditorActionHandler(
    private val binding: Any,
    private val kind: Int,
    private val fragment: Fragment
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (kind == 2 && actionId == EditorInfo.IME_ACTION_DONE) {
            (binding as SettingsBinding2).inputField.clearFocus()
        }
        // Not handled, so the framework's default handling still runs.
        return false
    }
}
