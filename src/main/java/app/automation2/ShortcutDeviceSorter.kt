/*
 * Orders the device list held in the shared ref for display. apply hands the ordering to the view
 * model's sortDevices. accept follows the account's widget shortcuts: camera shortcuts, then plug
 * shortcuts, come first in that order, and the remaining devices follow in sorted order. accept
 * mutates the list in the ref, so afterwards the ref holds only the leftover devices, sorted.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import kotlin.jvm.internal.Ref

internal class ShortcutDeviceSorter(
    val viewModel: SharedDeviceViewModel,
    val uiDevices: Ref.ObjectRef<Any?>
) : Function<Any, Any>, Consumer<Any> {
    constructor(uiDevices: Ref.ObjectRef<Any?>, viewModel: SharedDeviceViewModel) :
            this(viewModel, uiDevices)

    override fun apply(it: Any): Any {
        return viewModel.sortDevices(uiDevices.element as MutableList<UiDevice>)
    }

    override fun accept(it: Any) {
        val devices = uiDevices.element as MutableList<UiDevice>
        val widgets = (it as AccountInfo).userSetting.widgetData.widget
        val camera = widgets.shortcut.camera.list
        val plug = widgets.shortcut.plug.list
        val filterCameras = camera + plug
        val sorted = ArrayList<UiDevice>()
        for (d in filterCameras) {
            // Matches on solsaLixNo, uid and idx. removeAt takes each match out of the shared list,
            // so it is not placed twice.
            val find = devices
                .indexOfFirst { uiDevice -> uiDevice.solsaLixNo == d.mydlinkid && uiDevice.uid == d.uid && uiDevice.idx == d.idx }
            val valueDevice =
                if (find >= 0)
                    devices.removeAt(find)
                else
                    null
            if (valueDevice != null)
                sorted += valueDevice
        }
        if (devices.size > 1)
            devices.sortWith(SortComparator(0))
        // Remaining cameras go after the shortcut devices in sorted order. Other devices follow
        // them, also in sorted order.
        var cameraIndex = sorted.size
        // Example: the shortcuts give [P1], and the leftovers sort to [X, C1] with C1 a camera. X
        // is appended to make [P1, X], then C1 is inserted at index 1, giving [P1, C1, X].
        for (item in devices) {
            if (item.deviceType == DeviceType.CAMERA) {
                sorted.add(cameraIndex++, item)
                continue
            }
            sorted.add(item)
        }
        viewModel.deviceList.value = sorted
    }
}
