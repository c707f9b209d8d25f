package app.media

import android.widget.ImageView
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * A listed clip's thumbnail, shown from the device's photo cache under the name the recording lists
 * keep it by (solsalix number, uid, "_", time; memory first, then disk).
 */
fun loadImageInto(model: SharedDeviceViewModel, device: UiDevice, time: Long, imageView: ImageView?) {
    if (imageView != null) {
        model.imageManager.showPhoto(imageView, "${device.solsaLixNo}${device.uid}_$time", device.solsaLixNo)
    }
}
