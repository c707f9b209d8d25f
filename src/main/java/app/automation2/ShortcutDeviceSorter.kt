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

    /**
     * Order: shortcut cameras, then shortcut plugs, as saved in the account widget. Remaining
     * devices follow, sorted, with cameras moved ahead of the others.
     */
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
        // Each remaining camera goes to index 0, so sorted A, B ends up starting B, A. Other
        // devices go after the last camera, or at 0 if there is none.
        for (item in devices) {
            if (item.deviceType == DeviceType.CAMERA) {
                sorted.add(0, item)
                continue
            }
            val typeChecker: (UiDevice) -> Boolean = { it.deviceType == DeviceType.CAMERA }
            sorted.add(sorted.indexOfLast(typeChecker) + 1, item)
        }
        viewModel.deviceList.value = sorted
    }
}
