/*
 * Reacts to a new text value from the view model. Type 0 shows the error drawable at the end of
 * phoneInput while the text is non-empty. Any other type does the same for emailInput, then
 * revalidates the email and refreshes the submit button.
 */
package app.signup

import android.graphics.drawable.Drawable
import app.binding.RegistrationFormBinding
import app.checkout.ActionFunction
import app.media.AppUtils
import kotlin.jvm.internal.Lambda

class ErrorIconLambda(
    private val fragment: SignUpFragment,
    private val drawable: Drawable?,
    private val type: Int


) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val str = p1 as String
                val registrationFormBinding = fragment.viewBinding as RegistrationFormBinding
                // setCompoundDrawables draws using the bounds already set on the drawable, which
                // setupViews sets; passing null removes the icon when the text is empty.
                val icon = if (str.length > 0) drawable else null
                registrationFormBinding.phoneInput.setCompoundDrawables(null, null, icon, null)
            }
            else -> {
                val str2 = p1 as String
                val registrationFormBinding2 = fragment.viewBinding as RegistrationFormBinding
                val icon = if (str2.length > 0) drawable else null
                registrationFormBinding2.emailInput.setCompoundDrawables(null, null, icon, null)
                AppUtils.validateEmail(str2) { valid, error -> ActionFunction(fragment, 4)(valid, error) }
                fragment.updateSubmitButton()
            }
        }
    }
}
