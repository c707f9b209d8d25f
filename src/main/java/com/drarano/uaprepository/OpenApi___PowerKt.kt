package com.drarano.uaprepository

import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.PowerConsumptionRequest
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.Feature
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the power readings of the account's devices that report their consumption to the cloud
 * (POWER_CONSUMPTION_FROM_CLOUD), every channel up to now, and stores them where the power page
 * reads them (savePowerConsumption). The device list load starts it alongside and does not wait
 * for it; [list] holds the account's DeviceInfo.
 */
fun Repository.getAllPowerConsumption(list: List<*>): Disposable {
    val now = System.currentTimeMillis() / 1000
    return Flowable.fromIterable(list.filterIsInstance<DeviceInfo>().filter { it.features.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD.value) })
        .flatMapSingle { siteApi.getPowerConsumption(readAccessToken(), JsonWrapper(PowerConsumptionRequest(endTs = now, solsalixId = it.solsalix_id))) }
        .flatMapSingle { it.checkResponse() }
        .subscribeOn(Schedulers.io())
        .subscribe({ locale.savePowerConsumption(it.data) }, { it.log() })
}
