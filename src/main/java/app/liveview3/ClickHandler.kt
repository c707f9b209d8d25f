package app.liveview3

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.automation3.ProgressListener
import app.liveview2.LiveViewRecordByFile
import app.liveview2.LiveViewRecordByName
import app.media.MediaSaver
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import java.io.File
import java.io.FileDescriptor

/**
 * The gen 1 live view's twin of the gen 2 ViewHandler kinds 3 and 7. Kind 2 is the spotlight wave
 * view's listener: a press switches the spotlight on, the end of the press off (the answers go to
 * LiveViewClickHandler 7 and 8). Kind 6 is the storage permission answer of toggleRecording: once
 * granted, the playing stream starts recording under savedFileName, as the gen 2 screen records
 * (from API 29 into Movies/solsalix; before, under Pictures/solsalix and pendingSavePath, which
 * the stop (ViewStateD) hands to the gallery).
 */
class ClickHandler(private val fragment: LiveViewFragment, private val kind: Int) : ProgressListener, ErrorCodeDefault {
    override fun canStart(): Boolean = true

    override fun onStart() {}

    override fun onProgressStart() = sendSpotlight(Setting.Spotlight.Switch.ON, 7)

    override fun onComplete() = sendSpotlight(Setting.Spotlight.Switch.OFF, 8)

    private fun sendSpotlight(switch: Setting.Spotlight.Switch, answerKind: Int) {
        val device = fragment.liveViewModel.selectedDevice.value ?: return
        val spotlight = device.setting?.spotlight ?: return
        spotlight.switch = switch
        DeviceCommands.sendSpotlight(fragment.sharedViewModel, device, spotlight) { LiveViewClickHandler(fragment, answerKind)(it) }
    }

    override fun takeSnapshotOrRecord() {
        val stream = fragment.liveStream ?: return
        if (!stream.isPlaying) return
        val context = fragment.context ?: return
        val name = fragment.createFileName()
        fragment.savedFileName = name
        val dir = if (Build.VERSION.SDK_INT >= 29) {
            File(context.filesDir.path + "/Movies")
        } else {
            File(Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_PICTURES + "/solsalix")
        }
        if (!dir.exists()) dir.mkdirs()
        val path = "${dir.path}/$name.mp4"
        // Before API 29 the stop hands the file to the gallery by this path.
        if (Build.VERSION.SDK_INT < 29) fragment.pendingSavePath = path
        val device = fragment.liveViewModel.selectedDevice.value
        if (device != null && device.gen == 2) {
            // The gen 2 recorder writes straight into a published MediaStore entry from API 29.
            var descriptor: FileDescriptor? = null
            if (Build.VERSION.SDK_INT >= 29) {
                val values = ContentValues()
                values.put("mime_type", "video/mp4")
                values.put("date_added", System.currentTimeMillis() / 1000)
                values.put("datetaken", System.currentTimeMillis())
                values.put("is_pending", 1)
                values.put("_display_name", name)
                values.put("relative_path", "${Environment.DIRECTORY_MOVIES}/solsalix")
                context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                    context.contentResolver.openOutputStream(uri)?.close()
                    values.put("is_pending", 0)
                    context.contentResolver.update(uri, values, null, null)
                    fragment.recordingFd = context.contentResolver.openFileDescriptor(uri, "rw")
                    descriptor = fragment.recordingFd?.fileDescriptor
                }
            }
            stream.exportFile(LiveViewRecordByFile(path, descriptor), null)
        } else {
            // The gen 1 recorder writes the path; from API 29 the finished file is copied into
            // MediaStore under the same name.
            stream.exportFile(LiveViewRecordByName(path, name)) {
                if (Build.VERSION.SDK_INT >= 29) MediaSaver.saveVideo(context, path, name)
            }
        }
    }

    override fun showPhotoPermissionNotice(requestCode: Int) {
        (fragment.dialogController as com.drarano.unify.ui.activity.MainActivity).showDialog(
            app.automation2.PermissionDialogCondition(fragment.getString(R.string.photo_access_msg_aos))
        )
    }
}
