package app.liveview3

import android.graphics.Bitmap
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * The answer to a saved preset's snapshot upload (kind 0 the gen 1 live view, kind 1 the gen 2
 * one): presets 0 to 3 show the uploaded photo as preset icons 1 to 4, so the photo is kept on the
 * device and written to its meta info (APP_PT_PRESET_n), where the device list reads the icons
 * back. No answer or another preset (the home position) changes nothing.
 */
class PresetUploadCallback(
    private val preset: Int,
    private val device: UiDevice,
    private val fragment: Any,
    private val snapshot: Bitmap,
    private val kind: Int
) : (String?) -> Unit {
    override fun invoke(photo: String?) {
        if (photo.isNullOrEmpty() || preset !in 0..3) return
        val meta = UiMetaInfo(device.solsaLixNo, device.uid, device.idx)
        when (preset) {
            0 -> { device.presetIcon1 = photo; meta.APP_PT_PRESET_1 = photo }
            1 -> { device.presetIcon2 = photo; meta.APP_PT_PRESET_2 = photo }
            2 -> { device.presetIcon3 = photo; meta.APP_PT_PRESET_3 = photo }
            else -> { device.presetIcon4 = photo; meta.APP_PT_PRESET_4 = photo }
        }
        val model: SharedDeviceViewModel = if (kind == 0) {
            (fragment as LiveViewFragment).sharedViewModel
        } else {
            (fragment as LiveViewFragment2).sharedDeviceViewModel()
        }
        model.updateMetaInfo(meta, null)
    }
}
