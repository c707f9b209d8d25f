package app.dashboard

import com.drarano.unify.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function as Mapper
import app.device.util.DeviceUtils
import app.media.countdownTo
import app.media.AppUtils.getModelIconRes as deviceIcon
import app.media.AppUtils.refreshMutableLiveData
import app.media.AppUtils.loadImageResource as showIcon
import app.ui.SettingsHolder
import androidx.biometric.DetectorWrapper
import camera.BoolCallback
import camera.CameraClient
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.SiteToken
import com.drarano.uaprepository.handleOneDayEventList
import com.drarano.uaprepository.onOneDayEventsDone
import com.drarano.uaprepository.requestUserToken
import com.drarano.uaprepository.model.EventList
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import callback.BooleanCallback
import com.drarano.unify.model.PtzInfo
import kotlin.jvm.internal.Ref
import java.util.Calendar

/**
 * One handler backs several callback interfaces. The four untyped slots are cast differently in
 * each method and, for apply and dispatch, by kind, so a slot holding the wrong type fails with
 * ClassCastException.
 */
class DeviceTaskHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Consumer<Any>, Mapper<Any, Any>, BoolCallback, BooleanCallback {

    /**
     * On success this stores pan and tilt with zoom 0 and refreshes the device list. The optional
     * callback runs whether or not the call succeeded.
     */
    override fun onResult(success: Boolean) {
        val device = first as UiDevice
        val info = second as PtzInfo
        val viewModel = third as SharedDeviceViewModel
        val callback = fourth as (() -> Unit)?
        if (success) {
            device.setting.ptz = Setting.Ptz(info.pan, info.tilt, 0)
            viewModel.uiDevices.refreshMutableLiveData()
        }
        callback?.invoke()
    }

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

    /**
     * The zoom range is always 0..0. The callback gets true or false, and the list is refreshed
     * only on success.
     */
    fun applyPtzRange(success: Boolean) {
        val device = first as UiDevice
        val info = second as PtzInfo
        val viewModel = third as SharedDeviceViewModel
        val callback = fourth as ((Any?) -> Unit)?
        if (success) {
            device.setting.ptzRange = Setting.PtzRange(
                Setting.PtzRange.Range(info.panMin, info.panMax),
                Setting.PtzRange.Range(info.tiltMin, info.tiltMax),
                Setting.PtzRange.Range(0, 0)
            )
            viewModel.uiDevices.refreshMutableLiveData()
            callback?.invoke(true)
        } else {
            callback?.invoke(false)
        }
    }

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val setting = first as Setting.Plug
                val holder = second as DeviceCardHolder
                val unit = third as DashboardInfo
                val fragment = fourth as DashboardFragment
                // The static on/off icon, text and click listener are drawn only when countdownTo
                // returns false.
                if (!setting.timer.countdownTo(TimeLabelFormatter(holder, setting, 1))) {
                    val context = holder.context
                    if (setting.switch) {
                        holder.statusIcon?.let { view ->
                            showIcon(view, deviceIcon(unit.model, unit.socketType, unit.idx, 8, true, false))
                        }
                        // R.string.item_on
                        holder.setStatusText(2131231321, context.getString(2131756429))
                        holder.setIconState(
                            2131230855,
                            DeviceActionClickListener(fragment, unit, 5)
                        )
                    } else {
                        holder.statusIcon?.let { view ->
                            showIcon(view, deviceIcon(unit.model, unit.socketType, unit.idx, 8, false, false))
                        }
                        // R.string.item_off
                        holder.setStatusText(2131231321, context.getString(2131756427))
                        holder.setIconState(
                            2131230854,
                            DeviceActionClickListener(fragment, unit, 6)
                        )
                    }
                }
            }
            1 -> {
                val viewModel = first as MainHomeViewModel
                val getSmartBluetoothList = second as () -> Any?
                val isAnyDialogShow = third as () -> Any?
                val isDeviceFull = fourth as () -> Any?
                viewModel.fetchWithRetry(getSmartBluetoothList, isAnyDialogShow, isDeviceFull)
            }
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

    override fun onResponse(result: SettingsHolder) {
        val handle = first as DetectorWrapper
        val camera = second as CameraClient
        val device = third as UiDevice
        val date = fourth as String
        // Only mode 200 with a payload is parsed. Any other response goes straight to the listener
        // as an empty list.
        if (result.mode == 200 && result.payload != null) {
            val list = arrayListOf<Setting.SDClip>()
            val payload = result.payload as HashMap<*, *>
            // A missing total_page becomes the text "null", and toInt then throws
            // NumberFormatException.
            val pageCount = payload["total_page"].toString().toInt()
            val files = payload["items"].toString()
            if (pageCount > 0 && files.length > 0) {
                val splitList = arrayListOf<String>()
                // Entries are split on ':' and only the part before '|' is kept, so "a|1:b|2"
                // gives [a, b]. Without any ':', the whole string is one entry, '|' part included.
                if (files.contains(":")) {
                    files.split(":").forEach { item ->
                        splitList.add(item.split("|")[0])
                    }
                } else {
                    splitList.add(files)
                }
                DeviceUtils.listVideoFiles(splitList, camera, list, device, date, handle)
            } else {
                // Zero pages or an empty items string deliver an empty list through deliver rather
                // than through the listener.
                handle.deliver(emptyList())
            }
        } else {
            handle.listener.invoke(emptyList())
        }
    }
}
