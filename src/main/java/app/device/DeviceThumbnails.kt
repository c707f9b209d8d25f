package app.device

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.automation2.DevicePictureCallback
import app.device.command.DeviceCommandThread
import app.device2.SettingEntry
import app.device2.SettingType
import camera.CameraClient
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import java.io.File

/**
 * Hands the device's snapshot to [callback]. Without [refresh] it is the copy the app keeps
 * (memory first, then imageDir, under mac + uid + idx as the live view and home screens save it),
 * and nothing is called when there is none. With [refresh] a new picture is asked of the camera:
 * gen 1 fetches its jpeg through the settings controller, later generations answer a snapshot
 * setting request; DevicePictureCallback stores it under the same name before handing it on.
 */
fun SharedDeviceViewModel.loadThumbnail(device: UiDevice, refresh: Boolean, callback: (Bitmap?) -> Unit) {
    val key = "${device.mac}${device.uid}${device.idx}"
    if (!refresh) {
        val file = File(ContextWrapper(photoCache.application).getDir("imageDir", Context.MODE_PRIVATE), "$key.jpg")
        val cached = photoCache.bitmapCache().get(key)
            ?: if (file.exists()) BitmapFactory.decodeFile(file.path) else null
        cached?.let(callback)
        return
    }
    val listener = DevicePictureCallback(this, device, callback)
    if (device.gen == 1) {
        val client = CameraClient(device.toBaseExInfo(), device.cameraVendor)
        DeviceCommandThread(client.settingsController, device.toBaseExInfo(), listener, 2).start()
    } else {
        val request = SettingEntry()
        request.name = "device"
        request.uid = device.uid
        request.idx = device.idx
        request.type = SettingType.setting_snapshot.code
        deviceManager.getSettings(device.mac, arrayListOf(request), listener)
    }
}

/** loadThumbnail under the name the boundary crossing screen calls. */
fun SharedDeviceViewModel.loadSnapshot(device: UiDevice, refresh: Boolean, callback: (Bitmap?) -> Unit) =
    loadThumbnail(device, refresh, callback)
