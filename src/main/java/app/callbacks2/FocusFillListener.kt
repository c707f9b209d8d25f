package app.callbacks2

import android.view.View
import app.binding.MapFormBinding

/**
 * When a name box loses focus while empty, restores the value last loaded for the profile.
 *
 * kind: 0 = profile name  (editProfileName ← `savedName`)
 *       1 = first name    (editFirstName   ← `savedFirstName`)
 *       2 = last name     (editLastName    ← `savedLastName`)
 */
class FocusFillListener(
    private val binding: MapFormBinding,
    private val owner: WelbenorProfileFragment,
    private val kind: Int,
) : View.OnFocusChangeListener {
    /**
     * Only focus loss is handled. Text the user left in a box is kept. An empty box is refilled
     * only when a saved value exists; otherwise the early return leaves it empty.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> if (!hasFocus) {
                val text = binding.editProfileName.text
                if (text.isEmpty()) binding.editProfileName.setText(owner.savedName ?: return)
            }
            1 -> if (!hasFocus) {
                val text = binding.editFirstName.text
                if (text.isEmpty()) binding.editFirstName.setText(owner.savedFirstName ?: return)
            }
            else -> if (!hasFocus) {
                val text = binding.editLastName.text
                if (text.isEmpty()) binding.editLastName.setText(owner.savedLastName ?: return)
            }
        }
    }
}
