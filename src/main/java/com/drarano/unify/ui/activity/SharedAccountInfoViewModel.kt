package com.drarano.unify.ui.activity

import G4.DeviceActionTask
import P9.d_2
import R9.b_2
import app.managemain.MultiHandler
import aa.B_2
import aa.D_2
import aa.I
import aa.c0_2
import aa.o0_2
import androidx.lifecycle.MutableLiveData
import app.viewmodel.OneArgActionRef
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.enablePushNotify
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getPhotoList
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.readAccountInfo
import com.drarano.uaprepository.readFCMStatus
import com.drarano.uaprepository.saveFCMStatus
import com.drarano.uaprepository.setAccountInfo
import com.drarano.uaprepository.setPrivacyPolicyAgree
import com.drarano.uaprepository.setTosAgree
import com.drarano.unify.ui.base.BaseViewModel
import da.e_2
import app.geofence.InvokeCallback
import ga.c_2
import app.automation2.AccountInfoCallback
import app.automation2.CallbackErrorHandler
import app.automation2.DeviceWidgetHandler
import app.media.PhotoCache
import app.media.RetryWithDelay
import app.media.ValueTrackingLiveData
import ma.f_2

/** Holds the signed-in user's account info. */
class SharedAccountInfoViewModel(
    val openApi: Repository,
    private val imageManager: PhotoCache,
    private val dataHelper: OneArgActionRef,
) : BaseViewModel() {

    val accountInfo = MutableLiveData<AccountInfo>()
    val displayName = MutableLiveData<String>()
    /** True once the account is linked with a voice assistant (MainActivity's account-link return). */
    val isAccountLinked = MutableLiveData(false)

    /** Busy indicator. */
    val busy = MutableLiveData(false)

    val pendingAction = MutableLiveData<Any>()

    private val valueTracker = ValueTrackingLiveData<Any>()

    /**
     * Returns without a request when no account is loaded. The change goes into a copy, so the
     * held account is not altered here.
     */
    private fun updateTimezone(timezone: String) {
        val value = accountInfo.value ?: return
        val info = value.copy(timezone = timezone)
        val obs = openApi.setAccountInfo(info).p(f_2.c).l(b_2.a())
        val observer = c_2(AccountInfoCallback(this, 16), CallbackErrorHandler(this, null, 2))
        obs.m(observer)
        disposables.a(observer)
    }

    /**
     * On failure the account fetch is retried up to 5 times, 3 seconds apart, so up to 15 seconds
     * of waiting in total. whenSuccess goes to both the success and the error handler.
     */
    fun fetchAccountByLinkType(
        linkType: Int,
        whenSuccess: () -> Unit,
    ) {
        var attempt = 0
        val single = e_2(openApi.getAccountInfo(), { info: AccountInfo ->
            attempt++
            info
        }, 0)
        // Up to 5 retries, 3 seconds apart.
        val retry = RetryWithDelay(5, 3000L)
        val observable = single.h()
        val retried = c0_2(observable, retry, 1)
        val subscribed = o0_2(retried, 0).g(f_2.c)
        val observed = da.f_2(subscribed, b_2.a(), 0)
        val observer = Y9.b_2(
            DeviceActionTask(whenSuccess, this, linkType),
            CallbackErrorHandler(whenSuccess, this, 3),
            1,
        )
        observed.e(observer)
        disposables.a(observer)
    }

    /**
     * Does nothing when no account is loaded. Only tos_agree is changed, and only in a copy sent
     * to the repository.
     */
    fun updateAccountFlag(flag: Boolean, handler: () -> Unit) {
        val value = accountInfo.value ?: return
        val info = value.copy(tos_agree = flag)
        val obs = openApi.setAccountInfo(info).p(f_2.c).l(b_2.a())
        val observer = c_2(AccountInfoCallback(this, 18), CallbackErrorHandler(this, handler, 4))
        obs.m(observer)
        disposables.a(observer)
    }

    /**
     * Saves the push notification status and enables or disables push
     * notifications on the repository.
     */
    fun applyNotificationType(enable: NotificationType) {
        // The status is saved before the push request is made, so saving it does not wait on that
        // request.
        val value = enable.value
        openApi.saveFCMStatus(value)
        val obs = openApi.enablePushNotify(enable).p(f_2.c).l(b_2.a())
        val observer = c_2(MultiHandler(27), MultiHandler(28))
        obs.m(observer)
        disposables.a(observer)
    }

    fun loadAccountInfo() {
        val source = openApi.getAccountInfo().h()
        val errorHandler = W9.f_2.d
        val completeAction = W9.f_2.c
        val withPhotos = B_2(source, AccountInfoCallback(this, 10), errorHandler, completeAction)
        val obs = B_2(withPhotos, AccountInfoCallback(this, 11), errorHandler, completeAction)
            .p(f_2.c)
            .l(b_2.a())
        val finished = D_2(obs, AccountInfoCallback(this, 12))
        val observer = c_2(AccountInfoCallback(this, 13), AccountInfoCallback(this, 14))
        finished.m(observer)
        disposables.a(observer)
    }

    /**
     * A null account skips this shortcut and falls through to the stored status. Any stored value
     * other than LOG_OUT or OFF maps to ON.
     */
    fun getNotificationType(): NotificationType {
        if (accountInfo.value?.email == "") return NotificationType.OFF
        val current = openApi.readFCMStatus()
        return if (current == NotificationType.LOG_OUT.value) NotificationType.LOG_OUT
        else if (current == NotificationType.OFF.value) NotificationType.OFF
        else NotificationType.ON
    }

    /** Loads the photo list when the account's photo is not cached yet. */
    fun fetchPhotoListIfNeeded(info: AccountInfo) {
        // An empty photoIndex means there is nothing to resolve, so no request is made.
        if (info.userSetting.photoIndex != "") {
            val photoIndex = info.userSetting.photoIndex
            val photo = imageManager.photos[photoIndex]
            val url = if (photo == null) "" else photo.url
            // The list is fetched when the cache has no entry for the index or the entry's url is
            // empty.
            if (url.takeIf { it != "" } == null) {
                val obs = openApi.getPhotoList().p(f_2.c).l(b_2.a())
                val observer = c_2(AccountInfoCallback(this, 2), AccountInfoCallback(this, 3))
                obs.m(observer)
                disposables.a(observer)
            }
        }
    }

    /**
     * A lone space counts as no first name. Without an '@', substringBefore returns the whole
     * email.
     */
    fun updateDisplayName(accountInfo: AccountInfo) {
        displayName.postValue(
            if (accountInfo.firstName.isNotEmpty() && accountInfo.firstName != " ") accountInfo.firstName
            else accountInfo.email.substringBefore("@"),
        )
    }

    /**
     * A null or unknown key gives an empty string, not null.
     */
    fun getWebPage(key: String?): String = openApi.getUAPCfg().webPages[key] ?: ""

    fun saveAccountInfo(account: AccountInfo) {
        val saved = openApi.setAccountInfo(account)
        val refreshed = c0_2(saved, AccountInfoCallback(this, 6), 0)
        val obs = c0_2(refreshed, AccountInfoCallback(this, 7), 0)
            .h(AccountInfoCallback(this, 8))
            .p(f_2.c)
            .l(b_2.a())
        val observer = c_2(MultiHandler(29), AccountInfoCallback(this, 9))
        obs.m(observer)
        disposables.a(observer)
    }

    /**
     * The camera and plug chains both start from the same sortListData. They are zipped with the
     * stored account info into one result.
     */
    fun refreshWidgetShortcuts(sortListData: List<*>, onFinish: () -> Unit) {
        val accountObs = openApi.readAccountInfo()
        // toMutableList gives the transform its own list. The result is null when any link in the
        // chain is null.
        val cameraList = accountInfo.value?.userSetting?.widgetData?.widget?.shortcut?.camera?.list?.toMutableList()
        val cameraSource = d_2.i(sortListData)
        val cameraFiltered = I(cameraSource, DeviceWidgetHandler(3), 0)
        val cameraMapped = c0_2(cameraFiltered, DeviceWidgetHandler(4), 0)
        val cameraItems = c0_2(cameraMapped, DeviceListTransform(cameraList, 6), 0)
        val cameraObs = o0_2(cameraItems, 1).h().h(DeviceWidgetHandler(5))
        val plugList = accountInfo.value?.userSetting?.widgetData?.widget?.shortcut?.plug?.list?.toMutableList()
        val plugSource = d_2.i(sortListData)
        val plugFiltered = I(plugSource, DeviceWidgetHandler(0), 0)
        val plugMapped = c0_2(plugFiltered, DeviceWidgetHandler(1), 0)
        val plugItems = c0_2(plugMapped, DeviceListTransform(plugList, 5), 0)
        val plugObs = o0_2(plugItems, 1).h().h(DeviceWidgetHandler(2))
        val obs = d_2.r(accountObs, cameraObs, plugObs, AccountInfoCallback(this, 19))
            .h(AccountInfoCallback(this, 1))
            .p(f_2.c)
            .l(b_2.a())
        val observer = c_2(InvokeCallback(1, onFinish), MultiHandler(26))
        obs.m(observer)
        disposables.a(observer)
    }

    /**
     * Mutates the held account in place without posting to accountInfo, then saves it. Does
     * nothing when no account is loaded.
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
        openApi.setPrivacyPolicyAgree()
        openApi.setTosAgree()
        accountInfo.value?.let { saveAccountInfo(it) }
    }

    /**
     * The retry count and delay come from refreshCount and refreshInterval, not fixed values.
     */
    fun refreshAccountInfo() {
        val source = openApi.getAccountInfo().h()
        val retry = RetryWithDelay(refreshCount, refreshInterval)
        val obs = c0_2(source, retry, 1).p(f_2.c).l(b_2.a())
        val observer = c_2(AccountInfoCallback(this, 0), AccountInfoCallback(this, 5))
        obs.m(observer)
        disposables.a(observer)
    }
}
