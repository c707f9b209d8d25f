/*
 * Holds the sign-up form as LiveData fields that start empty, with termsAccepted false, and reset
 * restores those values. The signUpCallback function stays private and is reached only through
 * runCallback, while navigator and callback are exposed directly. logout asks the repository to
 * log out with false, ignores a successful result, prints any error's stack trace and adds the
 * subscription to disposables.
 */
package com.drarano.unify.ui.login.signup

import androidx.lifecycle.MutableLiveData
import app.media.ValueTrackingLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SignUpViewModel(
    val openApi: Repository,
    signUpCallback: () -> Unit,
    navigator: () -> Unit,
    callback: () -> Unit
) : BaseViewModel() {

    val emailInput: MutableLiveData<String> = MutableLiveData("")
    val passwordInput: MutableLiveData<String> = MutableLiveData("")
    val confirmInput: MutableLiveData<String> = MutableLiveData("")
    val nameInput: MutableLiveData<String> = MutableLiveData("")
    val termsAccepted: MutableLiveData<Boolean> = MutableLiveData(false)

    val signUpError = MutableLiveData<Throwable?>()

    val events: ValueTrackingLiveData<Boolean> = ValueTrackingLiveData()

    private val signUpCallback: () -> Unit = signUpCallback
    val navigator: () -> Unit = navigator
    val callback: () -> Unit = callback

    /**
     * Puts every form field back to its starting value.
     */
    fun reset() {
        // Uses value, not postValue, so reset must be called on the main thread.
        emailInput.value = ""
        passwordInput.value = ""
        confirmInput.value = ""
        nameInput.value = ""
        termsAccepted.value = false
    }

    fun runCallback() {
        signUpCallback()
    }

    fun logout() {
        val disposable = openApi.logout(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, Throwable::printStackTrace)
        disposables.add(disposable)
    }
}
