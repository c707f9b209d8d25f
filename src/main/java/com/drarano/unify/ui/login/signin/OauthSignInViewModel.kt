package com.drarano.unify.ui.login.signin

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.connectSDK
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class OauthSignInViewModel(
    val openApi: Repository,
    oauthCallback: () -> Unit,
    oauthSuccessCallback: () -> Unit,
    oauthErrorCallback: () -> Unit,
    oauthCancelCallback: () -> Unit,
    oauthRetryCallback: () -> Unit,
    oauthNavigator: (String) -> Unit
) : BaseViewModel() {
    val oauthCallback: () -> Unit = oauthCallback
    val oauthSuccessCallback: () -> Unit = oauthSuccessCallback
    val oauthErrorCallback: () -> Unit = oauthErrorCallback
    val oauthCancelCallback: () -> Unit = oauthCancelCallback
    val oauthRetryCallback: () -> Unit = oauthRetryCallback
    val oauthNavigator: (String) -> Unit = oauthNavigator

    @JvmField
    val oauthLoading = MutableLiveData<Boolean>()

    /**
     * The pages the Koin factory wires in (HelpCoordinator's toSignUpPage, toTermOfUse and
     * toPrivacyPolicy, in that constructor order), under the names the sign-in screen calls.
     */
    fun openRegister() = oauthSuccessCallback()
    fun openTermsOfUse() = oauthCancelCallback()
    fun openPrivacyPolicy() = oauthRetryCallback()

    /** The provider (OauthService value) whose own sign-in the screen is asked to start. */
    val connectRequest = MutableLiveData<String>()

    /** Asks the screen to start the provider's sign-in; its token comes back through signInWithOauth. */
    fun connect(service: String) {
        connectRequest.value = service
    }

    /** True while the provider account is being connected to the cloud. */
    val loading = MutableLiveData<Boolean>()

    init {
        MutableLiveData<Boolean>()
    }

    /**
     * Loading is posted because the caller may not be on the main thread; both outcomes clear it
     * before running their callback.
     */
    fun signInWithOauth(oauthService: OauthService, code: String, connectUri: String?) {
        loading.postValue(true)
        val disposable = openApi.connectSDK("service.example", oauthService, code, connectUri)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Set directly rather than posted, since observeOn delivers this on the main
                    // thread.
                    loading.value = false
                    oauthCallback()
                },
                {
                    loading.value = false
                    oauthErrorCallback()
                }
            )
        // Added to disposables so it can be disposed with the view model's other work.
        disposables.add(disposable)
    }

}
