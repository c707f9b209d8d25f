/*
 * Runs a change-password form: each of three inputs pushes its text into the matching view-model
 * LiveData, and observers on those values show or hide each field's eye icon, show strength
 * messages in textOne and enable or disable the submit view textTwo. Submitting runs checks in
 * order: new and confirm must match, the typed old password must equal readUserPassword(), and the
 * new one must pass validateStrongPassword. Only then is the MD5 of the old password sent with the
 * plain new password through the shared view model, with the progress indicator shown until its
 * callback returns.
 */
package changepassword

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.FormBinding
import androidx.core.widget.doAfterTextChanged
import app.ui.base.BaseFragment
import com.drarano.uaprepository.model.PasswordInfo
import com.drarano.uaprepository.readUserPassword
import com.drarano.uaprepository.utils.toMD5
import com.drarano.unify.R
import com.drarano.unify.ui.account.changePassword.ChangePasswordViewModel
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewEnabled
import app.media.AppUtils.validateStrongPassword
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChangePasswordFragment : BaseFragment<FormBinding>() {

    private val viewModel: ChangePasswordViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes this to the hosting activity, while viewModel above lives only
     * as long as this fragment.
     */
    private val sharedViewModel: SharedAccountInfoViewModel by sharedViewModel()

    /**
     * attachToRoot is false because the fragment's container adds the returned view itself.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FormBinding {
        return FormBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        viewModel.oldPassword.observeLiveData(this) { value ->
            viewBinding.imageOne.run {
                // A null value, before any typing, is not equal to "" and so leaves the icon
                // visible.
                if (value == "") visibility = View.GONE else visibility = View.VISIBLE
            }
            updateSubmitButton()
        }

        viewModel.newPassword.observeLiveData(this) { value ->
            viewBinding.run {
                // Called before validation so that a weak password's disable at the callback is
                // not overwritten by a later enable.
                updateSubmitButton()
                validateStrongPassword(value ?: "") { isStrongPassword, message ->
                    if (isStrongPassword) {
                        textOne.text = null
                    } else {
                        textOne.text = message
                        // This runs after updateSubmitButton, so a weak password keeps submit
                        // disabled even when all three fields are filled.
                        setViewEnabled(textTwo, false)
                    }
                }

                if (value.equals("")) imageTwo.visibility = View.GONE else imageTwo.visibility = View.VISIBLE
            }
        }

        viewModel.confirmPassword.observeLiveData(this) { value ->
            viewBinding.run {
                updateSubmitButton()
                validateStrongPassword(value ?: "") { isStrongPassword, message ->
                    if (isStrongPassword) {
                        textOne.text = null
                    } else {
                        textOne.text = message
                        setViewEnabled(textTwo, false)
                    }
                }

                if (value.equals("")) imageThree.visibility = View.GONE else imageThree.visibility = View.VISIBLE
            }
        }
    }

    override fun setupListeners() {
        viewBinding.run {
            // Each eye icon toggles only its own field, with a 500 ms debounce on taps.
            imageOne.setDebouncedClick(500L) { togglePasswordVisibility(inputOne, imageOne) }

            imageTwo.setDebouncedClick(500L) { togglePasswordVisibility(inputTwo, imageTwo) }

            imageThree.setDebouncedClick(500L) { togglePasswordVisibility(inputThree, imageThree) }

            // Every edit sets the LiveData, which runs the matching observer in setupViews at
            // once.
            inputOne.doAfterTextChanged { s ->
                viewModel.oldPassword.setValue(s?.toString())
            }

            inputTwo.doAfterTextChanged { s ->
                viewModel.newPassword.setValue(s?.toString())
            }

            inputThree.doAfterTextChanged { s ->
                viewModel.confirmPassword.setValue(s?.toString())
            }

            textTwo.setDebouncedClick(500L) {
                // A mismatch only sets the message and stops; two null values count as equal and
                // pass this check.
                if (viewModel.newPassword.value != viewModel.confirmPassword.value) {
                    textOne.text = getString(R.string.password_do_not_match)
                    return@setDebouncedClick
                } else {
                    // The typed old password is compared in plain text with readUserPassword(); on
                    // mismatch an incorrect-password dialog is shown and nothing is sent.
                    if (viewModel.openApi.readUserPassword() == viewModel.oldPassword.value) {
                        viewModel.newPassword.value?.let { value ->
                            validateStrongPassword(value ?: "") { isStrongPassword, message ->
                                if (isStrongPassword) {
                                    progressController.show()
                                    // Only the old password is hashed; a null old value becomes an
                                    // empty string, while the new password is sent unhashed.
                                    val oldPasswordHash = viewModel.oldPassword.value?.toMD5() ?: ""
                                    viewModel.newPassword.value?.let { newPassword ->
                                        val passwordInfo = PasswordInfo(oldPasswordHash, newPassword)
                                        // The callback always hides the progress indicator before
                                        // it branches on the result.
                                        sharedViewModel.changePassword(passwordInfo) { isChanged ->
                                            progressController.hide()
                                            if (isChanged) {
                                                // On success the message is cleared and
                                                // changePasswordUseCase runs only when the dialog's
                                                // OK button is pressed.
                                                textOne.text = ""
                                                (dialogController as MainActivity).showDialog(DialogCondition(getString(R.string.update_successfully), getString(R.string.update_password_success), PositiveButton(label = getString(R.string.pop_btn_ok), action = {
                                                    viewModel.changePasswordUseCase()
                                                })))
                                            } else {
                                                // On failure no dialog appears and
                                                // changePasswordUseCase runs straight away.
                                                viewModel.changePasswordUseCase()
                                            }
                                        }
                                    }
                                }
                                else textOne.text = message
                            }
                        }
                    } else (dialogController as MainActivity).showDialog(DialogCondition(getString(R.string.incorrect_password), getString(R.string.your_old_password_is_not_valid), PositiveButton(label = getString(R.string.pop_btn_ok))))
                }
            }
        }
    }

    private fun updateSubmitButton() {
        viewBinding.run {
            // Enabled unless some field is exactly ""; a field still null, never typed in, counts
            // as filled here.
            if (viewModel.oldPassword.value == "" || viewModel.newPassword.value == "" || viewModel.confirmPassword.value == "") setViewEnabled(textTwo, false) else setViewEnabled(textTwo, true)
        }
    }

    companion object {
        // Switches the field between hidden and visible password input and updates the icon.
        private fun togglePasswordVisibility(view: EditText, imageView: ImageView) {
            // Only this exact flag combination counts as hidden; any other inputType, including
            // one with extra flags, is switched to hidden.
            if (view.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                imageView.setImageResource(R.drawable.hide)
                view.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            else {
                imageView.setImageResource(R.drawable.visible_one_other)
                view.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
    }

}
