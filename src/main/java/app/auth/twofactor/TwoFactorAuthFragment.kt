/*
 * Drives a PIN entry screen from a shared two-factor view model. createViewBinding inflates the
 * layout and gathers its views into a PinEntryBinding. setupViews binds the model's LiveData to
 * the countdown text, resend label, input and button enabling and loading state, and
 * setupListeners sends clicks and typed PIN text back to the model. Unless a result is already
 * pending, onStartHook resets the model and starts a 500 ms interval whose ticks reach
 * TwoFactorHandler on the main thread, and it leaves that subscription on the model.
 */
package app.auth.twofactor

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.automation2.TwoFactorHandler
import app.binding.PinEntryBinding
import app.ralvalix.TextChangeWatcher
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import app.managemain.MultiHandler
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.chaos.view.PinView
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TwoFactorAuthFragment : BaseFragment<PinEntryBinding>() {
    /**
     * The view model is created on first read by SharedViewModelProvider;
     * LazyThreadSafetyMode.NONE skips locking, so it must only be read from one thread.
     */
    private val viewModel =
        lazy(LazyThreadSafetyMode.NONE, SharedViewModelProvider(this, ViewModelStoreProvider(26, this), 26))

    /**
     * Casts on every read, so a provider that yields another type throws ClassCastException here.
     */
    internal val twoFactorViewModel get() = viewModel.value as SharedTwoFactorAuthenticationViewModel

    // The base behaviour runs only from the message label click.
    override fun reload() {
    }

    /**
     * Looks up nine child views in a fixed order and stops at the first absent one; id is set
     * before each lookup, so the exception below names exactly that view. The TextView in the
     * fourth lookup must exist but is not kept in the binding.
     */
    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): PinEntryBinding {
        val view = inflater.inflate(2131493341, group, false)
        var id = 2131296460
        val submitButton = ViewBindings.findChildViewById<Button>(view, 2131296460)
        if (submitButton != null) {
            id = 2131297261
            val iconImage = ViewBindings.findChildViewById<ImageView>(view, 2131297261)
            if (iconImage != null) {
                id = 2131297819
                val pinInput = ViewBindings.findChildViewById<PinView>(view, 2131297819)
                if (pinInput != null) {
                    id = 2131298141
                    if (ViewBindings.findChildViewById<TextView>(view, 2131298141) != null) {
                        id = 2131298315
                        val digitOne = ViewBindings.findChildViewById<TextView>(view, 2131298315)
                        if (digitOne != null) {
                            id = 2131298437
                            val digitTwo = ViewBindings.findChildViewById<TextView>(view, 2131298437)
                            if (digitTwo != null) {
                                id = 2131298594
                                val digitThree = ViewBindings.findChildViewById<TextView>(view, 2131298594)
                                if (digitThree != null) {
                                    id = 2131298699
                                    val digitFour = ViewBindings.findChildViewById<TextView>(view, 2131298699)
                                    if (digitFour != null) {
                                        id = 2131298706
                                        val messageLabel = ViewBindings.findChildViewById<TextView>(view, 2131298706)
                                        if (messageLabel != null) {
                                            // The root is cast to ConstraintLayout, so a layout
                                            // with another root type throws ClassCastException.
                                            return PinEntryBinding(
                                                view as ConstraintLayout, submitButton, iconImage, pinInput,
                                                digitOne, digitTwo, digitThree, digitFour, messageLabel
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        twoFactorViewModel.message.observeLiveData(this) {
            viewBinding.digitFour.text = it
        }
        // Null values are skipped; any other value redraws the countdown and decides which of the
        // PIN input and the submit button is enabled.
        twoFactorViewModel.selectedPosition.observeLiveData(this) { timer ->
            if (timer == null) return@observeLiveData
            viewBinding.apply {
                // For 125 the text is "2 m 5 s": m sits at index 2 and s at index 6, and each span
                // below resizes only that one unit letter.
                val text = "${timer / 60} m ${timer % 60} s"
                val spannable = SpannableString(text)
                spannable.setSpan(AbsoluteSizeSpan(AppUtils.getScaledTextSizePx()), text.indexOf("m"), text.indexOf("m") + 1, 33)
                spannable.setSpan(AbsoluteSizeSpan(AppUtils.getScaledTextSizePx()), text.indexOf("s"), text.indexOf("s") + 1, 33)
                digitOne.text = spannable
                // With 125 left, the countdown shows, the PIN input is enabled and submit is
                // disabled; at 0 the countdown hides, the input locks, submit unlocks and
                // digitThree switches to the send-again text.
                AppUtils.setViewVisible(digitOne, timer > 0)
                digitThree.text = if (timer == 0) getString(R.string.send_pin_again) else getString(R.string.send_pin)
                AppUtils.setViewEnabled(pinInput, timer > 0)
                AppUtils.setViewEnabled(submitButton, timer <= 0)
            }
        }

        // A true value shows digitTwo and clears any typed PIN; false or null only hides digitTwo.
        twoFactorViewModel.pushCooldown.observeLiveData(this) {
            viewBinding.apply {
                AppUtils.setViewVisible(digitTwo, it == true)
                if (it == true) pinInput.setText("")
            }
        }

        twoFactorViewModel.loading.observeLiveData(this) {
            // Null is ignored; true hides messageLabel and false shows it, so the label that
            // triggers reload cannot be tapped while loading.
            if (it == null) return@observeLiveData
            viewBinding.apply {
                if (it) AppUtils.hideView(messageLabel) else AppUtils.showView(messageLabel)
            }
        }
    }

    override fun setupListeners() {
        viewBinding.apply {
            // Submit asks the model for an email code; setupViews enables it only when the timer
            // is zero or below.
            submitButton.setDebouncedClick(500L) {
                twoFactorViewModel.requestEmailCode()
            }
            pinInput.addTextChangedListener(TextChangeWatcher(this@TwoFactorAuthFragment, 10))
            iconImage.setDebouncedClick(500L) {
                twoFactorViewModel.uiScheduler.invoke()
            }
            messageLabel.setDebouncedClick(500L) { super@TwoFactorAuthFragment.reload() }
        }
    }

    override fun onStartHook() {
        val model = twoFactorViewModel
        // != true treats a null pendingResult like false, so the timer also starts before any
        // result is set; when it is true, nothing is reset or started.
        if (model.pendingResult.value != true) {
            // This runs before the timer subscription is replaced below.
            model.reset()
            val unit = TimeUnit.MILLISECONDS
            // The first tick comes 500 ms after subscribing and then every 500 ms on the
            // computation scheduler; observeOn moves each tick to the main thread before the
            // handler sees it.
            val timer = Observable.interval(500L, 500L, unit, Schedulers.computation()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            val observer = timer.subscribe(TwoFactorHandler(model, 22), MultiHandler(28))
            // The disposable and the active flag are stored on the model, so the running timer is
            // recorded there and not in the fragment.
            model.secondSubscription = observer
            model.active = true
        }
    }
}
