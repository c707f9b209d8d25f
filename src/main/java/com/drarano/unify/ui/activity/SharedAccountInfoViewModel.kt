/*
 * Keeps the signed-in account's state in LiveData fields and runs the repository calls that read
 * and change the account, its photo list, push notification status, widget shortcuts and password.
 * Each call is an Rx chain that subscribes on the io scheduler, delivers results on the Android
 * main thread and is added to the base view model's disposables. The account edits read
 * accountInfo.value and do nothing while it is null. updateTimezone and updateAccountFlag save a
 * changed copy, while setFirstName, saveFirstName and setPolicyAgreed change the held object in
 * place and then pass it to saveAccountInfo.
 */
package com.drarano.unify.ui.activity

import app.device.name.DeviceActionTask
import app.managemain.MultiHandler
import androidx.lifecycle.MutableLiveData
import app.viewmodel.OneArgActionRef
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.enablePushNotify
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getPhotoList
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.changePassword
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.PasswordInfo
import com.drarano.uaprepository.readUserEmail
import com.drarano.uaprepository.saveEmailPassword
import com.drarano.uaprepository.readAccountInfo
import com.drarano.uaprepository.readFCMStatus
import com.drarano.uaprepository.saveFCMStatus
import com.drarano.uaprepository.setAccountInfo
import com.drarano.uaprepository.setPrivacyPolicyAgree
import com.drarano.uaprepository.setTosAgree
import com.drarano.unify.ui.base.BaseViewModel
import app.geofence.InvokeCallback
import app.automation2.AccountInfoCallback
import app.automation2.CallbackErrorHandler
import app.automation2.DeviceWidgetHandler
import app.media.PhotoCache
import com.drarano.uaprepository.utils.RetryWithDelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.media.ValueTrackingLiveData

/** Holds the signed-in user's account info. */
class SharedAccountInfoViewModel(
    val openApi: Repository,
    val imageManager: PhotoCache,
    val dataHelper: OneArgActionRef,
) : BaseViewModel() {

    /**
     * Null means no account is held yet, so every edit method below returns early without a
     * request.
     */
    val accountInfo = MutableLiveData<AccountInfo>()
    /**
     * Filled only by updateDisplayName with postValue, so that method may run on any thread.
     */
    val displayName = MutableLiveData<String>()
    /** True once the account is linked with a voice assistant (MainActivity's account-link return). */
    val isAccountLinked = MutableLiveData(false)

    /** Busy indicator. */
    val busy = MutableLiveData(false)

    val pendingAction = MutableLiveData<Any>()

    private val valueTracker = ValueTrackingLiveData<Any>()

    /**
     * Sends a copy with only posix replaced, so the object held in accountInfo stays unchanged
     * until a callback sets a new one.
     */
    private fun updateTimezone(timezone: String) {
        val value = accountInfo.value ?: return
        val info = value.copy(posix = timezone)
        disposables.add(
            openApi.setAccountInfo(info)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AccountInfoCallback(this, 16), CallbackErrorHandler(this, null, 2))
        )
    }

    fun fetchAccountByLinkType(
        linkType: Int,
        whenSuccess: () -> Unit,
    ) {
        var attempt = 0
        // firstOrError turns the retried stream back into a single result. If the stream completes
        // without an account, NoSuchElementException goes to the error handler, which also
        // receives whenSuccess.
        disposables.add(
            openApi.getAccountInfo().map { info: AccountInfo ->
                attempt++
                info
            }
                .toObservable()
                // Up to 5 retries, 3 seconds apart.
                .retryWhen(RetryWithDelay(5, 3000L))
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeviceActionTask(whenSuccess, this, linkType), CallbackErrorHandler(whenSuccess, this, 3))
        )
    }

    /**
     * Sends a copy with tos_agree set to flag. handler is given only to the error handler, not to
     * the success callback.
     */
    fun updateAccountFlag(flag: Boolean, handler: () -> Unit) {
        val value = accountInfo.value ?: return
        val info = value.copy(tos_agree = flag)
        disposables.add(
            openApi.setAccountInfo(info)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AccountInfoCallback(this, 18), CallbackErrorHandler(this, handler, 4))
        )
    }

    /**
     * Saves the push notification status and enables or disables push
     * notifications on the repository.
     */
    fun applyNotificationType(enable: NotificationType) {
        val value = enable.value
        // The status is stored before the push request is sent, whatever the request's outcome.
        // getNotificationType reads it back through readFCMStatus.
        openApi.saveFCMStatus(value)
        disposables.add(
            openApi.enablePushNotify(enable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MultiHandler(27), MultiHandler(28))
        )
    }

    /**
     * Push notifications on or off (applyNotificationType), as the two-factor page turns them on
     * for its sign-in approvals; allow is the page's own approval flag, which it keeps itself.
     */
    fun setNotificationType(enabled: Boolean, allow: Boolean?) =
        applyNotificationType(if (enabled) NotificationType.ON else NotificationType.OFF)

    /** setNotificationType under the name the two-factor page's first launch calls it by. */
    fun setNotificationEnabled(enabled: Boolean, allow: Boolean?) = setNotificationType(enabled, allow)

    /**
     * Both doOnNext steps sit above observeOn, so they run on the io thread. doOnSubscribe sits
     * below subscribeOn, so it runs on the thread that calls this method at subscription time.
     */
    fun loadAccountInfo() {
        disposables.add(
            openApi.getAccountInfo().toFlowable()
                .doOnNext(AccountInfoCallback(this, 10))
                .doOnNext(AccountInfoCallback(this, 11))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(AccountInfoCallback(this, 12))
                .subscribe(AccountInfoCallback(this, 13), AccountInfoCallback(this, 14))
        )
    }

    fun getNotificationType(): NotificationType {
        // Only an empty email short-cuts to OFF. With no account held, email is null rather than
        // "", so the stored status decides instead.
        if (accountInfo.value?.email == "") return NotificationType.OFF
        val current = openApi.readFCMStatus()
        // Any stored value other than LOG_OUT's or OFF's counts as ON, including one never saved.
        return if (current == NotificationType.LOG_OUT.value) NotificationType.LOG_OUT
        else if (current == NotificationType.OFF.value) NotificationType.OFF
        else NotificationType.ON
    }

    /** Loads the photo list when the account's photo is not cached yet. */
    fun fetchPhotoListIfNeeded(info: AccountInfo) {
        // The list is fetched only when photoIndex is non-empty and the cache has no usable url
        // for it. For example, index "3" with no cache entry gives url "", so the fetch runs. A
        // cached entry with an empty url is fetched again too.
        if (info.userSetting.photoIndex != "") {
            val photoIndex = info.userSetting.photoIndex
            val photo = imageManager.photos[photoIndex]
            val url = if (photo == null) "" else photo.url
            if (url.takeIf { it != "" } == null) {
                disposables.add(
                    openApi.getPhotoList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AccountInfoCallback(this, 2), AccountInfoCallback(this, 3))
                )
            }
        }
    }

    /**
     * The first name is used unless it is null, empty or a single space; otherwise the email's
     * part before "@" is used. An email without "@" is used whole, since substringBefore then
     * returns the entire string.
     */
    fun updateDisplayName(accountInfo: AccountInfo) {
        displayName.postValue(
            if (!accountInfo.firstName.isNullOrEmpty() && accountInfo.firstName != " ") accountInfo.firstName
            else accountInfo.email.substringBefore("@"),
        )
    }

    /**
     * A null key or a missing entry gives "". A found value is turned into text with toString.
     */
    fun getWebPage(key: String?): String = openApi.getUAPCfg().webPages[key]?.toString() ?: ""

    /** The repository and web-page lookup under the names the account-link screens use. */
    val repository get() = openApi
    fun getUrl(key: String?): String = getWebPage(key)

    /**
     * What the voice-assistant PIN sheets call with the PIN as typed: it becomes the account's
     * third-party PIN, saved as setFirstName saves the name.
     */
    fun saveFirstName(pin: String) {
        accountInfo.value ?: return
        // The pin is written into the held object without setting the LiveData again, so observers
        // are not notified by this step.
        accountInfo.value?.thirdPartyPincode = pin
        accountInfo.value?.let { saveAccountInfo(it) }
    }

    /**
     * The saved account passes through two map steps and a flatMap whose result is cast to a
     * Flowable. Each item reaches MultiHandler, and any error in the chain goes to the account
     * callback.
     */
    fun saveAccountInfo(account: AccountInfo) {
        disposables.add(
            openApi.setAccountInfo(account)
                .map(AccountInfoCallback(this, 6))
                .map(AccountInfoCallback(this, 7))
                .flatMap { AccountInfoCallback(this, 8).apply(it) as Flowable<*> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MultiHandler(29), AccountInfoCallback(this, 9))
        )
    }

    /**
     * Splits sortListData into two filtered, mapped streams, each merged with a copy of the
     * current camera or plug shortcut list. toMutableList copies, so the held lists are not
     * changed here. A list is null when the account has no such shortcuts. toList collects each
     * stream into one list. zip fires only after the stored account and both lists have each
     * emitted, so onFinish never runs if readAccountInfo emits nothing.
     */
    fun refreshWidgetShortcuts(sortListData: List<*>, onFinish: () -> Unit) {
        val accountObs = openApi.readAccountInfo()
        val cameraList = accountInfo.value?.userSetting?.widgetData?.widget?.shortcut?.camera?.list?.toMutableList()
        val cameraObs = Flowable.fromIterable(sortListData as List<Any>)
            .filter(DeviceWidgetHandler(3))
            .map(DeviceWidgetHandler(4))
            .map(DeviceListTransform(cameraList, 6))
            .toList().toFlowable()
            .flatMap { DeviceWidgetHandler(5).apply(it) as Flowable<List<*>> }
        val plugList = accountInfo.value?.userSetting?.widgetData?.widget?.shortcut?.plug?.list?.toMutableList()
        val plugObs = Flowable.fromIterable(sortListData as List<Any>)
            .filter(DeviceWidgetHandler(0))
            .map(DeviceWidgetHandler(1))
            .map(DeviceListTransform(plugList, 5))
            .toList().toFlowable()
            .flatMap { DeviceWidgetHandler(2).apply(it) as Flowable<List<*>> }
        disposables.add(
            Flowable.zip(accountObs, cameraObs, plugObs, AccountInfoCallback(this, 19))
                .flatMap { AccountInfoCallback(this, 1).apply(it) as Flowable<*> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(InvokeCallback(1, onFinish), MultiHandler(26))
        )
    }

    /**
     * Changes the held object in place and saves it whole, so other unsaved in-place edits are
     * sent as well.
     */
    fun setFirstName(firstName: String) {
        accountInfo.value ?: return
        accountInfo.value?.firstName = firstName
        accountInfo.value?.let { saveAccountInfo(it) }
    }

    fun setPolicyAgreed(agreed: Boolean) {
        accountInfo.value ?: return
        accountInfo.value?.tos_agree = !agreed
        accountInfo.value?.privacy_policy_agree = !agreed
        // Both repository agree calls run before the account save starts.
        openApi.setPrivacyPolicyAgree()
        openApi.setTosAgree()
        accountInfo.value?.let { saveAccountInfo(it) }
    }

    /**
     * The retry count and delay come from the base view model's maxRetries and retryDelayMillis.
     */
    fun refreshAccountInfo() {
        // Errors resubscribe to getAccountInfo. Unlike fetchAccountByLinkType, the stream is not
        // reduced to a single item.
        disposables.add(
            openApi.getAccountInfo().toObservable()
                .retryWhen(RetryWithDelay(maxRetries, retryDelayMillis))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AccountInfoCallback(this, 0), AccountInfoCallback(this, 5))
        )
    }

    /**
     * Tells the callback whether the server took the new password. On success the stored password
     * becomes the new one, since the change-password screen checks the old password against it.
     */
    fun changePassword(info: PasswordInfo, callback: (Boolean) -> Unit) {
        disposables.add(
            openApi.changePassword(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread after the server accepts the change. The email is
                    // read from storage rather than from accountInfo. On failure only
                    // callback(false) runs, so the stored password is left unchanged.
                    openApi.saveEmailPassword(openApi.readUserEmail(), info.newPassword)
                    callback(true)
                }, { callback(false) })
        )
    }
}
