/*
 * Receives Firebase phone-auth verification events and reflects them in the binding and its shared
 * view model. When a code is sent, the verification id and resend token are stored on the binding,
 * and the view model enters the verifying state with a countdown value. A failure clears that
 * state and publishes an error message. The timeout and completion events only write to the log.
 */
package app.media

import android.util.Log
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import login.DurationPickerBinding

class PhoneVerificationCallbacks(private val owner: DurationPickerBinding
) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
        val tag = "PhoneLoginUtils"
        Log.d(tag, "onCodeAutoRetrievalTimeOut = $verificationId" )
        super.onCodeAutoRetrievalTimeOut(verificationId)
    }

    override fun onCodeSent(vId: String, forceResendingToken: PhoneAuthProvider.ForceResendingToken) {
        super.onCodeSent(vId, forceResendingToken)

        // Store the verificationId and token in the owner
        owner.verificationId = vId
        owner.resendToken = forceResendingToken

        val tag = "PhoneLoginUtils"
        Log.d(tag, "PhoneAuthProvider verificationId = $vId" )

        // Update UI state
        (owner.viewModel as SharedWelbenorViewModel?)?.apply {
            // If the binding has no view model, the nullable cast yields null and none of these
            // updates happen.
            isVerifying.value = true
            countdownSeconds.value =getCurrentSecond()
        }
    }

    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
        // Auto-retrieval or instant verification
        phoneAuthCredential.smsCode?.let {
            // The log line is written only when the credential carries an SMS code, and the
            // credential is not otherwise used here.
            val tag = "PhoneLoginUtils"
            Log.d(tag, "PhoneAuthProvider OTP code received" )
        }
    }

    override fun onVerificationFailed(e: FirebaseException) {
        val tag = "PhoneLoginUtils"
        Log.e(tag, "FirebaseException = ${e.message}" )

        var message: String? = e.message

        // A too-many-requests failure swaps Firebase's text for the app's string resource. Other
        // failures keep e.message, and a null message becomes "Unknown Error".
        if (e is FirebaseTooManyRequestsException) {
            // Customize the message for this specific case
            message = FirebaseApp.getInstance().applicationContext.getString(R.string.error_too_many_requests)
        }

        (owner.viewModel as SharedWelbenorViewModel?)?.apply {
            isVerifying.value = false
            countdownSeconds.value = 0L

            // Use the potentially customized message
            errorMessage.value = message ?: "Unknown Error"
        }
    }
}
