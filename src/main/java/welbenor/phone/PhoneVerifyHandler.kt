/*
 * Drives the code-verification screen. The fragment registers indices 0 to 5 as observers of
 * countdown, resend timer, verify result, navigation, error and verify-timer data, and indices 6
 * to 8 as the resend, close and skip click handlers. For the countdown, case 0 subscribes a
 * CountdownConsumer built from the view model to a one-second ticker. Case 1 renders each
 * resendTimer value, and at zero it disposes the ticker and sets verifyTimer false, which case 5
 * turns into an enabled status icon. A successful result in case 2 and a skip share one
 * save-or-navigate step chosen by resetMode.
 */
package welbenor.phone

import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import app.managemain.MultiHandler
import handlers.CountdownConsumer
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import util.PhoneAuthCallbacks
import app.media.AppUtils.disableImageView
import app.media.AppUtils.disableView
import app.media.AppUtils.enableImageView
import app.media.AppUtils.enableView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable

class PhoneVerifyHandler(
        val fragment: WelbenorPhoneVerifyFragment,
        val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Shared by cases 3 and 4, which both move the host activity to SettingsPage.Welbenor.
        val navigateToWelbenor = {
            (fragment.progressController as MainActivity).navigateTo(SettingsPage.Welbenor)
        }

        when (caseIndex) {
            0 -> {
                val countdownTime = value as Long
                val binding = fragment.viewBinding

                // Zero or a negative value starts no ticker and leaves the resend text as it is.
                if (countdownTime > 0) {
                    val resendTextView = binding.resendText
                    // The label shows "(59)" at once, before any tick is delivered to the main
                    // thread.
                    resendTextView.text = fragment.getString(2131755480) + "(59)"

                    val model = fragment.verifyViewModel
                    // emits once per second to drive the resend countdown
                    val ticker = Observable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    // The subscription is kept in the view model's disposables so that case 1 can
                    // stop it by clearing them.
                    val subscriber = ticker.subscribe(CountdownConsumer(model, countdownTime), MultiHandler(28))
                    model.disposables.add(subscriber)
                    // The resend text stays disabled until case 1 sees a value of zero or less.
                    resendTextView.disableView()
                }
            }
            1 -> {
                val timeLeft = value as Int
                val binding = fragment.viewBinding
                val resendTextView = binding.resendText

                // For example, 30 shows the label plus "(30)" and keeps verifyTimer true, while 0
                // resets the label, re-enables resend and sets verifyTimer false.
                if (timeLeft <= 0) {
                    // Clearing stops the ticker from case 0, along with anything else held in the
                    // same disposables.
                    fragment.verifyViewModel.disposables.clear()
                    resendTextView.text = fragment.getString(2131755480)
                    resendTextView.enableView()
                    fragment.verifyViewModel.verifyTimer.value = false
                } else {
                    resendTextView.text = "${fragment.getString(2131755480)}($timeLeft)"
                    // While verifyTimer is true, the fragment's reload() is skipped and case 5
                    // disables the status icon.
                    fragment.verifyViewModel.verifyTimer.value = true
                }
            }
            2 -> {
                val isVerified = value as Boolean?
                val binding = fragment.viewBinding

                // Any earlier error text is cleared on every result, success or not.
                binding.errorText.text = ""

                // A null result takes the failure path.
                if (isVerified == true) {
                    if (fragment.resetMode) {
                        // In reset mode the new number is saved for profileId before the resend
                        // navigation fires; otherwise only the verified navigation fires.
                        fragment.sharedViewModel.saveLocation(
                                fragment.profileId,
                                fragment.sharedViewModel.location.phone
                        )
                        fragment.verifyViewModel.onNavigateResendLiveData()
                    } else {
                        fragment.verifyViewModel.onNavigateVerifiedLiveData()
                    }
                } else {
                    // On failure the typed code is cleared and a dialog with a single OK button is
                    // shown.
                    binding.etCode.setText("")
                    val dialogHost = fragment.dialogHost
                    val title = fragment.getString(2131758541)
                    val message = fragment.getString(2131757328)
                    val okButton = PositiveButton(null, fragment.getString(R.string.pop_btn_ok))
                    (dialogHost as MainActivity).showDialog(
                            DialogCondition(title, message, okButton)
                    )
                }
            }
            3 -> {
                navigateToWelbenor()
            }
            4 -> {
                val errorMessage = value as String?
                navigateToWelbenor()
                fragment.viewBinding.errorText.text = errorMessage
            }
            5 -> {
                val isVerifyTimerRunning = value as Boolean?
                val binding = fragment.viewBinding
                val statusIcon = binding.statusIcon

                if (isVerifyTimerRunning == true) {
                    disableImageView(statusIcon)
                } else {
                    enableImageView(statusIcon)
                }
            }
            6 -> {
                (fragment.progressController as MainActivity).addLinkType(SettingsPage.Welbenor)
                val sharedVm = fragment.sharedViewModel
                val activity = fragment.requireActivity()
                // This is the same "1"-prefixed number the phone screen stored, e.g.
                // "+12025550123".
                val phoneNumber = "+${sharedVm.location.phone}"

                val helper = sharedVm.phoneAuthHelper
                helper.listener = sharedVm

                val builder = PhoneAuthOptions.newBuilder(helper.auth as FirebaseAuth)
                        .setPhoneNumber(phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(activity)
                        .setCallbacks(helper.callbacks as PhoneAuthCallbacks)
                // Precondition: the helper must already hold a resend token from an earlier
                // request, because the next line asserts it is non-null.
                val resendToken = helper.resendToken as PhoneAuthProvider.ForceResendingToken?
                val authOptions = builder.setForceResendingToken(resendToken!!).build()

                PhoneAuthProvider.verifyPhoneNumber(authOptions)
            }
            7 -> {
                val dialogHost = fragment.dialogHost
                val title = fragment.getString(2131757361)
                val message = fragment.getString(2131757360)
                val cancelButton = NeutralButton(fragment.getString(R.string.pop_btn_cancel))
                // Same dialog as the phone screen's close button, and the same leave action
                // (back out of the page).
                val leaveButton = PositiveButton({ fragment.presenter.navigateBack() }, fragment.getString(R.string.nav_right_leave))
                (dialogHost as MainActivity).showDialog(
                        DialogCondition(title, message, leaveButton, cancelButton)
                )
            }
            else -> {
                // Skip follows the same path as a successful verification in case 2.
                if (fragment.resetMode) {
                    fragment.sharedViewModel.saveLocation(
                            fragment.profileId,
                            fragment.sharedViewModel.location.phone
                    )
                    fragment.verifyViewModel.onNavigateResendLiveData()
                } else {
                    fragment.verifyViewModel.onNavigateVerifiedLiveData()
                }
            }
        }
    }
}
