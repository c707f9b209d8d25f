/*
 * Provides device operations on Repository: each one either reads cached data from locale or calls
 * siteApi with the access token and passes the reply through checkResponse. The fetching functions
 * write their results into locale on success, so the matching read functions can serve them later.
 * The set, bind, unbind, reset and firmware calls only relay the reply. getAllDeviceInfo starts
 * from getDeviceList, so the device list is filtered and cached before info is requested.
 * isSupportedModel decides which listed models are kept, using the LiteConfig device parameters.
 */
package com.drarano.uaprepository

import android.util.Log
import com.drarano.uaprepository.model.BindDevice
import com.drarano.uaprepository.model.BindDeviceRequest
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.model.DeviceInfoUpdate
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.model.Gen1FWUpdate
import com.drarano.uaprepository.model.Gen1FWUpdateRequest
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.RichActions
import com.drarano.uaprepository.model.UnbindDevice
import com.drarano.uaprepository.model.UnbindDeviceRequest
import com.drarano.uaprepository.utils.RetryWithDelay
import com.drarano.uaprepository.utils.checkResponse
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

/**
 * Device related open api
 */

fun Repository.readDeviceList(): Flowable<List<DeviceList>> =
    locale.getDeviceList()

/**
 * Splits the reply's data into single items so isSupportedModel can drop rejected models, then
 * gathers them back into one list. The cache is written only with the filtered list, and the
 * result emits once. getConfigDeviceList() is evaluated again for every item.
 */
fun Repository.getDeviceList(): Flowable<List<DeviceList>> =
    siteApi.getDeviceList(readAccessToken())
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data) }
        .toFlowable()
        .flatMap { Flowable.fromIterable(it) }
        .filter { deviceList -> isSupportedModel(getConfigDeviceList(), deviceList.deviceModel) }
        .toList()
        .doOnSuccess { list ->
            locale.setDeviceList(list)
        }
        .toFlowable()
        .flatMap { Flowable.just(it) }

fun Repository.readDeviceInfo(solsalixId: String): Flowable<DeviceInfo> =
    locale.getDeviceInfo(solsalixId)

/**
 * The reply's data is cached before it is emitted, so readDeviceInfo can later serve these entries
 * from locale.
 */
fun Repository.getDeviceInfo(
    list: List<DeviceInfoRequest>
): Flowable<List<DeviceInfo>> =
    siteApi.getDeviceInfo(readAccessToken(), JsonWrapper(list))
        .flatMap { it.checkResponse() }
        .doOnSuccess { wrapper ->
            locale.setDeviceInfo(wrapper.data)
        }
        .toFlowable()
        .flatMap {
            Flowable.just(it.data)
        }

fun Repository.readAllDeviceInfo(): Flowable<List<DeviceInfo>> =
    locale.UapDao().readAllDeviceInfo()

/**
 * Builds one DeviceInfoRequest per filtered device and sends them all in a single getDeviceInfo
 * call; for example, two listed devices give a two-entry request.
 */
fun Repository.getAllDeviceInfo(): Flowable<List<DeviceInfo>> =
    getDeviceList()
        .flatMap {
            Flowable.fromIterable(it)
        }
        .map {
            DeviceInfoRequest(it.solsalixId)
        }
        .toList()
        .flatMap {
            siteApi.getDeviceInfo(readAccessToken(), JsonWrapper(it))
        }
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap {
            Flowable.fromIterable(it.data)
        }
        .map {
            // Mutates each DeviceInfo in place, so the cached and emitted objects carry features
            // derived from the model's parameters and its agentVer.
            it.also {
                // Set device support features
                it.features = getLiteConfigDeviceFeatures(getDeviceParameter(it.deviceModel, null), it.agentVer)
            }
        }
        .toList()
        .toObservable()
        .retryWhen(RetryWithDelay(3, 1000L))
        .firstOrError()
        .doOnSuccess {
            // Reached only after a successful attempt, so a failed run never overwrites the cached
            // device info.
            locale.setDeviceInfo(it)
        }
        .toFlowable()
        .flatMap {
            Flowable.just(it)
        }

fun Repository.writeRichActionsList(richActions: List<RichActions>){
    locale.writeRichActions(richActions)
}

fun Repository.readRichAction(): Maybe<List<RichActions>> {
    // firstElement takes only the first emission of the stored rich actions and completes empty if
    // the source ends without one.
    return locale.readRichActions().firstElement()
}

fun Repository.setDeviceInfo(deviceInfoUpdate: DeviceInfoUpdate.Request): Flowable<String> =
        siteApi.setDeviceInfo(readAccessToken(), JsonWrapper(deviceInfoUpdate))
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data.result) }

fun Repository.bindDevice(mac: String, solsalixId: String, sessionId: String): Flowable<BindDevice> =
        siteApi.bindDevice(readAccessToken(), JsonWrapper(BindDeviceRequest(mac, solsalixId, sessionId)))
        .flatMap { it.checkResponse() }
        .toFlowable()

fun Repository.unbindDevice(solsalixId: String): Flowable<UnbindDevice> =
        siteApi.unbindDevice(readAccessToken(), JsonWrapper(listOf(UnbindDeviceRequest(solsalixId))))
            .flatMap { it.checkResponse() }
            .toFlowable()

/**
 * Unlike the other calls, this request passes no access token, only the solsalixId.
 */
fun Repository.resetDeviceFreeOffer(solsalixId: String): Flowable<String> =
    siteApi.resetDeviceFreeOffer(solsalixId)
        .flatMap { it.checkResponse() }
        .toFlowable()

fun Repository.updateGen1FW(solsalixId: String, mac: String): Flowable<Gen1FWUpdate> =
    siteApi.updateGen1FW(
        readAccessToken(),
        JsonWrapper(Gen1FWUpdateRequest(solsalixId, mac))
    )
        .flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }

// A model is supported when the first config entry for it is a camera or anything but a router
private fun isSupportedModel(iotConfigList:ArrayList<LiteCfg.DeviceParameter>?,devModelIn:String):Boolean{
    var devModel = devModelIn
    // The error is only logged. A null or empty list makes the loop below do nothing, so the
    // function returns false.
    if (iotConfigList.isNullOrEmpty()) Log.e("test", "LiteConfig Error for filter")

    // These models are matched without "B1"
    if(devModel.startsWith("DCS-930LB1", ignoreCase = false) ||
        devModel.startsWith("DCS-932LB1", ignoreCase = false) ||
        devModel.startsWith("DCS-942LB1", ignoreCase = false) ||
        devModel.startsWith("DCS-2132LB1", ignoreCase = false) ||
        devModel.startsWith("DCS-5222LB1", ignoreCase = false)) {
        // replace removes every "B1" in the string; for example, "DCS-930LB1" becomes "DCS-930L"
        // before matching.
        devModel = devModel.replace("B1", "")
    }

    iotConfigList?.forEach {
        // The first entry whose model equals devModel decides the result. Later entries with the
        // same model are never consulted.
        if(it.model == devModel) return it.category == LiteCfg.TAG_CATEGORY_CAMERA || it.category != LiteCfg.TAG_CATEGORY_ROUTER
    }

    return false
}
