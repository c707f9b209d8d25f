package app.dashboard

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function as Mapper
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.SiteToken
import com.drarano.uaprepository.handleOneDayEventList
import com.drarano.uaprepository.onOneDayEventsDone
import com.drarano.uaprepository.requestUserToken
import com.drarano.uaprepository.model.EventList
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import kotlin.jvm.internal.Ref
import java.util.Calendar

/**
 * The parts of DeviceTaskHandler that nothing in the app reaches: the app builds it only with kinds
 * 0 (a plug countdown ticker) and 1 (the home screen's fetch retry), and only as a Consumer, so
 * its Function side (one-day event lists, user tokens, device storage) and the other kinds'
 * consumer (one-day events done) belong to another version. Kept out of the build.
 */
class DeviceTaskHandlerLibraryParts(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : Mapper<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            2 -> {
                val data = t as EventList
                val view = first as Repository
                val callback = second as (Any?) -> Unit
                val intent = third as Calendar
                val error = fourth as Ref.IntRef
                handleOneDayEventList(view, callback, intent, error, data)
            }
            4 -> {
                val result = t as SiteToken
                val handler = first as Repository
                val mac = second as OauthService
                val uid = third as String
                val idx = fourth as String
                requestUserToken(handler, mac, uid, idx, result)
            }
            else -> {
                // Default path: it either returns the device with its resolved units, or fetches
                // storage data first, or fails so an upstream retry can run.
                val device = t as UiDevice
                val predicate = first as (UiDevice) -> Boolean
                val retryCount = second as Ref.IntRef
                val viewModel = third as SharedAutomationViewModel
                val provider = fourth as (Any?, Any?) -> UiDevice?
                if (predicate(device) || retryCount.element >= 20 || !device.feature.contains(Feature.SD_CARD_ACCESS)) {
                    // Units the provider resolves to null are left out of the list.
                    val list = mutableListOf(device)
                    device.unitList.forEach { mac ->
                        (provider.invoke(mac.mac, mac.uid))?.let { unit ->
                            list.add(unit)
                        }
                    }
                    Observable.just(list)
                } else {
                    val storageAvailable =
                        device.setting.sdCard?.status == Setting.StorageStatus.Working &&
                                device.setting.sdCard?.status != null
                    val hardDriveAvailable =
                        device.setting.hardDiskDrive?.status == Setting.StorageStatus.Working &&
                                device.setting.hardDiskDrive?.status != null
                    // The SD card wins over the hard drive when both report Working.
                    if (storageAvailable) {
                        Observable.just(
                            viewModel.fetchDeviceStorage(device, UiDevice.StreamType.SD, provider)
                        )
                    } else if (hardDriveAvailable) {
                        Observable.just(
                            viewModel.fetchDeviceStorage(device, UiDevice.StreamType.HDD, provider)
                        )
                    } else if (device.setting.sdCard?.status == null ||
                        device.setting.hardDiskDrive?.status == null
                    ) {
                        // A null SD or HDD status fails the stream. The counter is bumped first so
                        // that the cap of 20 is eventually reached.
                        retryCount.element += 1
                        Observable.error<List<UiDevice>>(Exception("device sd card is null"))
                    } else {
                        // Both statuses are known but neither is Working, so the device and units
                        // are returned without any storage fetch.
                        val list = mutableListOf(device)
                        device.unitList.forEach { mac ->
                            (provider.invoke(mac.mac, mac.uid))?.let { it ->
                                list.add(it)
                            }
                        }
                        Observable.just(list)
                    }
                }
            }
        }
    }

    fun accept(t: Any) {
        when (kind) {
            else -> {
                val events = t as List<*>
                val handler = first as (Any?) -> Unit
                val assist = second as Ref.IntRef
                val repo = third as Repository
                val onDate = fourth as (Any?) -> Unit
                onOneDayEventsDone(handler, assist, repo, onDate, events)
            }
        }
    }
}
