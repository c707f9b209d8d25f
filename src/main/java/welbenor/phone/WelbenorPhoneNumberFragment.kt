/*
 * Hosts the phone-number entry screen. It inflates and checks its layout by hand, reads profileId
 * and reset mode from the arguments, and wires live data and clicks to the handler classes.
 * setupViews registers PhoneNumberFragmentHandler cases 0 to 2 on the shared view model's
 * settings, navigation and error data. setupListeners attaches PhoneSubmitHandler to the send and
 * next buttons and PhoneNumberFragmentHandler case 3 to the close button. The handlers read
 * viewBinding, the view models, profileId and resetMode back from this fragment, so these members
 * must stay accessible to them.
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
import bindings.PhoneNumberBinding
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneNumberViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils.disableView
import app.media.AppUtils.hideView
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.ralvalix.TextChangeWatcher

class WelbenorPhoneNumberFragment : BaseFragment<PhoneNumberBinding>() {

    /**
     * Koin scopes this view model to this fragment.
     */
    val phoneNumberViewModel: WelbenorPhoneNumberViewModel by viewModel()

    /**
     * Koin scopes this view model to the activity, so the verify screen sees the same location and
     * phone number set here.
     */
    val sharedViewModel: SharedWelbenorViewModel by sharedViewModel()

    /**
     * Set from the "isResetMode" argument, defaulting to false; when true, the close button is
     * hidden and the subtitle text changes.
     */
    var resetMode = false

    /**
     * Set from the "profileId" argument; Bundle.getInt gives 0 when the key is absent.
     */
    var profileId = 0

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PhoneNumberBinding {
        val root = inflater.inflate(2131493125, container, false)
        // Each required view lookup throws a NullPointerException naming the missing ID, so a
        // layout lacking any of them fails while the binding is being built.
        val sendButton = ViewBindings.findChildViewById<Button>(root, R.id.send_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.send_button)}")
        val nextButton = ViewBindings.findChildViewById<Button>(root, R.id.next_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.next_button)}")
        val etPhone = ViewBindings.findChildViewById<TextInputEditText>(root, R.id.et_phone)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.et_phone)}")
        // Checked for presence only and not kept in the binding.
        ViewBindings.findChildViewById<ImageView>(root, R.id.circleFeedbackView)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.circleFeedbackView)}")
        val closeButton = ViewBindings.findChildViewById<ImageView>(root, R.id.close_button)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.close_button)}")
        ViewBindings.findChildViewById<LinearLayout>(root, R.id.nextButtonLayout)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.nextButtonLayout)}")
        ViewBindings.findChildViewById<RelativeLayout>(root, R.id.screenLayout)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.screenLayout)}")
        val phoneLayout = ViewBindings.findChildViewById<TextInputLayout>(root, R.id.phone_layout)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.phone_layout)}")
        val subtitle = ViewBindings.findChildViewById<TextView>(root, R.id.subtitle)
                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.subtitle)}")
        return PhoneNumberBinding(
                root as ConstraintLayout,
                sendButton,
                nextButton,
                etPhone,
                closeButton,
                phoneLayout,
                subtitle
        )
    }

    override fun setupViews() {
        observeLiveData(sharedViewModel.welbenorSettings, this, PhoneNumberFragmentHandler(this, 0))
        observeLiveData(sharedViewModel.navigateLiveData, this, PhoneNumberFragmentHandler(this, 1))
        observeLiveData(sharedViewModel.errorLiveData, this, PhoneNumberFragmentHandler(this, 2))
    }

    override fun setupListeners() {
        val binding = viewBinding
        // Without arguments, profileId stays 0 and resetMode stays false.
        arguments?.let { bundle ->
            profileId = bundle.getInt("profileId")
            resetMode = bundle.getBoolean("isResetMode", false)
        }
        // Send starts disabled.
        binding.sendButton.disableView()
        binding.etPhone.addTextChangedListener(TextChangeWatcher(binding, 6))
        val closeButton = binding.closeButton
        // In reset mode the close button is hidden, so its leave dialog cannot be opened from this
        // screen.
        if (resetMode) {
            closeButton.hideView()
            binding.subtitle.text = getString(2131757702)
        }
        val sendClickHandler = PhoneSubmitHandler(binding, this, 0)

        // All three clicks use a 500 ms debounce; send passes index 0 and next passes index 1 to
        // PhoneSubmitHandler.
        binding.sendButton.setDebouncedClick(500L, sendClickHandler)
        val closeClickHandler = PhoneNumberFragmentHandler(fragment = this, caseIndex = 3)

        closeButton.setDebouncedClick(500L, closeClickHandler)
        val nextClickHandler = PhoneSubmitHandler(binding, this, 1)

        binding.nextButton.setDebouncedClick(500L, nextClickHandler)
    }

    override fun onBeforeReload() {
        // Drops focus from the phone field before the screen reloads.
        viewBinding.etPhone.clearFocus()
    }
}
