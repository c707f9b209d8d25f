package login

import app.media.PhoneVerificationCallbacks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider

/**
 * The phone sign-in helper of the monitoring service's phone screens (Firebase phone auth): it keeps
 * the verification id and resend token of the last code sent and reports the outcome to its view
 * model (a SharedWelbenorViewModel) through [callbacks].
 */
class DurationPickerBinding(var viewModel: Any?) {
    var verificationId: String? = null
    var resendToken: PhoneAuthProvider.ForceResendingToken? = null

    /** Read on first use, after the application has set Firebase up. */
    val auth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks = PhoneVerificationCallbacks(this)

    /** The view model under the names the phone screens and the sign-in listener use. */
    var listener: Any?
        get() = viewModel
        set(value) { viewModel = value }
    val sharedViewModel: Any? get() = viewModel
    val firebaseAuth: FirebaseAuth get() = auth
}
