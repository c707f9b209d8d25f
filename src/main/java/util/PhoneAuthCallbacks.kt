package util

import com.google.firebase.auth.PhoneAuthProvider

/** Firebase's phone verification callbacks, under the name the Welbenor phone screens use. */
typealias PhoneAuthCallbacks = PhoneAuthProvider.OnVerificationStateChangedCallbacks
