package app.settings

import androidx.lifecycle.LiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/*
 * SharedDeviceViewModel.findDevice under the names the IVA mode, ONVIF and multi-zone screens call it
 * by: each looks the device up by the mac, uid and idx of its arguments and hands its LiveData on.
 */
fun SharedDeviceViewModel.getDeviceLiveData(mac: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?) =
    findDevice(mac, uid, idx, callback)

fun SharedDeviceViewModel.setupBundle(mac: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?) =
    findDevice(mac, uid, idx, callback)

fun SharedDeviceViewModel.initialize(mac: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?) =
    findDevice(mac, uid, idx, callback)
