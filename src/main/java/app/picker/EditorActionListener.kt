/*
 * Clears focus from a text field when the keyboard's Done action fires, and mode decides how
 * target is cast. Mode 0 reaches the field through a PowerLimitFragment's EditProfileBinding.
 * Every other mode treats target as an address form binding and uses its zip code field.
 */
package app.picker

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.binding.AddressFormBinding
import app.binding.AddressFormBinding as AddressFormBinding2
import app.binding.EditProfileBinding

class EditorActionListener(
    private val target: Any,
    private val mode: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (mode) {
            // PowerLimitFragment
            0 -> {
                val frag = target as PowerLimitFragment
                // Other actions, such as Next or Go, leave focus where it is.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    (frag.viewBinding as EditProfileBinding).apply {
                        inputField.clearFocus()
                    }
                }
            }
            1 -> {
                // Mode 1 and the fallback cast to the same binding type, so they behave alike.
                val frag = target as AddressFormBinding2
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    frag.inputField.clearFocus()
                }
            }
            else -> {
                val frag = target as AddressFormBinding
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    frag.inputField.clearFocus()
                }
            }
        }
        // Returning false leaves the action unconsumed, so the framework's default handling for it
        // still runs.
        return false
    }
}

// The address form's field whose Done action this listener gets is the zip code field.
private val AddressFormBinding.inputField get() = editZipcode
