/*
 * Uploads a local file for one recording to the device through DeviceCommands.uploadFile. It
 * passes the recording's millisecond timestamp divided by 1000, so 1234567 becomes 1234. The two
 * indexes differ only in the RefreshCallback index, 1 or 2, that runs afterward.
 */
package app.liveview3

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class FileUploadCallback(val fragment: SdRecordingFragment, val device: UiDevice, val recordings: List<SdRecordingInfo>, val position: Int, val index: Int) : Function1<Any?, Unit> {

    override fun invoke(a1: Any?) {
        when (index) {
            0 -> {
                // The argument must be a String path; anything else throws ClassCastException.
                // position must be a valid index into recordings.
                val localPath = a1 as String
                DeviceCommands.uploadFile(
                    fragment.sharedViewModel,
                    device,
                    recordings.get(position).timestamp / 1000,
                    localPath,
                    RefreshCallback(fragment, 1)
                )
            }
            else -> {
                val localPath = a1 as String
                DeviceCommands.uploadFile(
                    fragment.sharedViewModel,
                    device,
                    recordings.get(position).timestamp / 1000,
                    localPath,
                    RefreshCallback(fragment, 2)
                )
            }
        }
    }
}
