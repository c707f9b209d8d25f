package com.drarano.uaprepository

import com.drarano.uaprepository.model.CancelWelbenorAlarmRequest
import com.drarano.uaprepository.model.CreateWelbenorAlarmRequest
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.utils.OpenApiResultResponse
import com.drarano.uaprepository.utils.checkResponse
import retrofit2.Response

/**
 * Each check helper fixes checkResponse to one concrete Response type so it can be passed by
 * reference into flatMap.
 */
private fun checkWelbenorAlarmListResponse(response: Response<JsonWrapper<List<WelbenorAlarmInfo>>>) = checkResponse(response)

private fun unwrapWelbenorAlarmListData(wrapper: JsonWrapper<List<WelbenorAlarmInfo>>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data)

// Each call flatMaps the reply through checkResponse, turns it into a stream and emits the payload.
fun Repository.getWelbenorAlarmList(): io.reactivex.rxjava3.core.Observable<List<WelbenorAlarmInfo>> {
    return siteApi.getWelbenorAlarmList(readAccessToken()).flatMap(::checkWelbenorAlarmListResponse)
        .toObservable()
        .flatMap(::unwrapWelbenorAlarmListData)
}

/**
 * Only the result field of the reply's data is emitted, so cancelWelbenorAlarm callers get a
 * Boolean rather than the wrapper.
 */
private fun unwrapCancelWelbenorAlarmResult(wrapper: JsonWrapper<OpenApiResultResponse>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data.result)

fun Repository.getWelbenorSettings(): io.reactivex.rxjava3.core.Observable<WelbenorSettings> {
    return siteApi.getWelbenorSettings(readAccessToken()).flatMap(::checkWelbenorSettingsResponse)
        .toObservable()
        .flatMap(::unwrapWelbenorSettingsData)
}

fun Repository.cancelWelbenorAlarm(alarmId: String): io.reactivex.rxjava3.core.Observable<Boolean> {
    return siteApi.cancelWelbenorAlarm(readAccessToken(), JsonWrapper(CancelWelbenorAlarmRequest(alarmId))).flatMap(::checkCancelWelbenorAlarmResponse)
        .toObservable()
        .flatMap(::unwrapCancelWelbenorAlarmResult)
}

private fun unwrapCreateWelbenorAlarmData(wrapper: JsonWrapper<WelbenorAlarmInfo>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data)

private fun checkCreateWelbenorAlarmResponse(response: Response<JsonWrapper<WelbenorAlarmInfo>>) = checkResponse(response)

/**
 * The emitted settings come from the reply's data, not from the settings argument, so they show
 * what the server returned.
 */
fun Repository.setWelbenorSettings(settings: WelbenorSettings): io.reactivex.rxjava3.core.Observable<WelbenorSettings> {
    return siteApi.setWelbenorSettings(readAccessToken(), JsonWrapper(settings)).flatMap(::checkSetWelbenorSettingsResponse)
        .toObservable()
        .flatMap(::unwrapSetWelbenorSettingsData)
}

/**
 * Both optional values default to null. CreateWelbenorAlarmRequest takes eventTimestamp before
 * subs_uid, the reverse of this parameter order.
 */
fun Repository.createWelbenorAlarm(
        solsalixNo: String,
        subs_uid: String? = null,
        eventTimestamp: Long? = null
): io.reactivex.rxjava3.core.Observable<WelbenorAlarmInfo> {
    return siteApi.createWelbenorAlarm(
            readAccessToken(),
            JsonWrapper(CreateWelbenorAlarmRequest(solsalixNo, eventTimestamp, subs_uid))
        ).flatMap(::checkCreateWelbenorAlarmResponse)
        .toObservable()
        .flatMap(::unwrapCreateWelbenorAlarmData)
}

private fun unwrapSetWelbenorSettingsData(wrapper: JsonWrapper<WelbenorSettings>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data)

private fun checkWelbenorSettingsResponse(response: Response<JsonWrapper<WelbenorSettings>>) = checkResponse(response)

/**
 * This has the same body as checkWelbenorSettingsResponse, but the set and get calls keep
 * separate helpers.
 */
private fun checkSetWelbenorSettingsResponse(response: Response<JsonWrapper<WelbenorSettings>>) = checkResponse(response)

private fun unwrapWelbenorSettingsData(wrapper: JsonWrapper<WelbenorSettings>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data)

private fun checkCancelWelbenorAlarmResponse(response: Response<JsonWrapper<OpenApiResultResponse>>) = checkResponse(response)
