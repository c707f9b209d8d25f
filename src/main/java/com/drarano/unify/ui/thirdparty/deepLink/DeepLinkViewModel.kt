package com.drarano.unify.ui.thirdparty.deepLink

import androidx.lifecycle.MutableLiveData
import app.event.ui.CallbackDispatcher
import com.drarano.uaprepository.getAlexaLink
import com.drarano.uaprepository.model.AlexaLinkInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import app.viewmodel.NavigationHandler
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class DeepLinkViewModel(
    val repository: Repository, linkHandler: NavigationHandler
) : BaseViewModel() {
    val linkHandler: (Any?) -> Unit = linkHandler
    /**
     * The Alexa link info with its redirect parameters, or null before the first fetch.
     */
    val deepLinkResult = MutableLiveData<AlexaLinkInfo>()

    /**
     * Fetches the Alexa account-link info on the io scheduler; on the main thread the result is
     * completed with the redirect parameters and published in deepLinkResult (CallbackDispatcher
     * kind 27), and a failure goes to onError.
     */
    fun fetchAlexaLink(onError: (Throwable) -> Unit) {
        repository.getAlexaLink()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackDispatcher(this, 27), Consumer { onError(it) })
            .also { disposables.add(it) }
    }

    /** Once the assistant is linked, the link handler opens that assistant's success page. */
    fun startLeaderService(assistantName: String) = linkHandler(assistantName)

}
