/*
 * Drives the e-mail and password sign-in screen. It checks the two inputs, gets a token, reads the
 * account's agreement flags, then calls signInCallback when both are accepted or navigator
 * otherwise. Each request runs on the io scheduler and delivers its result on the main thread. So
 * subscriber code sets LiveData with value, while doOnSuccess steps, still on the io thread, use
 * postValue. Failures and empty input are reported through lastError, and every subscription is
 * added to disposables.
 */
package com.drarano.unify.ui.login.signin

import androidx.lifecycle.MutableLiveData
import app.events.EmptyInputEvent
import app.media.ValueTrackingLiveData
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getPromotion
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.readUserEmail
import com.drarano.uaprepository.readUserPassword
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class SignInViewModel(
    val openApi: Repository,
    signInCallback: () -> Unit,
    navigator: () -> Unit
) : BaseViewModel() {
    val promotions: MutableLiveData<List<Promotion>> = MutableLiveData()

    val events: ValueTrackingLiveData<Boolean> = ValueTrackingLiveData()

    /** Set true once signed in, so the screen reloads the account's data. */
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    /** Backs the email input. */
    val emailInput: MutableLiveData<String> = MutableLiveData("")

    /** Backs the password input. */
    val passwordInput: MutableLiveData<String> = MutableLiveData("")

    val signInCallback: () -> Unit = signInCallback
    val navigator: () -> Unit = navigator

    fun logout() {
        val disposable = openApi.logout(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, Throwable::printStackTrace)
        disposables.add(disposable)
    }

    /**
     * Publishes the server's promotions; loading is posted false on success, before the list
     * reaches promotions.
     */
    fun loadPromotions() {
        // Null entries are dropped before the list is published, and errors go to lastError.
        val disposable = openApi.getPromotion()
            .map { list: List<Promotion> -> list.filterNotNull() }
            .doOnSuccess { loading.postValue(false) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list -> promotions.value = list },
                { error -> lastError.value = error }
            )
        disposables.add(disposable)
    }

    fun signIn(stayLoggedIn: Boolean) {
        val email = emailInput.value
        val password = passwordInput.value

        // Null or empty values in either field stop here with an EmptyInputEvent, so no request is
        // sent; for example, an e-mail with an empty password fails at once.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            lastError.value = EmptyInputEvent()
            return
        }

        // The token call must succeed before getAccountInfo runs. The flag check uses == true, so
        // a null tos_agree or privacy_policy_agree counts as not accepted: true and null gives
        // false and leads to navigator().
        val disposable = Single.fromCallable { Pair(email, password) }
            .flatMap { (mail, pass) -> openApi.getUserTokenByUserPass(mail, pass) }
            .flatMap { openApi.getAccountInfo() }
            .map { info -> listOf(info.tos_agree, info.privacy_policy_agree) }
            .map { agreements -> agreements.all { it == true } }
            // true: signed in, SignInFragment's observer loads the account's data.
            .doOnSuccess { loading.postValue(true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { allAccepted -> if (allAccepted) signInCallback() else navigator() },
                { error ->
                    loading.value = false
                    lastError.value = error
                }
            )
        disposables.add(disposable)
    }

    /**
     * Runs once the fingerprint is confirmed: signs in again with the e-mail and password kept
     * from the last sign-in.
     */
    fun signInWithBiometric() {
        // Overwrites both inputs with the stored credentials, so empty stored values end in
        // signIn's EmptyInputEvent rather than a request.
        emailInput.value = openApi.readUserEmail()
        passwordInput.value = openApi.readUserPassword()
        signIn(true)
    }
}
