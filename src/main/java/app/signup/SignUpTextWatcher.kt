package app.signup

import android.text.Editable
import android.text.TextWatcher

/**
 * Copies a sign-up field's text into the view model as it is typed. The type follows the field
 * order: 0 name, 1 e-mail, 2 password, any other the password confirmation.
 */
class SignUpTextWatcher(private val fragment: SignUpFragment, private val type: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        when (type) {
            0 -> fragment.viewModel.nameInput.value = text
            1 -> fragment.viewModel.emailInput.value = text
            2 -> fragment.viewModel.passwordInput.value = text
            else -> fragment.viewModel.confirmInput.value = text
        }
    }
}
