// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does
// not serve. It is a sign-in service: this stand-in keeps no current user. A provider's sign-in (Apple's)
// opens the provider's page, which the host answers for the user (answerProviderSignIn): the provider's
// user and its token, or the page closed. Phone verification works: a number is "sent"
// a six-digit code (logged, and read with PhoneAuthProvider.smsCode as the phone's owner would), and
// signing in with that code's credential succeeds; any other code fails.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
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

/** A provider's sign-in: its user, the e-mail it signed in with, and the provider's token as both tokens of its credential. */
private class ProviderAuthResult(provider: String, mail: String, token: String) : AuthResult {
    override val credential = OAuthCredential(provider, token, token)
    override val user = object : FirebaseUser() {
        override val providerId = provider
        override val email = mail
        override val providerData = listOf<UserInfo>(this)
        override fun startActivityForReauthenticateWithProvider(activity: Activity, provider: OAuthProvider) = FirebaseAuth.unavailable<AuthResult>()
    }
}

/** A phone sign-in's result: the check of the number is all it gives (no user is kept). */
private class PhoneAuthResult(override val credential: AuthCredential?) : AuthResult {
    override val user: FirebaseUser? get() = null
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

    /** Nobody is signed in: this stand-in keeps no user. */
    val currentUser: FirebaseUser? get() = null

    val pendingAuthResult: Task<AuthResult>? get() = null

    /** A phone credential with the code sent under its verification id signs in; anything else fails. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = when {
        credential !is PhoneAuthCredential -> unavailable()
        PhoneAuthProvider.codeOf(credential.verificationId) == credential.smsCode ->
            Tasks.forResult(PhoneAuthResult(credential))
        else -> Tasks.forException(FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE", "The SMS code is not the one sent"))
    }

    /** The provider's sign-in page opens (logged); its answer comes from the host (answerProviderSignIn). */
    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        println("Firebase stand-in: ${provider.providerId} sign-in page open")
        return TaskCompletionSource<AuthResult>().also { pending = it to provider.providerId }.task
    }

    fun signOut() {}

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()
        private var pending: Pair<TaskCompletionSource<AuthResult>, String>? = null

        /** The open provider page answers: signed in as [email] with the provider's [token], or (null) closed by the user. */
        @JvmStatic fun answerProviderSignIn(email: String?, token: String?) {
            val (source, providerId) = pending ?: error("no provider sign-in page is open")
            pending = null
            if (email == null || token == null) source.setException(FirebaseAuthWebException("ERROR_WEB_CONTEXT_CANCELED", "The user closed the sign-in page"))
            else source.setResult(ProviderAuthResult(providerId, email, token))
        }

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

        /** The codes sent: verification id to (phone number, code). */
        private val sent = LinkedHashMap<String, Pair<String, String>>()
        private val random = SecureRandom()

        /** A new code is "texted" to the number (logged): the callbacks hear its verification id on the main thread. */
        @JvmStatic fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks ?: return
            val id = UUID.randomUUID().toString()
            val code = String.format("%06d", random.nextInt(1_000_000))
            synchronized(sent) { sent[id] = options.phoneNumber!! to code }
            println("Firebase stand-in: SMS code for ${options.phoneNumber}: $code")
            Handler(Looper.getMainLooper()).post { callbacks.onCodeSent(id, options.forceResendingToken ?: ForceResendingToken()) }
        }

        /** The latest code texted to [phoneNumber] (as "+15551234567"), or null. */
        @JvmStatic fun smsCode(phoneNumber: String): String? = synchronized(sent) { sent.values.lastOrNull { it.first == phoneNumber }?.second }

        internal fun codeOf(verificationId: String): String? = synchronized(sent) { sent[verificationId]?.second }

        @JvmStatic fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}
