/*
 * Adapts one object to several callback shapes (an Rx Consumer, BoolCallback and BooleanCallback,
 * plus the plain applyPtzRange method), reading its four untyped slots as whatever the called
 * method needs. The PTZ paths write pan and tilt, or their ranges, into a UiDevice's setting and
 * re-emit the shared uiDevices live data before telling an optional callback. accept either
 * redraws a plug card's on or off state or starts a retried fetch on the home view model.
 * onResponse turns an SD card listing into file names for DeviceUtils.listVideoFiles, or reports
 * an empty list.
 */
package app.dashboard

import com.drarano.unify.R
import io.reactivex.rxjava3.functions.Consumer
import app.device.util.DeviceUtils
import app.media.countdownTo
import app.media.AppUtils.getModelIconRes as deviceIcon
import app.media.AppUtils.refreshMutableLiveData
import app.media.AppUtils.loadImageResource as showIcon
import app.ui.SettingsHolder
import androidx.biometric.DetectorWrapper
import camera.BoolCallback
import camera.CameraClient
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import callback.BooleanCallback
import com.drarano.unify.model.PtzInfo

/**
 * One handler backs several callback interfaces. The four untyped slots are cast differently in
 * each method and, for apply and dispatch, by kind, so a slot holding the wrong type fails with
 * ClassCastException. Its Function side and the consumer of kinds other than 0 and 1, which
 * nothing builds, are kept out in DeviceTaskHandlerLibraryParts.kt.
 */
class DeviceTaskHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Consumer<Any>, BoolCallback, BooleanCallback {

    /**
     * On success, the pan and tilt from info become the device's PTZ setting with a third value of
     * 0, and uiDevices is re-emitted so observers redraw. The optional callback runs whether or
     * not the call succeeded.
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

    /**
     * The pan and tilt ranges come from info's min and max, and the third range is fixed at 0 to
     * 0. The callback gets true only after the setting is stored and the live data refreshed, and
     * false otherwise.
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

    /**
     * The emitted value t is ignored, and the work is chosen by kind alone. Kinds other than 0 and
     * 1 do nothing here.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val setting = first as Setting.Plug
                val holder = second as DeviceCardHolder
                val unit = third as DashboardInfo
                val fragment = fourth as DashboardFragment
                // The static on or off state is drawn only when countdownTo returns false. The
                // formatter passed in has kind 1, which prints hours, minutes and seconds.
                if (!setting.timer.countdownTo(TimeLabelFormatter(holder, setting, 1))) {
                    val context = holder.context
                    // The switch flag picks the icon variant and the click listener kind: 5 when
                    // on and 6 when off.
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
            // The three lambdas are passed through unchanged to fetchWithRetry.
            1 -> {
                val viewModel = first as MainHomeViewModel
                val getSmartBluetoothList = second as () -> Any?
                val isAnyDialogShow = third as () -> Any?
                val isDeviceFull = fourth as () -> Any?
                viewModel.fetchWithRetry(getSmartBluetoothList, isAnyDialogShow, isDeviceFull)
            }
        }
    }

    override fun onResponse(result: SettingsHolder) {
        val handle = first as DetectorWrapper
        val camera = second as CameraClient
        val device = third as UiDevice
        val date = fourth as String
        // Only mode 200 with a payload is parsed. Any other result goes straight to the listener
        // with an empty list.
        if (result.mode == 200 && result.payload != null) {
            val list = arrayListOf<Setting.SDClip>()
            val payload = result.payload as HashMap<*, *>
            // A missing total_page key turns into the text "null", which toInt rejects with
            // NumberFormatException.
            val pageCount = payload["total_page"].toString().toInt()
            val files = payload["items"].toString()
            if (pageCount > 0 && files.length > 0) {
                val splitList = arrayListOf<String>()
                // For "a|1:b|2" the names are "a" and "b". Text with no colon, such as "a|1", is
                // kept whole as "a|1".
                if (files.contains(":")) {
                    files.split(":").forEach { item ->
                        splitList.add(item.split("|")[0])
                    }
                } else {
                    splitList.add(files)
                }
                DeviceUtils.listVideoFiles(splitList, camera, list, device, date, handle)
            } else {
                // A zero page count or an empty items string gives an empty result through deliver
                // rather than the listener.
                handle.deliver(emptyList())
            }
        } else {
            handle.listener.invoke(emptyList())
        }
    }
}
