package extensions

import android.graphics.Bitmap
import app.device.loadThumbnail
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/** Helpers the device settings screens use to encode values for the cameras. */
object DeviceExtensions {
    /**
     * Turns a string of '0' and '1' into hex, four bits to a digit, keeping leading zeros so that
     * every 32 bits give 8 digits. Returns null when the text holds another character or its
     * length is not a multiple of four.
     */
    fun binaryToHex(binary: String): String? {
        if (binary.length % 4 != 0 || binary.any { it != '0' && it != '1' }) return null
        return binary.chunked(4).joinToString("") { Integer.toHexString(it.toInt(2)) }
    }

    /** The snapshot the motion screen draws its zones on (SharedDeviceViewModel.loadThumbnail). */
    fun loadMotionSetting(model: SharedDeviceViewModel, device: UiDevice, refresh: Boolean, callback: (Bitmap?) -> Unit) =
        model.loadThumbnail(device, refresh, callback)
}
