package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.automation2.AfterAutoGen
import app.automation2.MainActions
import app.automation2.NotificationRouteHandler
import app.media.AppleLoginUtils
import app.media.FacebookLoginUtils
import app.media.GoogleLoginUtils
import app.navigation.AppRouter
import app.navigation.CloudState
import app.navigation.NavigationState
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getConfig
import com.drarano.uaprepository.getNews
import com.drarano.uaprepository.getPhotoList
import com.drarano.uaprepository.refreshUserToken
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The view model of MainActivity: the start (setup), the drawer, the news popup and the loading
 * and error state that the activity shows. The navigation callbacks are the coordinators' bound
 * methods, in the order ViewModelFactory passes them.
 */
class MainViewModel(
    val repository: Repository,
    val onBackPress: () -> Unit,
    val onMenuClick: (NavigationState) -> Unit,
    val toLoginPage: () -> Unit,
    val onMigrationRequired: () -> Unit,
    val router: AppRouter,
    val toAppHome: (Boolean) -> Unit,
    val toWhereByRouter: (UiDevice?, Int, Boolean, OauthRequest?) -> Unit,
    val afterAutoGenGoToWhere: (AfterAutoGen, UiSubscription?) -> Unit,
    val toSubscriptionPage: () -> Unit,
    val popToSignInPage: () -> Unit,
    val changeToTwoFactorAuthenticationPage: () -> Unit,
) : BaseViewModel() {
    lateinit var googleLoginUtils: GoogleLoginUtils
    lateinit var facebookLoginUtils: FacebookLoginUtils
    lateinit var appleLoginUtils: AppleLoginUtils

    /** Set by MainActivity.logout: whether the user asked to sign out. */
    var isManualLogout = false

    /** After a dropped session the login screen goes straight to sign-in, unless the user signed out. */
    val pendingFlag: Boolean get() = !isManualLogout

    /** What runs once the dropped session is handled: the login page. */
    val signInCallback: () -> Unit get() = toLoginPage

    /** Whether this phone decodes H.265 at 1440 lines; null until MainActivity has probed it. */
    var supportH265: Boolean? = null

    /** True once every shared view model has loaded. */
    val loadingState = MutableLiveData(false)
    /** True once a refresh failed; MainActivity then shows no further error dialogs. */
    val errorState = MutableLiveData(false)
    /** True when the local config was loaded after the server's failed. */
    val liveData1 = MutableLiveData<Boolean>()
    val liveData3 = MutableLiveData<Throwable?>()
    val errorEvent = MutableLiveData<Throwable?>()
    val loginState = MutableLiveData<Boolean>()
    val promotionState = MutableLiveData<Any?>()
    val promotionLoaded = MutableLiveData<Boolean>()
    val newsPopup = MutableLiveData<NewsPopup?>()
    val newsLoaded = MutableLiveData<Boolean>()
    val newsError = MutableLiveData<Throwable?>()
    val refreshResult = MutableLiveData<Boolean>()
    val deviceUpdateEvent = MutableLiveData<Any?>()
    /** deviceUpdateEvent under the name the dashboard observes it by (device events it shows). */
    val photoState get() = deviceUpdateEvent
    /** Raised by the dashboard when background data is restricted while cameras are listed. */
    val backgroundRestricted = MutableLiveData<Boolean>()
    val redirectSignInResult = MutableLiveData<Boolean>()
    /** True asks the dashboard to show the rate-this-app prompt (vote now / later). */
    val showVotePrompt = MutableLiveData<Boolean>()
    var afterAutoGen: AfterAutoGen? = null

    var lastRefreshTime = 0L
    var refreshing = false

    /**
     * The start: downloads the app's config (its web pages are read before any sign-in; the local
     * one stands in when that fails), then shows the page for the stored sign-in (AppRouter.routeAfterLaunch).
     */
    fun setup() {
        disposables.add(repository.getConfig().subscribeOn(Schedulers.io()).subscribe({}, {}))
        router.routeAfterLaunch()
    }

    /**
     * Routes a notification or link. A device's notification event (eventId 0 or more) opens the
     * page that the stored notification router names for that event and the device's online state
     * (NotificationRouteHandler; without a router entry the page is -1); any other call names the
     * page itself.
     */
    fun routeNotification(device: UiDevice?, eventId: Int, showAgreements: Boolean, request: OauthRequest?) {
        if (device == null || eventId < 0) {
            toWhereByRouter(device, eventId, showAgreements, request)
            return
        }
        disposables.add(
            repository.getNotificationRouter(eventId, device.isOnline).firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NotificationRouteHandler(this, device, showAgreements, request, 0),
                    NotificationRouteHandler(this, device, showAgreements, request, 1))
        )
    }

    /** Whether a promotion is unread for this account; a read one is stored as "<email>_<uuid>". */
    fun hasNewPromotion(promotions: ArrayList<Promotion>, email: String): Boolean {
        val read = repository.readPromotionData()
        return promotions.any { !read.contains("${email}_${it.uuid}") }
    }

    /** Whether an offer is still unseen (its red dot shows on the promotion entries). */
    fun hasRedDotOffer(offers: MutableList<PromotionOffer>): Boolean = offers.any { it.red_dot }

    fun onItemSelected(event: NavigationState) {
        onMenuClick(event)
    }

    /** Opens a page the way a drawer item does (onItemSelected), as the dashboard's buttons ask for it. */
    fun navigate(destination: NavigationState) = onItemSelected(destination)

    /** The cloud plan page opens for the subscription and devices in hand. */
    fun updateSubscription(subscription: UiSubscription?, devices: List<UiDevice>?) {
        onItemSelected(CloudState(subscription, devices))
    }

    /**
     * Downloads the app's config (the local one stands in when that fails), checks it for a forced
     * upgrade, then loads the news popup. A forced upgrade reaches
     * errorEvent as AppForceUpgradeException; a failed news load sets newsLoaded false.
     */
    fun refreshAll() {
        if (refreshing) return
        refreshing = true
        val upgradeCheck = MainActions(this, 21)
        disposables.add(
            repository.getConfig().ignoreElement()
                .andThen(Completable.fromAction { upgradeCheck.apply(Unit) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { MainActions(this, 13).accept(Unit) }
                .subscribe({
                    MainActions(this, 15).accept(Unit)
                    loadNews()
                }, {
                    refreshing = false
                    isLoading.postValue(false)
                    errorEvent.value = it
                })
        )
    }

    /** Clears the error state and loads everything again, after the user dismissed an error. */
    fun retry() {
        errorState.value = false
        refreshAll()
    }

    /** Gets a new access token with the stored refresh token, then runs onRenewed. */
    fun renewToken(onRenewed: () -> Unit) {
        disposables.add(
            repository.refreshUserToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onRenewed() }, { errorEvent.value = it })
        )
    }

    /** Fetches the account's photo list; the repository stores it as it arrives. */
    fun loadPhotos() {
        disposables.add(
            repository.getPhotoList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { errorEvent.value = it })
        )
    }

    /**
     * Raises the vote prompt once the user never voted and the voting counter (quick camera starts
     * and starts without cameras) has reached VOTE_PROMPT_COUNT; "later" restarts the counter.
     */
    fun updateVotingPrompt() {
        if (!repository.getEverVote() && repository.getVotingCounter() >= VOTE_PROMPT_COUNT) {
            showVotePrompt.value = true
        }
    }

    private fun loadNews() {
        disposables.add(
            repository.getNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActions(this, 23), MainActions(this, 24))
        )
    }

    companion object {
        /** Voting counts after which the vote prompt shows. */
        const val VOTE_PROMPT_COUNT = 5
    }
}
