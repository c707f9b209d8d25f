/*
 * Keeps the clear icon of the name field (mode 0) or the phone field (any other mode) in step with
 * its text. Empty text hides the icon; non-empty text shows it only while the field has focus.
 */
package ui.contact

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.binding.FragmentDesignateContactBinding

class ClearIconTextWatcher(private val binding: FragmentDesignateContactBinding, private val mode: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                // The field's current text is read rather than s. Typing into an unfocused field
                // leaves the icon as the focus listener set it.
                if (binding.nameInput.text.isNotEmpty()) {
                    if (binding.nameInput.hasFocus()) binding.clearNameIcon.visibility = View.VISIBLE
                } else binding.clearNameIcon.visibility = View.GONE
            }

            else -> {
                if (binding.phoneInput.text.isNotEmpty()) {
                    if (binding.phoneInput.hasFocus()) binding.clearPhoneIcon.visibility = View.VISIBLE
                } else binding.clearPhoneIcon.visibility = View.GONE
            }
        }

    }

    override fun afterTextChanged(s: Editable) {}

}
