/*
 * Builds the view binding for the sign-up form, then links it in both directions with
 * SignUpViewModel. setupViews attaches observers that react to view-model values. setupListeners
 * wires clicks, text watchers, check boxes and touch handlers. onCreateViewHook pads the close
 * button and makes the agreement text clickable. Many handlers end in updateSubmitButton, which
 * reads view-model values and the layouts' error state together to decide whether submit is
 * enabled. Each handler is a small class chosen by a type number and holds this fragment.
 */
package app.signup

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import app.binding.RegistrationFormBinding
import app.media.AppUtils
import app.media.ReplaceSpan
import app.ui.base.BaseFragment
import app.accountlink.handlers.TouchActionListener
import com.drarano.unify.R
import com.drarano.unify.ui.login.signup.SignUpViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignUpFragment : BaseFragment<RegistrationFormBinding>() {

    /**
     * Kept in this fragment's store; the first read creates it.
     */
    val viewModel: SignUpViewModel by viewModel()

    /**
     * Inflates the layout and looks up each required child in a fixed order, nesting the lookups
     * so that the first missing view stops the search. id always holds the view being looked up,
     * so the exception below names the one that was absent.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RegistrationFormBinding {
        val view = inflater.inflate(2131493293, container, false)
        // Id of the view being looked up, reported if it is missing
        var id = 2131296479
        val closeButton = ViewBindings.findChildViewById<ImageButton>(view, 2131296479)
        if (closeButton != null) {
            id = 2131296481
            val saveButton = ViewBindings.findChildViewById<Button>(view, 2131296481)
            if (saveButton != null) {
                id = 2131296541
                val checkOne = ViewBindings.findChildViewById<CheckBox>(view, 2131296541)
                if (checkOne != null) {
                    id = 2131296542
                    val checkTwo = ViewBindings.findChildViewById<CheckBox>(view, 2131296542)
                    if (checkTwo != null) {
                        id = 2131296830
                        val etSignUpConfirmPassword = ViewBindings.findChildViewById<TextInputEditText>(view, 2131296830)
                        if (etSignUpConfirmPassword != null) {
                            id = 2131296831
                            val etSignUpEmail = ViewBindings.findChildViewById<TextInputEditText>(view, 2131296831)
                            if (etSignUpEmail != null) {
                                id = 2131296832
                                val etSignUpName = ViewBindings.findChildViewById<TextInputEditText>(view, 2131296832)
                                if (etSignUpName != null) {
                                    id = 2131296833
                                    val etSignUpPassword = ViewBindings.findChildViewById<TextInputEditText>(view, 2131296833)
                                    if (etSignUpPassword != null) {
                                        id = 2131296967
                                        // This view, and two others further on, are only checked
                                        // for presence and are not passed into the binding.
                                        if (ViewBindings.findChildViewById<ImageView>(view, 2131296967) != null) {
                                            id = 2131297327
                                            val iconOne = ViewBindings.findChildViewById<ImageView>(view, 2131297327)
                                            if (iconOne != null) {
                                                id = 2131297330
                                                val iconTwo = ViewBindings.findChildViewById<ImageView>(view, 2131297330)
                                                if (iconTwo != null) {
                                                    id = 2131297601
                                                    if (ViewBindings.findChildViewById<LinearLayout>(view, 2131297601) != null) {
                                                        id = 2131298165
                                                        val nameLayout = ViewBindings.findChildViewById<TextInputLayout>(view,
                                                            2131298165)
                                                        if (nameLayout != null) {
                                                            id = 2131298166
                                                            val emailLayout = ViewBindings.findChildViewById<TextInputLayout>(view,
                                                                2131298166)
                                                            if (emailLayout != null) {
                                                                id = 2131298169
                                                                if (ViewBindings.findChildViewById<TextInputLayout>(view, 2131298169) != null) {
                                                                    id = 2131298170
                                                                    val phoneLayout = ViewBindings.findChildViewById<TextInputLayout>(view,
                                                                        2131298170)
                                                                    if (phoneLayout != null) {
                                                                        id = 2131298664
                                                                        val errorText = ViewBindings.findChildViewById<TextView>(view,
                                                                            2131298664)
                                                                        if (errorText != null) {
                                                                            // Reached only when every lookup succeeded; the root
                                                                            // view is cast to ConstraintLayout.
                                                                            return RegistrationFormBinding(view as ConstraintLayout, closeButton,
                                                                                saveButton, checkOne, checkTwo, etSignUpConfirmPassword,
                                                                                etSignUpEmail, etSignUpName, etSignUpPassword, iconOne,
                                                                                iconTwo, nameLayout, emailLayout, phoneLayout, errorText)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id of the missing view into its resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Each observer gets a new handler, and its type decides what it does with the value.
     */
    override fun setupViews() {
        viewModel.lastError.observeLiveData(this, SignUpCallbacks(this, 4))
        viewModel.isLoading.observeLiveData(this, SignUpCallbacks(this, 5))

        // The error drawable may be null, in which case ErrorIconLambda sets a null icon in every
        // case.
        val errorDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_error, null)

        if (errorDrawable != null) {
            // setCompoundDrawables uses the bounds already on the drawable, so without this call
            // the icon would have zero size.
            errorDrawable.setBounds(0, 0, errorDrawable.intrinsicWidth, errorDrawable.intrinsicHeight)
        }

        // The value of nameInput drives the icon on phoneInput, through ErrorIconLambda type 0.
        viewModel.nameInput.observeLiveData(this, ErrorIconLambda(this, errorDrawable, 0))
        // Values from events only open the success dialog.
        viewModel.events.observeLiveData(this, SignUpCallbacks(this, 6))
        viewModel.emailInput.observeLiveData(this, ErrorIconLambda(this, errorDrawable, 1))
        // The password and confirm observers both refresh the submit button after their checks.
        viewModel.passwordInput.observeLiveData(this, SignUpCallbacks(this, 7))
        viewModel.confirmInput.observeLiveData(this, SignUpCallbacks(this, 8))
    }

    override fun setupListeners() {
        // Clicks are debounced with an interval of 500; the types map to close, password eye, name
        // eye and submit, in that order.
        viewBinding.closeButton.setDebouncedClick(500L, SignUpCallbacks(this, 0))
        viewBinding.iconTwo.setDebouncedClick(500L, SignUpCallbacks(this, 1))
        viewBinding.iconOne.setDebouncedClick(500L, SignUpCallbacks(this, 2))
        viewBinding.saveButton.setDebouncedClick(500L, SignUpCallbacks(this, 3))

        // The local named nameInput holds phoneInput, and the touch listener below is attached to
        // it.
        val nameInput = viewBinding.phoneInput
        // The text watchers are numbered 0 to 3, in the order phoneInput, emailInput,
        // passwordInput, nameInput.
        nameInput.addTextChangedListener(SignUpTextWatcher(this, 0))
        val emailInput = viewBinding.emailInput
        emailInput.addTextChangedListener(SignUpTextWatcher(this, 1))
        viewBinding.passwordInput.addTextChangedListener(SignUpTextWatcher(this, 2))
        viewBinding.nameInput.addTextChangedListener(SignUpTextWatcher(this, 3))

        // Both boxes trigger updateSubmitButton, and only checkTwo is read there; checkOne's news
        // tick goes to the view model.
        viewBinding.checkOne.setOnCheckedChangeListener(SignUpCheckedListener(this, 0))

        viewBinding.checkTwo.setOnCheckedChangeListener(SignUpCheckedListener(this, 1))

        // Both fields get a touch listener carrying a ClearTextLambda, which empties the field's
        // text when it is invoked.
        nameInput.setOnTouchListener(TouchActionListener(ClearTextLambda.CLEAR_TEXT, 1, nameInput))

        emailInput.setOnTouchListener(TouchActionListener(ClearTextLambda.CLEAR_TEXT_ALT, 1, emailInput))
    }

    override fun onCreateViewHook() {
        // Top padding equal to the status bar height places the close button below the status bar.
        viewBinding.closeButton.setPadding(
            0,
            AppUtils.getStatusBarHeight(requireContext()),
            0,
            0
        )

        // Turn the placeholders of the agreement text into clickable spans
        val termsText = getString(R.string.i_agree_to_all)
        // Each placeholder, such as %1$s, is replaced by its string, and the replaced text carries
        // that span.
        val spannable = AppUtils.makeClickableSpans (

            termsText,
            listOf (
                ReplaceSpan("%1\$s", getString(R.string.terms_of_use), TermsClickableSpan(this, 0)),
                ReplaceSpan("%2\$s", getString(R.string.privacy_policy), TermsClickableSpan(this, 1)),
                ReplaceSpan("%3\$s", getString(R.string.item_16_years), TermsClickableSpan(this, 2))
            )
        )
        viewBinding.errorText.text = spannable
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        viewBinding.errorText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Enables submit only when email, password and confirm are non-empty, none of the email, phone
     * and name layouts shows an error, and checkTwo is ticked. For example, with all fields filled
     * but a mismatch error on nameLayout, submit stays disabled.
     */
    fun updateSubmitButton() {
        val hasEmail = !viewModel.emailInput.value.isNullOrEmpty()
        val hasPassword = !viewModel.passwordInput.value.isNullOrEmpty()
        val hasConfirm = !viewModel.confirmInput.value.isNullOrEmpty()

        // Errors are read from the layouts rather than from the view model, so this must run after
        // the handlers have set or cleared them.
        val hasEmailError = viewBinding.emailLayout.error != null
        val hasPhoneError = viewBinding.phoneLayout.error != null
        val hasNameError = viewBinding.nameLayout.error != null

        // checkOne has no effect on submit.
        val termsChecked = viewBinding.checkTwo.isChecked

        if (hasEmail && hasPassword && hasConfirm && !hasEmailError && !hasPhoneError && !hasNameError && termsChecked) {
            AppUtils.enableView(viewBinding.saveButton)
        } else {
            AppUtils.disableView(viewBinding.saveButton)
        }
    }
}
