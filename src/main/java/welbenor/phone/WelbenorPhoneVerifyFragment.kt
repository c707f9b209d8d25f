/*
 * Hosts the code-verification screen that follows phone entry. It builds its binding, reads
 * profileId and reset mode from the arguments, and routes live data and clicks to
 * PhoneVerifyHandler by case index. Six observers cover countdown, resend timer, verify result,
 * navigation, error and verify timer. Clicks on resend, close and skip use cases 6 to 8, and the
 * verify button goes to ViewClickLambda. The verifyTimer flag, set while the resend countdown
 * runs, both disables the status icon and blocks reload.
 */
package welbenor.phone

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment
import app.binding.PhoneVerifyBinding
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneVerifyViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.dialog.ViewClickLambda
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils.disableView
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.ralvalix.TextChangeWatcher

class WelbenorPhoneVerifyFragment : BaseFragment<PhoneVerifyBinding>() {

    /**
     * Koin scopes this view model to this fragment; it holds the resend and verify timers and the
     * countdown disposables.
     */
    val verifyViewModel: WelbenorPhoneVerifyViewModel by viewModel()

    /**
     * The activity-scoped view model shared with the phone screen, carrying the "1"-prefixed
     * number to verify.
     */
    val sharedViewModel: SharedWelbenorViewModel by sharedViewModel()

    /**
     * Set from "isResetMode"; when true, a successful code or a skip saves the number before
     * navigating, and close is hidden.
     */
    var resetMode = false

    /**
     * Set from "profileId" (0 when absent) and passed to saveLocation in reset mode.
     */
    var profileId = 0

    override fun reload() {
        // A null value, never set, counts as not running, so reload goes ahead; only an active
        // countdown blocks it.
        if (verifyViewModel.verifyTimer.value != true) {
            super.reload()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PhoneVerifyBinding {
        val root = inflater.inflate(2131493126, container, false)
        // In this layout send_button is exposed as verifyButton and next_button as skipButton.
        val verifyButton = ViewBindings.findChildViewById<Button>(root, R.id.send_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.send_button)}")
        val resendText = ViewBindings.findChildViewById<TextView>(root, R.id.resend_text)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.resend_text)}")
        val skipButton = ViewBindings.findChildViewById<Button>(root, R.id.next_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.next_button)}")
        val etCode = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.et_code)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.et_code)}")
        // Unlike on the phone screen, circleFeedbackView is kept here, as the status icon that
        // case 5 toggles.
        val statusIcon = ViewBindings.findChildViewById<ImageView>(root, R.id.circleFeedbackView)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.circleFeedbackView)}")
        val closeButton = ViewBindings.findChildViewById<ImageView>(root, R.id.close_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.close_button)}")
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.nextButtonLayout)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.nextButtonLayout)}")
        ViewBindings.findChildViewById<RelativeLayout>(root, R.id.screenLayout)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.screenLayout)}")
        // Checked for presence only and not kept in the binding.
        ViewBindings.findChildViewById<TextInputLayout>(root, R.id.verify_input_layout)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.verify_input_layout)}")
        val subtitle = ViewBindings.findChildViewById<TextView>(root, R.id.verify_subtitle)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.verify_subtitle)}")
        val errorText = ViewBindings.findChildViewById<TextView>(root, R.id.error_text)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.error_text)}")
        ViewBindings.findChildViewById<TextView>(root, R.id.phone_title)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.phone_title)}")
        return PhoneVerifyBinding(
                root as ConstraintLayout,
                verifyButton,
                resendText,
                skipButton,
                etCode,
                statusIcon,
                closeButton,
                subtitle,
                errorText
        )
    }

    override fun setupViews() {
        // The index passed to each handler must match its branch in PhoneVerifyHandler, since the
        // index alone decides how the value is cast and used.
        observeLiveData(sharedViewModel.countdownLiveData, this, PhoneVerifyHandler(this, 0))
        observeLiveData(verifyViewModel.resendTimer, this, PhoneVerifyHandler(this, 1))
        observeLiveData(sharedViewModel.verifyResultLiveData, this, PhoneVerifyHandler(this, 2))
        observeLiveData(sharedViewModel.navigateLiveData, this, PhoneVerifyHandler(this, 3))
        observeLiveData(sharedViewModel.errorLiveData, this, PhoneVerifyHandler(this, 4))
        // Observes verifyTimer, which cases 1 and 0 of the same handler drive, so the icon follows
        // the countdown state.
        observeLiveData(verifyViewModel.verifyTimer, this, PhoneVerifyHandler(this, 5))
    }

    override fun setupListeners() {
        val binding = viewBinding
        arguments?.let { bundle ->
            profileId = bundle.getInt("profileId")
            resetMode = bundle.getBoolean("isResetMode", false)
        }
        // In reset mode the close button is hidden, so its leave dialog is reachable only outside
        // reset mode.
        binding.closeButton.also { closeButton ->
            if (resetMode) {
                closeButton.hideView()
            }
        }
        binding.etCode.addTextChangedListener(TextChangeWatcher(binding, 7))
        // The subtitle puts "+" before the stored number, e.g. "+12025550123".
        binding.subtitle.text = getString(2131757080, "+${sharedViewModel.location.phone}")

        // Resend reissues the Firebase request with the stored resend token.
        binding.resendText.setDebouncedClick(500L, PhoneVerifyHandler(fragment = this, caseIndex = 6))
        // The verify button starts disabled.
        binding.verifyButton.disableView()
        // Because the call sits inside a lambda, a new ViewClickLambda is built on every click
        // rather than once.
        binding.verifyButton.setDebouncedClick(500L) { ViewClickLambda(this, 12, binding)(it) }
        binding.closeButton.setDebouncedClick(500L, PhoneVerifyHandler(fragment = this, caseIndex = 7))

        // Skip reuses the success path: it saves the number in reset mode and otherwise fires the
        // verified navigation.
        binding.skipButton.setDebouncedClick(500L, PhoneVerifyHandler(fragment = this, caseIndex = 8))
    }
}
