package com.drarano.unify.ui.activity

import R9.b_2
import aa.D_2
import androidx.lifecycle.MutableLiveData
import app.ui.callbacks.DispatchingCallback
import app.managemain.MultiHandler
import app.automation2.TwoFactorHandler
import app.media.ValueTrackingLiveData
import com.drarano.uaprepository.AuthType
import com.drarano.uaprepository.Repository
import app.automation2.TwoFactorAuthClient
import com.drarano.uaprepository.approvedUserClient
import com.drarano.uaprepository.getApprovedClientList
import com.drarano.uaprepository.regenerate2faAuthSession
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.base.BaseViewModel
import ga.c_2

/**
 * Two-factor session state is exposed as LiveData. Each request registers its subscriber with
 * compositeDisposable, so all requests in flight end with the view model.
 */
class SharedTwoFactorAuthenticationViewModel(
    private val openApi: Repository,
    private val executor: () -> Unit,
    private val workScheduler: () -> Unit,
    private val uiScheduler: () -> Unit
) : BaseViewModel() {
    private val sessionId = MutableLiveData("")
    private val token = MutableLiveData("")
    /**
     * -1 means no position is selected; reset() puts it back to -1.
     */
    private val selectedPosition = MutableLiveData(-1)


    /**
     * Captured once when the view model is built, not when a request is sent.
     */
    private val startSecond = MutableLiveData(getCurrentSecond())
    private val loading = MutableLiveData(false)
    private val successResult = MutableLiveData<Any>()
    private val errorResult = MutableLiveData<Any>()
    private val pendingResult = MutableLiveData<Any>()
    val emailCooldown = ValueTrackingLiveData<ArrayList<TwoFactorAuthClient>?>()
    private val pushCooldown = ValueTrackingLiveData()
    private val message = MutableLiveData("")
    private val message2 = MutableLiveData("")

    private var canRefresh = true
    private var active = false
    private var running = false

    private var firstSubscription: c_2? = null
    private var secondSubscription: c_2? = null

    /**
     * The refresh flag is passed to approvedUserClient unchanged. The callback receives the result
     * through DispatchingCallback.
     */
    fun loadApprovedUser(
        clientId: String,
        userId: String,
        name: String,
        refresh: Boolean,
        callback: (Any?) -> Unit
    ) {
        val single = openApi.approvedUserClient(clientId, userId, name, refresh)
            .h(TwoFactorHandler(this, 6))
            .p(ma.f_2.c)
            .l(b_2.a())
        val subscriber = c_2(
            DispatchingCallback(this, 29, callback),
            TwoFactorHandler(this, 7)
        )
        single.m(subscriber)
        compositeDisposable.a(subscriber)
    }

    fun loadApprovedClients() {
        val single = openApi.getApprovedClientList()
            .p(ma.f_2.c)
            .l(b_2.a())
        val subscriber = c_2(
            TwoFactorHandler(this, 15),
            MultiHandler(28)
        )
        single.m(subscriber)
        compositeDisposable.a(subscriber)
    }

    /**
     * Clears the selection, the pending result and the active flag. sessionId and token are kept,
     * so a code can still be requested after a reset.
     */
    fun reset() {
        val firstSubscription = this.firstSubscription
        // Each stored subscription is handed to ha.f_2.a only when it is set and h() returns
        // false.
        if (firstSubscription != null && !firstSubscription.h()) {
            val subscriber = this.firstSubscription
            if (subscriber != null) {
                ha.f_2.a(subscriber)
            }
        }
        val disposable2 = this.secondSubscription
        if (disposable2 !== null && !disposable2.h()) {
            val subscriber2 = this.secondSubscription
            if (subscriber2 != null) {
                ha.f_2.a(subscriber2)
            }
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
        val single = D_2(
            openApi.regenerate2faAuthSession(clientId, token, AuthType.Email),
            TwoFactorHandler(this, 19)
        )
            .p(ma.f_2.c)
            .l(b_2.a())
        val subscriber = c_2(
            TwoFactorHandler(this, 20),
            TwoFactorHandler(this, 21)
        )
        single.m(subscriber)
        compositeDisposable.a(subscriber)
    }

    /**
     * Same flow as requestEmailCode, but with AuthType.PUSH and its own handler ids.
     */
    fun requestPushCode() {
        val token = this.token.value as? String ?: return
        val clientId = this.sessionId.value as? String ?: return
        val single = D_2(
            openApi.regenerate2faAuthSession(clientId, token, AuthType.PUSH),
            TwoFactorHandler(this, 16)
        )
            .p(ma.f_2.c)
            .l(b_2.a())
        val subscriber = c_2(
            TwoFactorHandler(this, 17),
            TwoFactorHandler(this, 18)
        )
        single.m(subscriber)
        compositeDisposable.a(subscriber)
    }
}
