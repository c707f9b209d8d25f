/*
 * Callback whose construction-time mode picks its action: mode 1 shows or hides the cancel button
 * from a Boolean argument; every other mode empties the input field.
 */
package app.rule

import app.binding.FormBinding2
import app.media.AppUtils

class InputClearHandler(
    private val binding: FormBinding2,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                binding.inputField.setText("")
                return Unit
            }

            1 -> {
                // A non-Boolean argument throws here.
                val tutorial: Boolean = p1 as Boolean
                AppUtils.setViewVisible(binding.cancelButton, tutorial)
                return Unit
            }

            else -> {
                binding.inputField.setText("")
                return Unit
            }
        }
    }
}
