/*
 * Handles the send and next clicks of the phone-entry screen, and needs at least 10 characters in
 * the field before either does anything. Shorter input only shows an error on the layout. Case 0
 * stores the number and starts Firebase phone verification for it, while any other index stores it
 * and runs the phone use case with no verification request. Both store the number on the shared
 * view model with a "1" prefix, which the number screen strips again and the verify screen shows
 * after a "+".
 */
package welbenor.phone

import bindings.PhoneNumberBinding
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import app.automation2.SettingsPage
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import util.PhoneAuthCallbacks

class PhoneSubmitHandler(
        val binding: PhoneNumberBinding,
        val fragment: WelbenorPhoneNumberFragment,
        val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // CASE 0 — R.id.send_button
                if (binding.etPhone.text.toString().length < 10) {
                    binding.phoneLayout.error = fragment.getString(2131756968)
                } else {
                    val model = fragment.sharedViewModel
                    model.location.phone = "1${binding.etPhone.text.toString()}"
                    val act = fragment.requireActivity()
                    // For example, typing 2025550123 stores "12025550123" and dials
                    // "+12025550123".
                    val phoneNumber = "+${model.location.phone}"
                    val helper = model.phoneAuthHelper
                    // The shared view model is set as the helper's listener before the request is
                    // made.
                    helper.listener = model
                    // Uses the helper's auth instance and callbacks, a 60 second timeout, and the
                    // current activity.
                    PhoneAuthProvider.verifyPhoneNumber(
                            PhoneAuthOptions.newBuilder(helper.auth as FirebaseAuth)
                                    .setPhoneNumber(phoneNumber)
                                    .setTimeout(60L, TimeUnit.SECONDS)
                                    .setActivity(act)
                                    .setCallbacks(helper.callbacks as PhoneAuthCallbacks)
                                    .build()
                    )
                    (fragment.progressController as MainActivity).addLinkType(SettingsPage.Welbenor)
                }
            }
            else -> {
                // CASE 1 — R.id.next_button
                if (binding.etPhone.text.toString().length < 10) {
                    binding.phoneLayout.error = fragment.getString(2131756968)
                } else {
                    val model = fragment.sharedViewModel
                    model.location.phone = "1${binding.etPhone.text.toString()}"
                    // Same storing step as send, but no verification request is made.
                    fragment.phoneNumberViewModel.phoneUseCase(fragment.profileId, fragment.resetMode)
                }
            }
        }
    }
}
