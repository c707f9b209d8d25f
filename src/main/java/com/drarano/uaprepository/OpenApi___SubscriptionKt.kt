/*
 * Extension functions on Repository wrap the subscription, in-app purchase, promotion and Stripe
 * endpoints of siteApi as RxJava streams, and most of them send readAccessToken() and
 * getLanguage(). Nearly every call follows one chain: the siteApi Single goes through
 * checkResponse, is usually turned into a Flowable, and then its data field is emitted. Device
 * changes on a plan first resolve the subscription through getLatestPlan and then call
 * changeDeviceToPlan, which chooses the remove call, the add call or both for that subscription
 * uid. Small helpers at the end read and write single values in sharedPreferences or the locale
 * store.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.BillingExtension
import com.drarano.uaprepository.model.BillingExtensionRequest
import com.drarano.uaprepository.model.CreatePromotionPlanSubscription
import com.drarano.uaprepository.model.CreatePromotionPlanSubscriptionRequest
import com.drarano.uaprepository.model.DisableCloudRecordingDeviceRequest
import com.drarano.uaprepository.model.EnableCloudRecordingDeviceRequest
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.Product
import com.drarano.uaprepository.model.ProductChannel
import com.drarano.uaprepository.model.ProductType
import com.drarano.uaprepository.model.PromotionFetch
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.PromotionStoreCode
import com.drarano.uaprepository.model.PurchaseRequest
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.StripeCancelRequest
import com.drarano.uaprepository.model.StripeChangePlanRequest
import com.drarano.uaprepository.model.StripePreviewRequest
import com.drarano.uaprepository.model.StripePreviewResponse
import com.drarano.uaprepository.model.StripeRequest
import com.drarano.uaprepository.model.StripeResponse
import com.drarano.uaprepository.model.SubscribeFreeTrial
import com.drarano.uaprepository.model.SubscribeFreeTrialRequest
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.model.SubscriptionPlanFull
import com.drarano.uaprepository.model.SubscriptionRequest
import com.drarano.uaprepository.model.SubscriptionService
import com.drarano.uaprepository.utils.OpenApiResultResponse
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.get
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.uaprepository.utils.put
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Posts the receipt and drops the checked response's data. It then emits the whole sorted history
 * from a second request, so the caller gets the plan list as it stands after the receipt is
 * processed.
 */
public fun Repository.uploadReceipt(receipt: PurchaseRequest.Receipt): Flowable<List<Subscription>> =
    siteApi.processReceipt(readAccessToken(), JsonWrapper(PurchaseRequest(receipt = receipt)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { getSubscriptionHistory() }

/**
 * Asks only for IAP-channel products; unlike getWelbenorProductList, it passes no product type.
 */
public fun Repository.getProductList(): Flowable<List<Product>> =
    siteApi.getProductList(readAccessToken(), getLanguage(), ProductChannel.IAP.value, 1)
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }

/**
 * Emits the server's list of free promotion plans in the current language, after checkResponse.
 */
public fun Repository.getFreePromotionPlanList(): Flowable<List<Product>> =
    siteApi.getFreePromotionPlanList(readAccessToken(), getLanguage())
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }

/**
 * Like getProductList, but limited to the Stripe channel and the Welbenor product type.
 */
public fun Repository.getWelbenorProductList(): Flowable<List<Product>> =
    siteApi.getProductList(readAccessToken(), getLanguage(), ProductChannel.STRIPE.value, 1, ProductType.WELBENOR.value)
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }

/**
 * Stays a Single rather than a Flowable, so the caller gets one list or one error and nothing
 * else.
 */
public fun Repository.getPromotionOffer(): Single<List<PromotionOffer>> =
    siteApi.getPromotionOffer(readAccessToken(), getLanguage())
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data) }

/**
 * Wraps the fetch in JsonWrapper and emits the store code from the checked response.
 */
public fun Repository.getPromotionCode(promotionFetch: PromotionFetch): Single<PromotionStoreCode> {
    return siteApi.getPromotionCode(readAccessToken(), JsonWrapper(promotionFetch))
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data) }
}

/**
 * Sends all device ids and the sku code in one request, so every device goes into the same
 * promotion plan call.
 */
public fun Repository.createPromotionPlanSubscription(
    solsalixIds: List<String>,
    sku_code: String
): Flowable<CreatePromotionPlanSubscription> =
    siteApi.createPromotionPlanSubscription(
        readAccessToken(),
        JsonWrapper(CreatePromotionPlanSubscriptionRequest(solsalixIds, sku_code))
    )
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }

/**
 * Sorts descending by expireDate, so the plan that expires latest comes first. For example, expiry
 * values 10, 30, 20 come out as 30, 20, 10. getLatestPlan and the Welbenor variant rely on this
 * order when they pick a plan.
 */
public fun Repository.getSubscriptionHistory(): Flowable<List<Subscription>> =
    siteApi.getSubscriptionList(readAccessToken(), JsonWrapper(SubscriptionRequest(false, getLanguage())))
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data.sortedByDescending { it.expireDate }) }
        .toFlowable()

/**
 * Same pick order as getLatestPlan, limited to the Welbenor service.
 */
public fun Repository.getLatestWelbenorSubscription(): Flowable<Optional<Subscription?>> =
    siteApi.getSubscriptionList(readAccessToken(), JsonWrapper(SubscriptionRequest(false, getLanguage(), SubscriptionService.WELBENOR.type)))
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data.sortedByDescending { it.expireDate }) }
        .toFlowable()
        .flatMap {
            // RxJava 3 does not allow null items, so the pick is wrapped in Optional. An empty
            // list then gives Optional(null) instead of an error.
            Flowable.just(Optional(it.firstOrNull { it.state == State.ACTIVE } ?: it.firstOrNull { it.isLast } ?: it.firstOrNull()))
        }

/**
 * Because the history is sorted first, an active plan wins even when it is not the newest. For
 * [expired 30, active 20], the active 20 is chosen, and an empty history yields Optional(null).
 */
public fun Repository.getLatestPlan(): Flowable<Optional<Subscription?>> =
    getSubscriptionHistory()
        .flatMap {
            // prefer the active plan, then the last one, then the newest one
            Flowable.just(Optional(it.firstOrNull { it.state == State.ACTIVE } ?: it.firstOrNull { it.isLast } ?: it.firstOrNull()))
        }

/**
 * Same flow as the single-argument uploadReceipt, but store_code also goes into the
 * PurchaseRequest.
 */
public fun Repository.uploadReceipt(receipt: PurchaseRequest.Receipt, store_code: String): Flowable<List<Subscription>> =
    siteApi.processReceipt(readAccessToken(), JsonWrapper(PurchaseRequest(receipt = receipt, store_code = store_code)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { getSubscriptionHistory() }

/**
 * Sends the same receipt request as uploadReceipt but does not reload the history. It emits true
 * only when the response's data.subs list has at least one entry.
 */
public fun Repository.checkBuyer(receipt: PurchaseRequest.Receipt): Flowable<Boolean> =
    siteApi.processReceipt(readAccessToken(), JsonWrapper(PurchaseRequest(receipt = receipt)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data.subs.isNotEmpty()) }

public fun Repository.subscribeFreeTrial(deviceList: List<DeviceUniqueId>): Flowable<SubscribeFreeTrial> {
    // device ids as "solsaLixId" or "solsaLixId.uid"
    val temp = deviceList.mapTo(ArrayList<String>()) { if (it.uid == 0) it.solsaLixId else "${it.solsaLixId}.${it.uid}" }
    // For example, id "abc" with uid 0 is sent as "abc", and the same id with uid 2 is sent as
    // "abc.2".
    return siteApi.subscribeFreeTrial(readAccessToken(), JsonWrapper(SubscribeFreeTrialRequest(temp)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Sends an empty StripeRequest to the test payment endpoint and emits the returned StripeResponse.
 */
public fun Repository.getStripeTestUrl(): Flowable<StripeResponse> {
    return siteApi.createTestStripePayment(readAccessToken(), JsonWrapper(StripeRequest()))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Same as getStripeTestUrl, but it calls the live payment endpoint and sends serviceCode in the
 * request.
 */
public fun Repository.getStripeUrl(serviceCode: String): Flowable<StripeResponse> {
    return siteApi.createStripePayment(readAccessToken(), JsonWrapper(StripeRequest(serviceCode)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Sends the target plan code together with the subscription uid and emits the server's preview of
 * that change.
 */
public fun Repository.getStripeUpgradePreview(newCode:String,subs_uid:String): Flowable<StripePreviewResponse> {
    return siteApi.createStripePreview(readAccessToken(), JsonWrapper(StripePreviewRequest(newCode, subs_uid)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Sends only the preview id and emits the checked result data.
 */
public fun Repository.changeStripePlan(preview_id:String): Flowable<OpenApiResultResponse> {
    return siteApi.changeStripePlan(readAccessToken(), JsonWrapper(StripeChangePlanRequest(preview_id)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Cancels the Stripe subscription with this uid and emits the result data after checkResponse.
 */
public fun Repository.cancelStripePlan(subs_uid:String): Flowable<OpenApiResultResponse> {
    return siteApi.cancelStripePlan(readAccessToken(), JsonWrapper(StripeCancelRequest(subs_uid)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Uses the same StripeCancelRequest body as cancelStripePlan and differs only in the siteApi
 * endpoint it calls.
 */
public fun Repository.resumeStripePlan(subs_uid:String): Flowable<OpenApiResultResponse> {
    return siteApi.resumeStripePlan(readAccessToken(), JsonWrapper(StripeCancelRequest(subs_uid)))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

/**
 * Calls siteApi with no access token or body. After the check it emits the constant "success" and
 * ignores the response data.
 */
public fun Repository.clearWelbenorSubscription(): Flowable<String> =
    siteApi.clearWelbenorSubscription()
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just("success") }

/**
 * active defaults to true, so a call without arguments asks only for active billing extensions.
 */
fun Repository.getBillingExtensionList(active: Boolean = true): Flowable<List<BillingExtension>> =
        siteApi.getBillingExtensionList(readAccessToken(), JsonWrapper(
                BillingExtensionRequest(
                        active = active,
                        lang = getLanguage()
                )
        ))
                .flatMap { it.checkResponse() }
                .toFlowable()
                .flatMap { Flowable.just(it.data) }

/**
 * Returns the raw siteApi Single without checking it; every caller runs checkResponse itself.
 */
private fun Repository.addDeviceToPlan(subUid: String, solsalixIds: List<String>) =
    siteApi.enableDeviceToSubscription(
        readAccessToken(),
        JsonWrapper(
            EnableCloudRecordingDeviceRequest(
                subsUid = subUid,
                solsalixId = solsalixIds
            )
        )
    )

/**
 * Merges the new ids with the plan's current devices, removes duplicates and checks the total
 * against data.settings.devices. For example, with a limit of 3 and plan ["a","b"], adding "b" and
 * "c" gives ["b","c","a"], which passes; adding "d" as well gives 4 devices and fails with
 * SubscriptionPlanFull. The merged list is then sent as the add list. When there is no plan, the
 * uid is empty and no request is made.
 */
public fun Repository.addDeviceToSubscription(newDevice: List<DeviceUniqueId>): Flowable<String> {
    // device ids as "solsaLixId" or "solsaLixId.uid"
    val temp = newDevice.mapTo(ArrayList<String>()) { if (it.uid == 0) it.solsaLixId else "${it.solsaLixId}.${it.uid}" }
    // Carries the subscription uid from the map step to the later changeDeviceToPlan call.
    val subscriptionId: AtomicReference<String> = AtomicReference<String>()
    return getLatestPlan()
        .flatMap { optionalData ->
            val data = optionalData.data
            if (data != null) {
                temp.addAll(data.devices) // add the devices already in the plan
                // distinct returns a new list, so temp is cleared and refilled in place; the later
                // lambda reads this same temp object.
                val distinct = temp.distinct()
                temp.clear()
                temp.addAll(distinct)
                if (temp.size > data.settings.devices) {
                    // The error type matches the flatMap's item type, so the failure ends the
                    // stream before any device request is sent.
                    return@flatMap Flowable.error<Optional<Subscription?>>(SubscriptionPlanFull())
                }
            }
            Flowable.just(optionalData)
        } // fail when the plan has no room left
        .map {
            // An empty uid makes changeDeviceToPlan return success without any network call.
            subscriptionId.set(it.data?.subsUid ?: "")
            it
        }
        .toList()
        .flatMap { changeDeviceToPlan(subscriptionId.get(), emptyList(), temp) }
        .toFlowable()
        .flatMap { Flowable.just("Success") }
}

/**
 * Removes plan devices that appear in allDevs but not in deviceList, and passes deviceList as the
 * add list. For example, with plan ["a","b.1","x"], allDevs ["a","b.1"] and new list ["a"], the
 * remove list is ["b.1"]; "x" stays because it is not in allDevs. At the end the plan is loaded
 * again.
 */
public fun Repository.enableDeviceToSubscription(allDevs: List<String>, deviceList: List<DeviceUniqueId>, skipChangeDevPlan: Boolean = false): Flowable<Optional<Subscription?>> {
    // device ids as "solsaLixId" or "solsaLixId.uid"
    val temp =
        deviceList.mapTo(ArrayList<String>()) { if (it.uid == 0) it.solsaLixId else "${it.solsaLixId}.${it.uid}" }
    val subscriptionId: AtomicReference<String> = AtomicReference<String>()
    val changedDeviceList = AtomicReference<ArrayList<DeviceUniqueId>>()
    changedDeviceList.set(arrayListOf())

    return getLatestPlan()
         .map {
             // Stored before the devices are split into single items, so the uid is still there
             // after the flatMap.
             subscriptionId.set(it.data?.subsUid ?: "")
             it
         }
         .flatMap { Flowable.fromIterable(it.data?.devices.orEmpty()) }
         .filter { it !in temp } // plan devices that are not in the new list
         .filter { it in allDevs }
         .toList()
         .flatMap {
             // Rebuilds a DeviceUniqueId from the "solsaLixId.uid" form: "abc.2" gives id "abc" and
             // uid 2, and a bare "abc" gives uid 0 because of the "0" default. A non-numeric
             // suffix makes toInt throw, which fails the stream.
             changedDeviceList.get().addAll(it.map { DeviceUniqueId(it.substringBefore("."), null, it.substringAfter(".", "0").toInt(), 0, false) })
             // skipChangeDevPlan only matters when nothing is removed. If both lists are
             // non-empty, changeDeviceToPlan still runs the add.
             changeDeviceToPlan(subscriptionId.get(), it, temp, skipChangeDevPlan)
         }
         .toFlowable()
         .flatMap { getLatestPlan() }
  }

/**
 * Returns the raw siteApi Single; changeDeviceToPlan checks the response.
 */
private fun Repository.removeDeviceFromPlan(subUid: String, solsalixIds: List<String>) =
    siteApi.disableDeviceToSubscription(
        readAccessToken(),
        JsonWrapper(
            DisableCloudRecordingDeviceRequest(
                    subsUid = subUid,
                    solsalixId = solsalixIds
            )
        )
    )

/**
 * Sends the remove call only for requested devices that the latest plan actually holds. If the
 * plan is EXPIRED or no device matches, the remove list ends up empty and changeDeviceToPlan sends
 * nothing.
 */
public fun Repository.removeDeviceFromSubscription(newDevice: List<DeviceUniqueId>): Flowable<String> {
    // device ids as "solsaLixId" or "solsaLixId.uid"
    val tempToRemove = newDevice.mapTo(ArrayList<String>()) { if (it.uid == 0) it.solsaLixId else "${it.solsaLixId}.${it.uid}" }
    val subscriptionId: AtomicReference<String> = AtomicReference<String>()
    return getLatestPlan()
        .flatMap { optionalData ->
            val data = optionalData.data
            if (data != null) {
                // An expired plan clears the list, so no device is removed from it.
                if (data.state == State.EXPIRED) {
                    tempToRemove.clear()
                } else {
                    // keep only the devices that are in the plan
                    val filtered = data.devices.filter { dev ->
                        tempToRemove.contains(dev)
                    }
                    tempToRemove.clear()
                    tempToRemove.addAll(filtered)
                    tempToRemove.distinct()
                }
            }
            Flowable.just(optionalData)
        }
        .map {
            // An empty uid, when no plan exists, also skips the request.
            subscriptionId.set(it.data?.subsUid ?: "")
            it
        }
        .toList()
        .flatMap { changeDeviceToPlan(subscriptionId.get(), tempToRemove, emptyList()) }
        .toFlowable()
        .flatMap { Flowable.just("Success") }
}

/**
 * Branches are checked in order. An empty uid always succeeds without a call. When both lists are
 * set, the add runs only after the remove passes checkResponse, so a failed remove stops the add.
 * skipChangeDevPlan blocks only the add-only branch.
 */
public fun Repository.changeDeviceToPlan(subUid: String, removeList:List<String>, addList:List<String>, skipChangeDevPlan: Boolean = false): Single<String> =
    when {
        subUid.isEmpty() -> Single.just("success")
        removeList.isNotEmpty() && addList.isNotEmpty() -> this.removeDeviceFromPlan(subUid,removeList)
            .flatMap { it.checkResponse() }
            .flatMap { this@changeDeviceToPlan.addDeviceToPlan(subUid,addList) }
            .flatMap { it.checkResponse() }
            .flatMap { Single.just("success") }
        removeList.isNotEmpty() -> this.removeDeviceFromPlan(subUid,removeList)
            .flatMap { it.checkResponse() }
            .flatMap { Single.just("success") }
        addList.isNotEmpty() && !skipChangeDevPlan -> this.addDeviceToPlan(subUid,addList)
            .flatMap { it.checkResponse() }
            .flatMap { Single.just("success") }
        else -> Single.just("success")
    }

/**
 * Stored under "subscriptionId" and applied asynchronously by apply().
 */
public fun Repository.writeSubscriptionId(subscriptionId: String) =
    sharedPreferences
        .edit()
        .put("subscriptionId", subscriptionId)
        .apply()

/**
 * Returns "" when no id has been stored.
 */
public fun Repository.readSubscriptionId(): String =
    sharedPreferences
        .get("subscriptionId", "")

/**
 * The list is stored under "subscriptionDeviceList" through the put helper.
 */
public fun Repository.writeSubscriptionDevice(subscriptionDeviceList: ArrayList<String>) =
    sharedPreferences
        .edit()
        .put("subscriptionDeviceList", subscriptionDeviceList)
        .apply()

/**
 * Flowable.just reads the preference when this function is called, not when the stream is
 * subscribed, and falls back to an empty list.
 */
public fun Repository.readSubscriptionDevice(): Flowable<List<String>> =
    Flowable.just(sharedPreferences
        .get("subscriptionDeviceList", emptyList<String>()))

/**
 * Delegates to the locale store.
 */
public fun Repository.readPromotionOffer() =
    locale.readPromotionOfferList()


/**
 * Delegates to the locale store.
 */
public fun Repository.writePromotionOffer(list: List<PromotionOffer>) =
    locale.writePromotionOffer(list)

/**
 * Stored under "promot_code".
 */
public fun Repository.writePromotCode(promot_code: String) {
    return sharedPreferences
        .edit()
        .put("promot_code", promot_code)
        .apply()
}

/**
 * Returns "" when no code has been stored.
 */
public fun Repository.readPromotCode(): String =
    sharedPreferences
        .get("promot_code", "")

/**
 * The string is stored under "is_never_subscription", whatever its content.
 */
public fun Repository.writeNeverSubscription(isNewUser: String) {
    return sharedPreferences
        .edit()
        .put("is_never_subscription", isNewUser)
        .apply()
}

/**
 * Returns "0" when nothing has been stored.
 */
public fun Repository.readNeverSubscription(): String =
    sharedPreferences
        .get("is_never_subscription", "0")
