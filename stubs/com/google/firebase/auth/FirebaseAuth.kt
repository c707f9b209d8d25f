// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does
// not serve. It is a sign-in service: this stand-in never signs anyone in. There is no current
// user, every sign-in task fails, and phone verification reports a failure to its callbacks.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.util.concurrent.TimeUnit

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuthWebException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

abstract class AuthCredential(val provider: String)

class PhoneAuthCredential internal constructor(val verificationId: String, val smsCode: String?) :
    AuthCredential(PhoneAuthProvider.PROVIDER_ID)

class OAuthCredential(provider: String, val idToken: String?, val accessToken: String?) : AuthCredential(provider)

interface UserInfo {
    val providerId: String
    val email: String?
}

abstract class FirebaseUser : UserInfo {
    abstract val providerData: List<UserInfo>
    abstract fun startActivityForReauthenticateWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult>
}

interface AuthResult {
    val user: FirebaseUser?
    val credential: AuthCredential?
}

class ActionCodeSettings private constructor(val url: String) {
    class Builder internal constructor() {
        private var url = ""
        fun setUrl(url: String) = apply { this.url = url }
        fun build() = ActionCodeSettings(url)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class OAuthProvider private constructor(val providerId: String, val scopes: List<String>, val customParameters: Map<String, String>) {
    class Builder internal constructor(private val providerId: String) {
        private var scopes = emptyList<String>()
        private val parameters = LinkedHashMap<String, String>()
        fun setScopes(scopes: List<String>) = apply { this.scopes = scopes.toList() }
        fun addCustomParameter(name: String, value: String) = apply { parameters[name] = value }
        fun build() = OAuthProvider(providerId, scopes, parameters.toMap())
    }

    companion object {
        @JvmStatic fun newBuilder(providerId: String, auth: FirebaseAuth) = Builder(providerId)
    }
}

class FirebaseAuth private constructor(val app: FirebaseApp) {

    /** Nobody is signed in: this stand-in never signs anyone in. */
    val currentUser: FirebaseUser? get() = null

    val pendingAuthResult: Task<AuthResult>? get() = null

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = unavailable()

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> = unavailable()

    fun signOut() {}

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        internal fun <T> unavailable(): Task<T> =
            Tasks.forException(FirebaseAuthException("ERROR_INTERNAL_ERROR", "Firebase sign-in is not available here"))

        @JvmStatic fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        @JvmStatic @Synchronized fun getInstance(app: FirebaseApp): FirebaseAuth =
            instances.getOrPut(app.name) { FirebaseAuth(app) }
    }
}

class PhoneAuthOptions private constructor(
    val auth: FirebaseAuth,
    val phoneNumber: String?,
    val timeoutSeconds: Long,
    val activity: Activity?,
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks?,
    val forceResendingToken: PhoneAuthProvider.ForceResendingToken?
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var timeoutSeconds = 0L
        private var activity: Activity? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null
        private var token: PhoneAuthProvider.ForceResendingToken? = null
        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit) = apply { timeoutSeconds = unit.toSeconds(timeout) }
        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun setForceResendingToken(token: PhoneAuthProvider.ForceResendingToken) = apply { this.token = token }
        fun build(): PhoneAuthOptions {
            requireNotNull(phoneNumber) { "You must specify a phone number" }
            requireNotNull(callbacks) { "You must specify callbacks" }
            return PhoneAuthOptions(auth, phoneNumber, timeoutSeconds, activity, callbacks, token)
        }
    }

    companion object {
        @JvmStatic fun newBuilder(auth: FirebaseAuth) = Builder(auth)
    }
}

class PhoneAuthProvider private constructor() {

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        open fun onCodeSent(verificationId: String, forceResendingToken: ForceResendingToken) {}
        open fun onCodeAutoRetrievalTimeOut(verificationId: String) {}
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(exception: FirebaseException)
    }

    companion object {
        const val PROVIDER_ID = "phone"

        /** No code is sent: the callbacks hear of the failure on the main thread. */
        @JvmStatic fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks ?: return
            Handler(Looper.getMainLooper()).post {
                callbacks.onVerificationFailed(
                    FirebaseAuthException("ERROR_INTERNAL_ERROR", "Phone verification is not available here")
                )
            }
        }

        @JvmStatic fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}
