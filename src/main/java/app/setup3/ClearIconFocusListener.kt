/*
 * Toggles a clear icon beside one input as focus changes: type 0 drives the name field's icon and
 * any other type drives the phone field's. Losing focus always hides the icon.
 */
package app.setup3

import android.view.View
import app.binding.DesignateContactBinding

class ClearIconFocusListener(
    private val viewBinding: DesignateContactBinding,
    private val type: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> viewBinding.run {
                if (!hasFocus) {
                    nameClear.visibility = View.GONE
                } else if (nameInput.text.isNotEmpty()) {
                    nameClear.visibility = View.VISIBLE
                }
            }

            else -> viewBinding.run {
                if (!hasFocus) {
                    phoneClear.visibility = View.GONE
                } else if (phoneInput.text.isNotEmpty()) {
                    phoneClear.visibility = View.VISIBLE
                }
            }
        }
    }
}
