package com.drarano.unify.ui.login.main

import app.media.ValueTrackingLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Only stores the callbacks and event streams it is given, and calls none of the callbacks itself.
 */
class LoginViewModel(
    val repository: Repository,
    loginCallback: () -> Unit,
    signInCallback: () -> Unit,
    handler: (Any?) -> Unit,
    signUpCallback: () -> Unit,
    forgotCallback: () -> Unit
) : BaseViewModel() {
    /**
     * Each action has its own stream so observers of one do not receive the others.
     */
    val loginEvents: ValueTrackingLiveData<Boolean> = ValueTrackingLiveData()

    val signInEvents: ValueTrackingLiveData<Boolean> = ValueTrackingLiveData()

    val signUpEvents: ValueTrackingLiveData<Boolean> = ValueTrackingLiveData()

    val loginCallback: () -> Unit = loginCallback
    val signInCallback: () -> Unit = signInCallback
    val signUpCallback: () -> Unit = signUpCallback

    /** The third-party (Google, Facebook, Apple) sign-in page; its flag says sign-in (true) or sign-up wording. */
    val oauthSignInCallback: (Any?) -> Unit = handler

    val onBiometricFailed: () -> Unit = forgotCallback

    /** The same callback under the name the login's biometric callback (app.media.BiometricCallback) uses. */
    val forgotCallback: () -> Unit get() = onBiometricFailed
}
