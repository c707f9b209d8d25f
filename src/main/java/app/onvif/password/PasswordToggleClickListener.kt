/*
 * Handles a click by toggling password visibility for one field chosen by kind. Kind 0 uses the
 * old field with its button, 1 the new field, and any other value the confirm field, so each
 * button's icon changes along with its own field.
 */
package app.onvif.password

import android.view.View
import app.binding.EditFormBinding

class PasswordToggleClickListener(
    private val fragment: OnvifPasswordFragment,
    private val binding: EditFormBinding,
    private val kind: Int,
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                OnvifPasswordFragment.togglePasswordVisibility(fragment, binding.etOldPassword, binding.btnOldEtDelete)
            }
            1 -> {
                OnvifPasswordFragment.togglePasswordVisibility(fragment, binding.etNewPassword, binding.btnNewEtDelete)
            }
            else -> {
                OnvifPasswordFragment.togglePasswordVisibility(fragment, binding.etConfirmPassword, binding.btnConfirmEtDelete)
            }
        }
    }
}
