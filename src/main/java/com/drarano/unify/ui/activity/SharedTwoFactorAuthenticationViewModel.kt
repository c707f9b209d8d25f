package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.DispatchingCallback
import app.managemain.MultiHandler
import app.automation2.TwoFactorHandler
import app.media.ValueTrackingLiveData
import com.drarano.uaprepository.AuthType
import com.drarano.uaprepository.Repository
import app.automation2.TwoFactorAuthClient
import com.drarano.uaprepository.approvedUserClient
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getApprovedClientList
import com.drarano.uaprepository.regenerate2faAuthSession
import com.drarano.uaprepository.setAccountInfo
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Two-factor session state is exposed as LiveData. Each request registers its subscriber with
 * compositeDisposable, so all requests in flight end with the view model.
 */
class SharedTwoFactorAuthenticationViewModel(
    val openApi: Repository,
    val executor: () -> Unit,
    val workScheduler: () -> Unit,
    val uiScheduler: () -> Unit
) : BaseViewModel() {
    /** openApi under the name the two-factor settings actions read it by. */
    val repository get() = openApi
    val sessionId = MutableLiveData("")
    val token = MutableLiveData("")
    /**
     * -1 means no position is selected; reset() puts it back to -1.
     */
    val selectedPosition = MutableLiveData(-1)


    /**
     * Captured once when the view model is built, not when a request is sent.
     */
    val startSecond = MutableLiveData(getCurrentSecond())
    val loading = MutableLiveData(false)
    val successResult = MutableLiveData<Any>()
    val errorResult = MutableLiveData<Any>()
    val pendingResult = MutableLiveData<Any>()
    val emailCooldown = ValueTrackingLiveData<ArrayList<TwoFactorAuthClient>?>()
    val pushCooldown = ValueTrackingLiveData<Boolean>()
    val message = MutableLiveData("")
    val message2 = MutableLiveData("")
    /** The sign-in's API site, kept under sessionId, which the code check, resend and approval poll send to as their site. */
    val apiSite get() = sessionId

    /** The repository, under the name the two-factor settings read its stored flags by. */
    val preferences: Repository get() = openApi

    /** apiSite, under the name the code entry's verification reads it by. */
    val account get() = apiSite
    val expiredAt = MutableLiveData(0L)
    val emailOnly = MutableLiveData(false)

    var canRefresh = true
    var active = false
    var running = false
    /** Set by onPause, so the next start does not reset and request a push code again. */
    var wasPaused = false

    var firstSubscription: Disposable? = null
    var secondSubscription: Disposable? = null

    /**
     * The refresh flag is passed to approvedUserClient unchanged. The callback receives the result
     * through DispatchingCallback.
     */
    fun loadApprovedUser(
        clientId: String,
        userId: String,
        name: String,
        refresh: Boolean,
        callback: ((Any?) -> Unit)?
    ) {
        val subscriber = openApi.approvedUserClient(clientId, userId, name, refresh)
            .flatMap { TwoFactorHandler(this, 6).apply(it) as Flowable<*> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DispatchingCallback(this, 29, callback), TwoFactorHandler(this, 7))
        disposables.add(subscriber)
    }

    /** The settings page's sign-in approval flag, kept here while the page is open. */
    val twoFactorAllow = MutableLiveData(false)

    fun setTwoFactorAllow(allow: Boolean) {
        twoFactorAllow.value = allow
    }

    /** Two-factor sign-in on or off: the account info goes back with its 2fa flag; the answer reaches the page's list. */
    fun setTwoFactorEnabled(enabled: Boolean) {
        val subscriber = openApi.getAccountInfo().toFlowable()
            .flatMap { openApi.setAccountInfo(it.copy(twoFa = enabled)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ successResult.value = it }, { errorResult.value = it })
        disposables.add(subscriber)
    }

    /** The repository stores only the cleared flag: once cleared, the intro is not shown again. */
    fun setFirstTimeLaunch2FA(firstTime: Boolean) {
        if (!firstTime) openApi.saveFirstTimeLaunch2FA()
    }

    fun loadApprovedClients() {
        val subscriber = openApi.getApprovedClientList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TwoFactorHandler(this, 15), MultiHandler(28))
        disposables.add(subscriber)
    }

    /**
     * Clears the selection, the pending result and the active flag. sessionId and token are kept,
     * so a code can still be requested after a reset.
     */
    fun reset() {
        val firstSubscription = this.firstSubscription
        // Each stored subscription is disposed only when it is set and not yet disposed.
        if (firstSubscription != null && !firstSubscription.isDisposed) {
            firstSubscription.dispose()
        }
        val disposable2 = this.secondSubscription
        if (disposable2 != null && !disposable2.isDisposed) {
            disposable2.dispose()
        }
        this.selectedPosition.setValue(-1)
        this.pendingResult.setValue(null)
        this.active = false
    }

    fun requestEmailCode() {
        // Sends no request when the token or session value is null. Note that sessionId is what
        // gets passed as clientId.
        val token = this.token.value as? String ?: return
        val clientId = this.sessionId.value as? String ?: return
        val subscriber = openApi.regenerate2faAuthSession(clientId, token, AuthType.Email)
            .doOnSubscribe(TwoFactorHandler(this, 19))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TwoFactorHandler(this, 20), TwoFactorHandler(this, 21))
        disposables.add(subscriber)
    }

    /**
     * Same flow as requestEmailCode, but with AuthType.PUSH and its own handler ids.
     */
    fun requestPushCode() {
        val token = this.token.value as? String ?: return
        val clientId = this.sessionId.value as? String ?: return
        val subscriber = openApi.regenerate2faAuthSession(clientId, token, AuthType.PUSH)
            .doOnSubscribe(TwoFactorHandler(this, 16))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TwoFactorHandler(this, 17), TwoFactorHandler(this, 18))
        disposables.add(subscriber)
    }
}
