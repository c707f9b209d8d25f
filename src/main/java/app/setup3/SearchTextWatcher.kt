package app.setup3

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.binding.DesignateContactBinding

// mode 0 watches the name field, any other mode the phone field
class SearchTextWatcher(
    private val binding: DesignateContactBinding,
    private val mode: Int
) : TextWatcher {

    /**
     * Only onTextChanged does any work; TextWatcher requires the other two callbacks.
     */
    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }

    /**
     * The clear icon is shown only while the field has text and focus, and it is hidden as soon as
     * the field is empty. Text change in an unfocused field leaves it as is.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                if (binding.nameInput.length() != 0) {
                    if (binding.nameInput.hasFocus()) {
                        binding.nameClear.setVisibility(View.VISIBLE)
                    }
                } else {
                    binding.nameClear.setVisibility(View.GONE)
                }
            }
            else -> {
                if (binding.phoneInput.length() != 0) {
                    if (binding.phoneInput.hasFocus()) {
                        binding.phoneClear.setVisibility(View.VISIBLE)
                    }
                } else {
                    binding.phoneClear.setVisibility(View.GONE)
                }
            }
        }
    }
}
