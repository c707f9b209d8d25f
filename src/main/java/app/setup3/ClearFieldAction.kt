package app.setup3

import android.view.View
import app.binding.DesignateContactBinding

// mode 0 clears the name field, any other mode the phone field
class ClearFieldAction(
    private val binding: DesignateContactBinding,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            // Setting null empties the field, and the attached SearchTextWatcher then hides the
            // clear icon.
            0 -> binding.nameInput.setText(null)
            else -> binding.phoneInput.setText(null)
        }
    }
}
