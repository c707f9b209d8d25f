package app.calendar

import app.liveview3.SdRecordingInfo
import com.drarano.unify.model.UiDevice

/**
 * Gets the snapshot URL found for a listed clip (kind 0 hard disk, 1 SD card; "" when the
 * device has none), loads it with the device's credential and saves it under the name
 * LocalStorageClipViewModel.checkDeviceAccess looks for, then redraws the clip's row.
 */
class ClipThumbnailCallback(
    val fragment: LocalStoragePlaybackFragment,
    val device: UiDevice,
    val clips: List<SdRecordingInfo>,
    val index: Int,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(url: Any?) {
        val photoUrl = url as String? ?: return
        if (photoUrl.isEmpty()) {
            return
        }
        val viewModel = fragment.localStorageClipViewModel
        val timeSec = clips[index].timestamp / 1000L
        viewModel.imageManager.fetchPhoto(photoUrl, viewModel.getCredential(device)) { bitmap ->
            if (bitmap != null) {
                viewModel.imageManager.saveBitmapToDir("${device.solsaLixNo}${device.uid}_$timeSec", bitmap, device.solsaLixNo)
                fragment.clipListAdapter.notifyItemChanged(index)
            }
        }
    }
}
