package changepassword

import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.FormBinding
import app.ralvalix.TextChangeWatcher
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
import progress.hideProgress
import progress.showProgress

class ChangePasswordFragment : BaseFragment<FormBinding>() {

    private val viewModel: ChangePasswordViewModel by viewModel()
    private val sharedViewModel: SharedAccountInfoViewModel by sharedViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FormBinding {
        return FormBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        observeLiveData(viewModel.oldPassword, this) { value ->
            getViewBinding().btnOldEtDelete.run {
                if (value == "") visibility = View.GONE else visibility = View.VISIBLE
            }
            updateSubmitButton()
        }

        observeLiveData(viewModel.newPassword, this) { value ->
            getViewBinding().run {
                updateSubmitButton()
                validateStrongPassword(value) { isStrongPassword, message ->
                    if (isStrongPassword) {
                        textOne.text = null
                    } else {
                        textOne.text = message
                        setViewEnabled(textTwo, false)
                    }
                }

                if (value.equals("")) btnNewEtDelete.visibility = View.GONE else btnNewEtDelete.visibility = View.VISIBLE
            }
        }

        observeLiveData(viewModel.confirmPassword, this) { value ->
            getViewBinding().run {
                updateSubmitButton()
                validateStrongPassword(value) { isStrongPassword, message ->
                    if (isStrongPassword) {
                        textOne.text = null
                    } else {
                        textOne.text = message
                        setViewEnabled(textTwo, false)
                    }
                }

                if (value.equals("")) btnConfirmEtDelete.visibility = View.GONE else btnConfirmEtDelete.visibility = View.VISIBLE
            }
        }
    }

    override fun setupListeners() {
        getViewBinding().run {
            btnOldEtDelete.setDebouncedClick(500L) { togglePasswordVisibility(etOldPassword, btnOldEtDelete) }

            btnNewEtDelete.setDebouncedClick(500L) { togglePasswordVisibility(etNewPassword, btnNewEtDelete) }

            btnConfirmEtDelete.setDebouncedClick(500L) { togglePasswordVisibility(etConfirmPassword, btnConfirmEtDelete) }

            etOldPassword.addTextChangedListener(object : TextChangeWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.oldPassword.setValue(s?.toString())
                }
            })

            etNewPassword.addTextChangedListener(object : TextChangeWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.newPassword.setValue(s?.toString())
                }
            })

            etConfirmPassword.addTextChangedListener(object : TextChangeWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    viewModel.confirmPassword.setValue(s?.toString())

                }
            })

            textTwo.setDebouncedClick(500L) {
                if (viewModel.newPassword.value != viewModel.confirmPassword.value) {
                    textOne.text = getString(R.string.password_do_not_match)
                    return@setDebouncedClick
                } else {
                    if (viewModel.openApi.readUserPassword() == viewModel.oldPassword.value) {
                        viewModel.newPassword.value?.let { value ->
                            validateStrongPassword(value) { isStrongPassword, message ->
                                if (isStrongPassword) {
                                    showProgress(progressController)
                                    val oldPasswordHash = viewModel.oldPassword.value?.toMD5() ?: ""
                                    viewModel.newPassword.value?.let { newPassword ->
                                        val passwordInfo = PasswordInfo(oldPasswordHash, newPassword)
                                        sharedViewModel.changePassword(passwordInfo) { isChanged ->
                                            hideProgress(progressController)
                                            if (isChanged) {
                                                textOne.text = ""
                                                (dialogController as MainActivity).showDialog(DialogCondition(getString(R.string.update_successfully), getString(R.string.update_password_success), PositiveButton(label = getString(R.string.pop_btn_ok)) {
                                                    viewModel.backToMyAccountPage.callAction()
                                                }))
                                            } else {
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
        getViewBinding().run {
            if (viewModel.oldPassword.value == "" || viewModel.newPassword.value == "" || viewModel.confirmPassword.value == "") setViewEnabled(textTwo, false) else setViewEnabled(textTwo, true)
        }
    }

    companion object {
        // Switches the field between hidden and visible password input and updates the icon.
        private fun togglePasswordVisibility(view: EditText, imageView: ImageView) {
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
