/*
 * Builds the sign-in screen by inflating the login layout into a binding by hand, connecting
 * SignInViewModel LiveData to UI handlers, and attaching debounced click, text, focus and touch
 * listeners to the views. canUseFingerprintSignIn decides whether logoView or clearButton is shown
 * during setup, and reload runs the same check before deciding whether to reload. Email and
 * password text are copied from SignInViewModel into the inputs on the start hook and, when
 * fingerprint sign-in is available, during setup. The view models and the notifier come from Koin
 * delegates, which are lazy, so each is resolved on first access.
 */
package app.login

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.biometric.BiometricManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import app.accountlink.handlers.TouchActionListener
import app.ui.base.BaseFragment
import app.binding.LoginFormBinding2
import app.ralvalix.FocusHandler
import app.ralvalix.TextChangeHandler
import app.ralvalix.TextChangeWatcher
import app.automation.AutomationNotifier
import app.picker.ViewActionHandler
import app.media.AppUtils

import com.drarano.uaprepository.readFingerprintStatus
import com.drarano.uaprepository.readUserPassword
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.login.signin.SignInViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInFragment : BaseFragment<LoginFormBinding2>() {

    /**
     * This one is scoped to the fragment, while each by sharedViewModel() delegate below returns
     * the instance owned by the hosting activity, so its state outlives this screen.
     */
    val signInViewModel: SignInViewModel by viewModel()
    val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()
    val mainViewModel: MainViewModel by sharedViewModel()
    val sharedAutomationViewModel: SharedAutomationViewModel by sharedViewModel()
    val sharedEventViewModel: SharedEventViewModel by sharedViewModel()
    val sharedScheduleViewModel: SharedScheduleViewModel by sharedViewModel()
    val sharedAccountInfoViewModel: SharedAccountInfoViewModel by sharedViewModel()
    val sharedSubscriptionViewModel: SharedSubscriptionViewModel by sharedViewModel()
    internal val sharedTwoFactorViewModel: SharedTwoFactorAuthenticationViewModel by sharedViewModel()
    val sharedSceneViewModel: SharedSceneViewModel by sharedViewModel()
    val automationNotifier: AutomationNotifier by inject()

    val authCallback: BiometricAuthCallback = BiometricAuthCallback(this, 0)

    /**
     * Calls the base reload only when fingerprint sign-in is not available and clearButton is
     * visible. canUseFingerprintSignIn force-unwraps the context, so this must not run while the
     * fragment is detached.
     */
    override fun reload() {
        if (canUseFingerprintSignIn()) {
            return
        }

        if (viewBinding.clearButton.visibility == View.VISIBLE) {
            super.reload()
        }
    }

    /**
     * Looks up each required child in a fixed order and sets missingId before every lookup. When a
     * lookup returns null, the nested ifs fall through with missingId still naming that view. For
     * example, if email_input is absent, the chain stops with missingId equal to R.id.email_input,
     * and the thrown message carries its resource name.
     */
    override fun createViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LoginFormBinding2 {
        val v = layoutInflater.inflate(R.layout.login_form, viewGroup, false)
        // id of the first required child that is missing
        var missingId = R.id.back_button
        val popupWindow = ViewBindings.findChildViewById(v, R.id.back_button) as ImageButton?
        if (popupWindow != null) {
            missingId = R.id.clear_button
            val menuItem = ViewBindings.findChildViewById(v, R.id.clear_button) as ImageButton?
            if (menuItem != null) {
                missingId = R.id.connect_button
                val menuPopupHelper = ViewBindings.findChildViewById(v, R.id.connect_button) as Button?
                if (menuPopupHelper != null) {
                    missingId = R.id.email_input
                    val statusText = ViewBindings.findChildViewById(v, R.id.email_input) as TextInputEditText?
                    if (statusText != null) {
                        missingId = R.id.password_input
                        val ipVerify = ViewBindings.findChildViewById(v, R.id.password_input) as TextInputEditText?
                        if (ipVerify != null) {
                            missingId = R.id.top_line
                            val num = ViewBindings.findChildViewById(v, R.id.top_line) as ImageView?
                            if (num != null) {
                                missingId = R.id.wa_logo_view
                                val bol = ViewBindings.findChildViewById(v, R.id.wa_logo_view) as ImageView?
                                if (bol != null) {
                                    missingId = R.id.wa
                                    val formContainer = ViewBindings.findChildViewById(v, R.id.wa) as LinearLayout?
                                    if (formContainer != null) {
                                        missingId = R.id.wb31_text_input_layout_email
                                        val emailLayout = ViewBindings.findChildViewById(v, R.id.wb31_text_input_layout_email) as TextInputLayout?
                                        if (emailLayout != null) {
                                            missingId = R.id.wb31_text_input_layout_password
                                            val valueLabel = ViewBindings.findChildViewById(v, R.id.wb31_text_input_layout_password) as TextInputLayout?
                                            if (valueLabel != null) {
                                                missingId = R.id.eDNSStatus
                                                val eDNSStatus = ViewBindings.findChildViewById(v, R.id.eDNSStatus) as TextView?
                                                if (eDNSStatus != null) {
                                                    // Reached only when all eleven lookups returned a
                                                    // view. The root is cast to ConstraintLayout, so a
                                                    // layout with another root type fails here with a
                                                    // ClassCastException rather than the missing-view
                                                    // error.
                                                    return LoginFormBinding2(v as ConstraintLayout, popupWindow, menuItem, menuPopupHelper, statusText, ipVerify, bol, emailLayout, valueLabel, eDNSStatus)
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
        // getResourceName turns the id into its package:type/entry name for the message, and it
        // throws its own exception if the id is not a known resource.
        val rname = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + rname)
    }

    override fun setupViews() {
        signInViewModel.lastError.observeLiveData(this, ErrorHandlerLambda(this, 0))
        signInViewModel.events.observeLiveData(this, ErrorHandlerLambda(this, 1))
        signInViewModel.loading.observeLiveData(this, ErrorHandlerLambda(this, 2))

        // A drawable's bounds start empty, so they are set to its intrinsic width and height
        // before the drawable is handed to the emailInput observer. If the resource lookup returns
        // null, the handler receives null.
        val tintList = ResourcesCompat.getDrawable(resources, R.drawable.custom_selector, null)
        if (tintList != null) {
            tintList.setBounds(0, 0, tintList.intrinsicWidth, tintList.intrinsicHeight)
        }
        // The handler and the drawable are created once here, so every emailInput change reuses
        // the same instance through the invoke reference.
        signInViewModel.emailInput.observeLiveData(this, ViewActionHandler(this, 25, tintList)::invoke)

        signInViewModel.passwordInput.observeLiveData(this, ErrorHandlerLambda(this, 3))
        signInViewModel.isLoading.observeLiveData(this, ErrorHandlerLambda(this, 4))
    }

    override fun setupListeners() {
        val binding: LoginFormBinding2 = viewBinding

        val b = AppUtils.getStatusBarHeight(context)

        // Moves clearButton's content down by the status bar height and resets its left, right and
        // bottom padding to zero.
        binding.clearButton.setPadding(0, b, 0, 0)

        // Every click target in this method uses the same 500 ms interval passed to
        // setDebouncedClick, and each gets its own numbered handler.
        binding.submitButton.setDebouncedClick(500L, ErrorHandlerLambda(this, 5))
        binding.backButton.setDebouncedClick(500L, ErrorHandlerLambda(this, 6))
        binding.clearButton.setDebouncedClick(500L, ErrorHandlerLambda(this, 7))

        binding.emailInput.addTextChangedListener(TextChangeWatcher(this, 4))
        binding.emailInput.setOnFocusChangeListener(FocusHandler(this, 3, binding))
        binding.passwordInput.addTextChangedListener(TextChangeHandler(binding, 4, this))
        binding.errorText.setDebouncedClick(500L, ErrorHandlerLambda(this, 8))

        binding.emailInput.setOnTouchListener(TouchActionListener(ClearTextLambda.clearAction, 1, binding.emailInput))
        binding.logoView.setDebouncedClick(500L, ErrorHandlerLambda(this, 9))

        // When fingerprint sign-in is available, logoView replaces clearButton, the stored email
        // is shown (or an empty string if it is null), and the password field is emptied.
        // Otherwise logoView is hidden and clearButton is shown, which is the state that reload
        // checks.
        if (canUseFingerprintSignIn()) {
            binding.logoView.visibility = View.VISIBLE
            binding.clearButton.visibility = View.GONE
            val email = signInViewModel.emailInput.value ?: ""
            binding.emailInput.setText(email)
            binding.passwordInput.setText("")
        } else {
            binding.logoView.visibility = View.GONE
            binding.clearButton.visibility = View.VISIBLE
        }
    }

    /**
     * Copies both view-model values into the fields every time the hook runs, and a null value
     * clears the field. Text that exists only in the inputs is overwritten at this point.
     */
    override fun onStartHook() {
        val email = signInViewModel.emailInput.value ?: ""
        viewBinding.emailInput.setText(email)
        val s = signInViewModel.passwordInput.value ?: ""
        viewBinding.passwordInput.setText(s)
    }

    /**
     * Returns true only when every check passes in order: weak-biometric status is neither 12 nor
     * 1, the stored fingerprint flag is set, the stored password is non-empty, and
     * strong-biometric status is 0. For example, weak status 0, flag true, a stored password of
     * length 4 and strong status 0 give true, while any other strong status with the same inputs
     * gives false. Both context reads throw if the fragment has no context.
     */
    fun canUseFingerprintSignIn(): Boolean {
        val context = this.context!!
        // 255 = weak biometrics; 12 = no hardware, 1 = hardware unavailable
        val status = BiometricManager.from(context).canAuthenticate(255)
        if (status != 12) {
            if (status != 1 && sharedAccountInfoViewModel.openApi.readFingerprintStatus()
                && signInViewModel.openApi.readUserPassword().length != 0) {
                val context1 = this.context!!
                // 15 = strong biometrics; 0 = success
                if (BiometricManager.from(context1).canAuthenticate(15) == 0) {
                    return true
                }
            }
        }
        return false
    }
}
