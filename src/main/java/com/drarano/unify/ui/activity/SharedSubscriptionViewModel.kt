/*
 * Holds the account's subscription history, the store's products and the current plan for the
 * cloud screens, and moves devices into and out of a plan while reconfiguring their streams. Each
 * server call from openApi runs on the io scheduler and delivers on the main thread. Results are
 * written into subscriptions and the LiveData fields, and every subscription is kept in
 * disposables. loadSubscriptionHistory derives the current plan with toUiSubscription. Most
 * queries (getMaxDeviceCount, canAddDeviceCount, isDeviceInPlan, checkPurchaseStatus) read
 * subscriptionLiveData, so they reflect the last history load. loadProducts fills both
 * productsLiveData and iabController.products, which the price and offer lookups search.
 */
package com.drarano.unify.ui.activity

import com.android.billingclient.api.ProductDetails as ProductDetail
import app.device2.DeviceManager
import app.device2.SettingEntry
import app.billing.InAppBillingController
import app.media.RetryWithDelay2
import app.media.ValueTrackingLiveData
import app.media.AppUtils.filterBy
import app.media.AppUtils
import app.media.AppUtils.toReceipt
import app.subscription2.OfferData
import billing.OfferPrice
import app.automation2.PurchaseEligibility
import app.automation2.StatusListener
import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.uaprepository.isNotEmpty
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.addDeviceToSubscription
import com.drarano.uaprepository.checkBuyer
import com.drarano.uaprepository.enableDeviceToSubscription
import com.drarano.uaprepository.getBillingExtensionList
import com.drarano.uaprepository.model.BillingExtension
import com.drarano.uaprepository.getProductList
import com.drarano.uaprepository.getSubscriptionHistory
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.uploadReceipt
import dialog.RequestCallback
import com.drarano.uaprepository.removeDeviceFromSubscription
import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.model.Type
import com.drarano.uaprepository.utils.currentSecond
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

/**
 * openApi makes the server calls, iabController holds the store's products and purchases, and
 * devManager pushes stream type, settings and restarts to devices.
 */
class SharedSubscriptionViewModel(
    val openApi: Repository,
    val iabController: InAppBillingController,
    val devManager: DeviceManager
) : BaseViewModel() {
    /**
     * Entries have the form "solsaLixNo.uid", as matched in isCloudNvrDeviceInPlan.
     */
    var shareDeviceList: List<String>? = null
    /** The number of cameras checked on the camera subscription page's last activation result. */
    var activeCamera = 0
    /**
     * Raw plan history, starting empty. refreshAll, the add, remove and enable methods, and
     * loadSubscriptionHistory replace it. isNewUserFreeTrial tells null apart from empty: null
     * gives false, while an empty list gives true.
     */
    var subscriptions: List<Subscription>? = emptyList()
    /**
     * Passed unchanged into toUiSubscription on every history load, so the current plan carries
     * whatever list is held here at that moment.
     */
    var subscriptionCache: List<BillingExtension> = emptyList()

    /**
     * The newest active plan as published by loadSubscriptionHistory. It is null before the first
     * load, after a failed load, or when no plan is active.
     */
    val subscriptionLiveData = MutableLiveData<UiSubscription?>()
    /** subscriptionLiveData under the name the cloud screens read it by. */
    val subscription get() = subscriptionLiveData
    /** subscriptionLiveData under the name the dashboard hands it on by after an automation was generated. */
    val selected get() = subscriptionLiveData
    val pendingLiveData = MutableLiveData<Boolean>()
    /**
     * Filled by loadProducts. getProductOffer searches it by code, and getMaxDeviceCount falls
     * back to its FREE_TRAIL product.
     */
    val productsLiveData = MutableLiveData<List<UiProduct>>()
    /**
     * Failures of the add, remove and enable chains and of loadSubscriptionHistory are posted
     * here.
     */
    val errorEvent = ValueTrackingLiveData<Throwable>()
    val successEvent = ValueTrackingLiveData<Boolean>()
    /** errorEvent and successEvent under the names the subscription detail page observes. */
    val error get() = errorEvent
    val success get() = successEvent

    fun refreshAll() {
        // This is also installed as iabController.onPurchasesChanged by loadProducts, so a change
        // in store purchases lands here.
        val getSubHistorySingle = openApi.getSubscriptionHistory()
        val getProductListSingle = openApi.getProductList()
        val getBillingExtensionListSingle = openApi.getBillingExtensionList()
        // Waits for all three calls but keeps only the history. If any one fails, nothing is
        // stored and subscriptions stays as it was.
        Flowable.zip(
            getSubHistorySingle,
            getProductListSingle,
            getBillingExtensionListSingle
        ) { p, _, _ -> p }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the raw list is stored. loadSubscriptionHistory is not called, so
                // subscriptionLiveData keeps its old plan until the next history load.
                subscriptions = it
            }, {
                it.printStackTrace()
            }).also {
                disposables.add(it)
            }
    }

    fun addDevicesToSubscription(
        devices: List<UiDevice>,
        onSubscribeAllDevices: (Boolean) -> Unit
    ) {
        // Only devices that support cloud recording are sent to the server. For example, with
        // three devices of which one lacks support, two ids are sent, but all three are
        // reconfigured below.
        val deviceIds = devices.filter {
            it.isSupportCloudRecording
        }.map {
            DeviceUniqueId(
                it.solsaLixNo,
                it.mac,
                it.uid,
                it.idx,
                isSupportContinuousRecording = it.feature.contains(Feature.CONTINUE_RECORDING)
            )
        }
        // Built as an ArrayList because setUniqueDeviceStreamType takes that type. It holds every
        // passed device, whether or not it supports cloud recording.
        val deviceIdsWithAll = devices.mapTo(ArrayList()) {
            DeviceUniqueId(
                it.solsaLixNo,
                it.mac,
                it.uid,
                it.idx,
                isSupportContinuousRecording = it.feature.contains(Feature.CONTINUE_RECORDING)
            )
        }
        // Steps run strictly in order: add on the server, set streams to CLOUD on the devices,
        // refetch and store the history, then fetch the billing extensions. A failure at any step
        // skips the rest and reports false.
        openApi.addDeviceToSubscription(deviceIds)
            .flatMap {
                if (deviceIdsWithAll.isNotEmpty()) {
                    // Runs inside flatMap, so it happens on the io thread and only after the
                    // server accepted the add.
                    setUniqueDeviceStreamType(deviceIdsWithAll, UiDevice.StreamType.CLOUD)
                }
                openApi.getSubscriptionHistory()
            }
            .map {
                subscriptions = it
                it
            }
            .flatMap {
                // The pair is built but the subscriber ignores it. The step only makes success
                // wait for this call to finish as well.
                openApi.getBillingExtensionList().map { exts -> Pair(it, exts) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Fetches the history a second time so that subscriptionLiveData is republished
                // from it. The callback then fires without waiting for that load.
                loadSubscriptionHistory()
                onSubscribeAllDevices(true)
            }, {
                it.printStackTrace()
                errorEvent.value = it
                onSubscribeAllDevices(false)
            }).also {
                disposables.add(it)
            }
    }

    fun removeDevicesFromSubscription(
        devices: List<UiDevice>,
        toStreamType: UiDevice.StreamType
    ) {
        // Same split as in addDevicesToSubscription: the server gets only cloud-capable devices,
        // and every device gets the new stream type.
        val deviceIds = devices.filter {
            it.isSupportCloudRecording
        }.map {
            DeviceUniqueId(
                it.solsaLixNo,
                it.mac,
                it.uid,
                it.idx,
                isSupportContinuousRecording = it.feature.contains(Feature.CONTINUE_RECORDING)
            )
        }
        val deviceIdsWithAll = devices.mapTo(ArrayList()) {
            DeviceUniqueId(
                it.solsaLixNo,
                it.mac,
                it.uid,
                it.idx,
                isSupportContinuousRecording = it.feature.contains(Feature.CONTINUE_RECORDING)
            )
        }
        openApi.removeDeviceFromSubscription(deviceIds)
            .flatMap {
                // Unlike the add path there is no empty check here; with an empty list, forEach
                // simply does nothing. The caller picks the stream type the devices fall back to.
                setUniqueDeviceStreamType(deviceIdsWithAll, toStreamType)
                openApi.getSubscriptionHistory()
            }
            .map {
                subscriptions = it
                it
            }
            .flatMap {
                openApi.getBillingExtensionList().map { exts -> Pair(it, exts) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadSubscriptionHistory()
            }, {
                it.printStackTrace()
                errorEvent.value = it
            }).also {
                disposables.add(it)
            }
    }

    fun enableDevicesInSubscription(
        allDeviceList: List<DeviceUniqueId>,
        deviceList: List<UiDevice>,
        onSubscribeAll: () -> Unit
    ) {
        var isSubscriptionChanged = false
        // Taken before the change. It is either the current plan's limit or, with no live plan,
        // the FREE_TRAIL product's limit.
        val oldMaxCount = getMaxDeviceCount()
        // Counts only CLOUDNVRMODEL or CLOUDNVRAGENT devices already in the current plan. For
        // example, a limit of 4 with 4 such devices makes isOldEnableAll true, and 3 makes it
        // false.
        val oldFreeDeviceCount = deviceList.count { isCloudNvrDeviceInPlan(it, false) }
        val deviceIds = deviceList.map { it.solsaLixNo }
        // every device of the plan was enabled before the change
        val isOldEnableAll = oldMaxCount == oldFreeDeviceCount
        // A non-empty server answer counts as a change. The flag is written on the io thread and
        // read by the later steps of the same chain.
        openApi.enableDeviceToSubscription(deviceIds, allDeviceList, isOldEnableAll)
            .map { it.isNotEmpty() }
            .flatMap { changed ->
                isSubscriptionChanged = changed
                // The ids of allDeviceList select which of deviceList get the CLOUD stream type.
                // The change flag is passed as isViewAll, so unit 0 is also switched and restarted
                // only when the server reported a change.
                Flowable.just(changed)
            }
            .map { allDeviceList.map { device -> device.solsaLixId } }
            .flatMap { enabledIds ->
                setDeviceStreamType(
                    deviceList.filter { enabledIds.contains(it.solsaLixNo) },
                    UiDevice.StreamType.CLOUD,
                    isSubscriptionChanged
                )
                // Whatever the server answered, the history is refetched, and the filter below
                // stores it in subscriptions.
                openApi.getSubscriptionHistory()
            }
            .cache()
            .filter { list ->
                subscriptions = list
                // When nothing changed, the emission is dropped here, so neither
                // loadSubscriptionHistory nor onSubscribeAll runs. Errors reach only errorEvent.
                isSubscriptionChanged
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadSubscriptionHistory()
                onSubscribeAll()
            }, {
                errorEvent.value = it
            }).also {
                disposables.add(it)
            }
    }

    fun setDeviceStreamType(
        devices: List<UiDevice>,
        type: UiDevice.StreamType,
        isViewAll: Boolean
    ) {
        // For each device: set its stream type, send the continuous recording setting if the
        // device supports it, then restart its stream. The restart comes last so that it picks up
        // both changes.
        devices.forEach { device ->
            devManager.setStreamType(device.solsaLixNo, device.uid, device.idx, type.value)
            // set continuous recording type to Event
            if (device.feature.contains(Feature.CONTINUE_RECORDING)) {
                // The entry addresses the unit by uid and idx, while setSettings is called with
                // the device's mac.
                val entry = SettingEntry().apply {
                    uid = device.uid
                    idx = device.idx
                    this.type = 529
                    metadata["value"] = Setting.ContinueRecordingType.Event.value
                }
                val settings = arrayListOf(entry)
                devManager.setSettings(device.mac, settings, null)
            }
            devManager.restartStream(device.solsaLixNo, device.uid, device.idx, null)

            // For a unit other than 0 in view-all mode, unit 0 of the same solsaLixNo also gets the
            // type and is restarted.
            if (device.uid > 0 && isViewAll) {
                devManager.setStreamType(
                    device.solsaLixNo,
                    0,
                    0,
                    type.value
                )
                devManager.restartStream(device.solsaLixNo, 0, 0, null)
            }
        }
    }

    fun setUniqueDeviceStreamType(
        deviceIdsWithAll: ArrayList<DeviceUniqueId>,
        fallbackStreamType: UiDevice.StreamType
    ) {
        // Does the same per-device steps as setDeviceStreamType, but works on DeviceUniqueId
        // values and has no unit-0 step.
        deviceIdsWithAll.forEach {
            devManager.setStreamType(
                it.solsaLixId,
                it.uid,
                it.idx,
                fallbackStreamType.value
            )
            // set continuous recording type to Event
            if (it.isSupportContinuousRecording) {
                val entry = SettingEntry().apply {
                    uid = it.uid
                    idx = it.idx
                    type = 529
                    metadata["value"] = Setting.ContinueRecordingType.Event.value
                }
                val settings = arrayListOf(entry)
                devManager.setSettings(it.mac, settings, null)
            }
            devManager.restartStream(
                it.solsaLixId,
                it.uid,
                it.idx,
                null
            )
        }
    }

    fun loadProducts() {
        // The store's product cache is replaced with the server's list before the UI list is
        // built. findProductDetail, getProductPrice and getProductOffer rely on that cache.
        openApi.getProductList()
            .flatMap { products ->
                iabController.products.clear()
                iabController.products.addAll(products)
                Flowable.just(products)
            }
            .map { products -> UiProduct.fromProduct(products) }
            .toObservable().retryWhen(RetryWithDelay2(maxRetries, retryDelayMillis))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                productsLiveData.value = it
            }, {
                it.printStackTrace()
            }).also {
                disposables.add(it)
            }
        // Reassigned on every call, so the last loadProducts wins. A purchase change then reloads
        // the raw history through refreshAll.
        iabController.onPurchasesChanged = {
            refreshAll()
        }
        // Starts in parallel with the product request and does not wait for it.
        loadSubscriptionHistory()
    }

    /**
     * An unknown subs_uid counts as expired. Otherwise a date equal to validPoint is not expired,
     * and any later date is.
     */
    fun isSubscriptionExpired(date: Long, subs_uid: String): Boolean {
        val subscription = subscriptions?.find {
            it.subsUid == subs_uid
        }
        return subscription == null || date > subscription.validPoint
    }

    /**
     * Only CLOUDNVRMODEL or CLOUDNVRAGENT devices can match. In normal mode the current plan's
     * keys are checked. In enable mode shareDeviceList is checked, and a null list gives false. A
     * null device always gives false.
     */
    fun isCloudNvrDeviceInPlan(device: UiDevice?, inEnableMode: Boolean) = when {
        device?.feature?.contains(Feature.CLOUDNVRMODEL) == true || device?.feature?.contains(
            Feature.CLOUDNVRAGENT
        ) == true -> if (!inEnableMode) isDeviceInPlan(device.uid, device.solsaLixNo) else shareDeviceList?.contains(
            "${device.solsaLixNo}.${device.uid}"
        ) ?: false
        else -> false
    }

    fun isSubscriptionInactive(): Boolean {
        // A missing plan counts as inactive.
        return subscriptionLiveData.value == null || subscriptionLiveData.value?.isActive() == false
    }

    /** Whether the plan is active, so events carry their details (the event list fetches them only then). */
    fun hasDetailsInfo(): Boolean = !isSubscriptionInactive()

    fun isPremiumFreeTrial() = openApi.getUAPCfg().premium_free_trial

    /**
     * The config flag must be on. Then null history gives false and empty history gives true.
     * Otherwise the result is true only if every plan's externalCode is "cnvr-free-trial", so a
     * history of one such plan and one paid plan gives false.
     */
    fun isNewUserFreeTrial(): Boolean {
        val cfg = openApi.getUAPCfg()
        return if (cfg.new_user_free_trial) {
            subscriptions?.let {
                if (it.isEmpty()) {
                    true
                } else {
                    it.filter { sub -> sub.externalCode != "cnvr-free-trial" }.isEmpty()
                }
            } ?: false
        } else {
            false
        }
    }

    // true when the device or one of its units supports cloud recording and is listed in the current plan
    fun isNewUserFreeTrialDeviceInList(
        device: UiDevice,
        deviceProvider: (mac: String, uid: Int) -> UiDevice?
    ): Boolean {
        val devices = mutableListOf(device)
        for (unit in device.unitList) {
            // Units that the provider cannot resolve are skipped rather than failing the check.
            val unitDevice = deviceProvider.invoke(unit.mac, unit.uid) ?: continue
            devices.add(unitDevice)
        }
        for (uiDevice in devices) {
            if (!uiDevice.isSupportCloudRecording) {
                continue
            }
            val value = subscriptionLiveData.value
            // Matches on solsaLixId only and reads deviceList, not deviceInPlan, so any unit that
            // shares the solsaLixNo matches.
            if (value != null && value.deviceList.find { it.solsaLixId == uiDevice.solsaLixNo } != null) {
                return true
            }
        }
        return false
    }

    fun getProductPrice(product: UiProduct): String {
        var price: String? = null
        // Without a trial, the first offer's price is used; with a trial, the last offer's.
        // recurrenceMode 1 is the Play Billing infinite-recurring phase, meaning the regular price
        // after any introductory phases.
        if (product.has_trial == 0) {
            val d = iabController.products.find { it.externalCode == product.externalCode }?.let {
                iabController.findProductDetails(it)
            }
            price =
                d?.offers?.firstOrNull()?.pricingPhases?.pricingPhaseList?.find { it.recurrenceMode == 1 }?.formattedPrice
        } else {
            val d = iabController.products.find { it.externalCode == product.externalCode }?.let {
                iabController.findProductDetails(it)
            }
            price =
                d?.offers?.last()?.pricingPhases?.pricingPhaseList?.find { it.recurrenceMode == 1 }?.formattedPrice
        }
        // Used when the store gave no price. A currency of "EUR" with a value of 4.99 gives "EUR
        // €4.99", and "USD" gives "USD $4.99".
        return price ?: "${product.price.currency} ${if ("EUR" == product.price.currency) "\u20ac" else "$"}${product.price.value}"
    }

    fun findProductDetail(product: UiProduct): ProductDetail? {
        // Matches on externalCode in the store cache, so it returns null until loadProducts has
        // filled that cache.
        return iabController.products.find { it.externalCode == product.externalCode }?.let {
            iabController.findProductDetails(it)
        }
    }

    fun getProductOffer(internalCode: String, offerId: String): OfferData? {
        // The product is found by internal code among the loaded UI products. Its store details
        // are then found by external code.
        val product = productsLiveData.value?.find { it.code == internalCode }
        return product?.let {
            val productDetail = findProductDetail(it)
            val offerInfo = productDetail?.let { detail ->
                val offers = detail.offers!!
                if (offers.size >= 1) {
                    // An unknown offerId falls back to the first offer.
                    offers.find { it.offerId == offerId } ?: offers.first()
                } else {
                    null
                }
            }
            offerInfo?.let {
                val priceInfo = offerInfo.pricingPhases.pricingPhaseList.map(OfferPrice::of)
                OfferData(productDetail, offerInfo, product, priceInfo)
            } ?: if (product.code == "cnvr-free-trial" && productDetail == null) {
                OfferData(null, null, product, null)
            } else {
                null
            }
        }
    }

    fun getMaxStorageDays(): Int {
        // longest storage period among plans whose stored recordings are still kept, 31 by default
        return subscriptions?.filter { it.settings.space > 30 }?.filter {
            // A plan stays in if its expiry plus its storage days is still in the future. For
            // example, space 60 with an expiry ten days ago is kept and gives 61. Plans with 30
            // days or fewer are skipped, and no match gives 31.
            it.expireDate.time + (it.settings.space * 1000L * 24 * 60 * 60) > System.currentTimeMillis()
        }?.maxByOrNull { it.settings.space }?.settings?.space?.let { it + 1 } ?: 31
    }

    fun getMaxDeviceCount(): Int {
        val sub = subscriptionLiveData.value
        return when {
            // An unexpired plan gives its own limit. Otherwise the FREE_TRAIL product's limit is
            // used, and 0 if products have not loaded.
            sub != null && !sub.isExpired() -> sub.maxDeviceCount
            else -> {
                val productOffer = productsLiveData.value?.find { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                productOffer?.maxDeviceCount ?: 0
            }
        }
    }

    fun canAddDeviceCount(size: Int): Boolean? {
        // Null means no plan is loaded, and an expired plan allows nothing. For example, with 3
        // devices in a plan limited to 4, adding 1 gives true and adding 2 gives false.
        subscriptionLiveData.value?.let {
            if (it.isExpired()) {
                return false
            }
            return it.deviceInPlan.size + size <= it.maxDeviceCount
        }
        return null
    }

    /**
     * Keys are "solsalixId.uid". A device listed without a unit is stored as unit 0, as
     * toUiSubscription adds ".0".
     */
    fun isDeviceInPlan(uid: Int, solsalixId: String) = subscriptionLiveData.value?.deviceInPlan?.contains("$solsalixId.$uid") ?: false
    /** isDeviceInPlan under the name the automation detail rows ask by. */
    fun hasActivePlan(uid: Int, solsalixId: String) = isDeviceInPlan(uid, solsalixId)

    // decide whether a plan can be bought, based on the store purchase and the current plan
    fun checkPurchaseStatus(callback: (purchaseEligibility: PurchaseEligibility) -> Unit) {
        // Only the first store purchase is considered.
        val purchase = iabController.purchases.firstOrNull()
        val sub = subscriptionLiveData.value
        if (purchase == null) {
            // With no store purchase, an active PAID_PLAIN plan gives NOT_ORIGINAL_BUYER, and
            // anything else gives CAN_BUY.
            if (sub?.isActive() == true && sub.planType == Type.PAID_PLAIN) {
                callback.invoke(PurchaseEligibility.NOT_ORIGINAL_BUYER)
            } else {
                callback.invoke(PurchaseEligibility.CAN_BUY)
            }
        } else if (sub?.isActive() != true) {
            callback.invoke(PurchaseEligibility.ALREADY_PURCHASED)
        } else if (sub.planType != Type.PAID_PLAIN) {
            callback.invoke(PurchaseEligibility.ALREADY_PURCHASED)
        } else {
            // Only a store purchase alongside an active PAID_PLAIN plan asks the server whether
            // this purchase's buyer may buy. A request error is reported as ALREADY_PURCHASED.
            val receipt = purchase.toReceipt()
            openApi.checkBuyer(receipt).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    callback(if (it) PurchaseEligibility.CAN_BUY else PurchaseEligibility.NOT_ORIGINAL_BUYER)
                }, {
                    callback(PurchaseEligibility.ALREADY_PURCHASED)
                }).also {
                    disposables.add(it)
                }
        }
    }

    fun hasActiveFreeTrial(): Boolean {
        // Sorting by negated validPoint puts the newest first, so this is the free trial with the
        // highest validPoint. Its expiry is compared in seconds against currentSecond.
        val latestFreeTrial = subscriptions?.sortedBy { -it.validPoint }?.find { it.type == Type.FREE_TRIAL }
            ?: return false
        return (latestFreeTrial.expireDate.time / 1000) > currentSecond
    }

    /**
     * Restores this device's store purchase: its receipt is uploaded again. The callback hears
     * false when the store holds no purchase, true once the upload succeeded, and onRequestFailed
     * on an error.
     */
    fun restorePurchase(callback: RequestCallback) {
        val purchase = iabController.purchases.firstOrNull()
        if (purchase == null) {
            callback.onRequestResult(false)
            return
        }
        disposables.add(
            openApi.uploadReceipt(purchase.toReceipt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback.onRequestResult(true) }, { callback.onRequestFailed() })
        )
    }

    fun checkPurchaseBuyer(listener: StatusListener) {
        val purchase = iabController.purchases.firstOrNull()
        // False covers both a missing store purchase and a failed request, so a caller cannot tell
        // those cases from a negative answer.
        if (purchase == null) {
            listener.onStatusChanged(false)
        } else {
            val receipt = purchase.toReceipt()
            openApi.checkBuyer(receipt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    listener.onStatusChanged(it)

                }, {
                    listener.onStatusChanged(false)
                }).also {
                    disposables.add(it)
                }
        }
    }

    fun loadSubscriptionHistory() {
        // onErrorReturn turns a failed request or mapping into Optional(null). Such a failure
        // therefore publishes no plan and still sets dataLoaded rather than reaching errorEvent.
        openApi.getSubscriptionHistory().map { list ->
            subscriptions = list
            // The newest ACTIVE plan, ordered by validPoint, becomes the current one; the server's
            // state codes other than 0 (expired), a plan not yet started among them, all read as
            // ACTIVE. Expired-only or empty history gives Optional(null).
            val sub = list.filter {
                it.state == State.ACTIVE
            }.sortedBy { it.validPoint }.lastOrNull()
            toUiSubscription(sub, subscriptionCache)
        }
            .onErrorReturn { Optional(null) }
            .cache()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Without an active plan there is none (the plans page then shows a non-subscriber's cards); either way the plans have loaded.
                subscriptionLiveData.value = it.data
                dataLoaded.value = true
            }, {
                errorEvent.value = it
                it.printStackTrace()
            }).also {
                disposables.add(it)
            }
    }

    companion object {
        /**
         * Wraps the result in Optional so that "no active plan" can travel through the Rx chain as
         * a value.
         */
        fun toUiSubscription(sub: Subscription?, subscriptions: List<BillingExtension>): Optional<UiSubscription?> {
            return if (sub == null) {
                Optional(null)
            } else {
                Optional(
                    UiSubscription(
                        sub.id,
                        sub.subsUid,
                        // entries without a unit id refer to unit 0
                        sub.devices.map { if (it.contains(".")) it else "$it.0" },
                        sub.name,
                        sub.state,
                        sub.type,
                        sub.expireDate,
                        sub.cancelDate.takeIf { it != Date(0) },
                        when (sub.settings.level) {
                            // Level codes not listed, for example 4, map to FREE_TRAIL. Likewise,
                            // any interval other than "MON" or "YEA" maps to DAY.
                            1 -> UiSubscription.PlanLevel.BASIC
                            2 -> UiSubscription.PlanLevel.PREMIUM
                            3 -> UiSubscription.PlanLevel.PRO
                            5 -> UiSubscription.PlanLevel.LITE
                            6 -> UiSubscription.PlanLevel.PRO_PLUS
                            else -> UiSubscription.PlanLevel.FREE_TRAIL
                        },
                        when (sub.settings.interval) {
                            "MON" -> UiSubscription.SubscriptionCycle.MONTH
                            "YEA" -> UiSubscription.SubscriptionCycle.YEAR
                            else -> UiSubscription.SubscriptionCycle.DAY
                        },
                        sub.settings.devices,
                        sub.settings.favorite,
                        sub.settings.space,
                        sub.isTrial == 1,
                        sub.validPoint,
                        when (sub.orderType) {
                            // Order types outside 0 to 10 map to TYPE_INTERNAL. Separately, a
                            // cancelDate of Date(0) is passed on as null. The device entries ["A",
                            // "B.2"] become ["A.0", "B.2"].
                            0 -> PlanOrderType.TYPE_INTERNAL
                            1 -> PlanOrderType.TYPE_ORDER
                            2 -> PlanOrderType.TYPE_REFUND
                            3 -> PlanOrderType.TYPE_CHANGE_PLAN
                            4 -> PlanOrderType.TYPE_CANCEL
                            5 -> PlanOrderType.TYPE_FREE_PLAN
                            6 -> PlanOrderType.TYPE_REFUND_CANCEL
                            7 -> PlanOrderType.TYPE_PROMOTION
                            8 -> PlanOrderType.TYPE_EXTENSION
                            9 -> PlanOrderType.TYPE_FREE_TRIAL
                            10 -> PlanOrderType.TYPE_BUNDLE
                            else -> PlanOrderType.TYPE_INTERNAL
                        },
                        subscriptions,
                        sub.isLast,
                        sub.skuType,
                        sub.skuCode,
                        sub.externalCode
                    )
                )
            }
        }

        /** isDeviceInSubscription as DeviceStreamUpdater calls it, with the device first. */
        @JvmName("isDeviceInSubscriptionOf")
        fun isDeviceInSubscription(device: UiDevice, sub: Subscription?) = device.isDeviceInSubscription(sub)

        fun UiDevice.isDeviceInSubscription(sub: Subscription?): Boolean {
            return sub?.let {
                // Unit 0 matches a bare id or any "solsaLixNo." entry. Other units need the exact
                // "solsaLixNo.uid" entry.
                if (uid == 0) {
                    // For example, with devices ["X.3"], unit 0 of X matches but unit 2 does not.
                    // With ["X"], unit 0 matches and unit 3 does not.
                    it.devices.contains(solsaLixNo) || it.devices.filterBy { entry ->
                        entry.startsWith("$solsaLixNo.")
                    }.isNotEmpty()
                } else {
                    it.devices.contains("$solsaLixNo.$uid")
                }
            } ?: false
        }
    }
}

/** A product's subscription offers, under the name the plan screens read them by. */
val ProductDetail.offers get() = subscriptionOfferDetails

/** A store purchase as the receipt the server checks (AppUtils.toReceipt). */
private fun com.android.billingclient.api.Purchase.toReceipt() = AppUtils.toReceipt(this)
