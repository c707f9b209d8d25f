/*
 * Shares an exported text file from the device settings screen in two steps chosen by kind. Any
 * non-zero kind shows a dialog whose single button builds a kind 0 instance for the same path.
 * Kind 0 then sends the file through the system chooser.
 */
package app.device.ui

import android.content.Intent
import android.net.Uri
import app.automation2.Button2
import app.automation2.DialogCondition
import app.media.DebugLog
import app.media.MediaSaver
import com.drarano.unify.ui.activity.MainActivity
import java.io.File
import kotlin.jvm.internal.Lambda

class ShareFileLambda(private val kind: Int, private val path: String, private val fragment: DeviceSettingFragment) : Function0<Unit>, Lambda<Unit>(0) {
    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.activity?.run {
                    File(path).let {
                        // Nothing happens when the fragment has no activity or the file is
                        // missing.
                        if (it.exists()) {
                            DebugLog.logDebug("path : " + path)
                            Intent().apply {
                                action = Intent.ACTION_SEND
                                putExtra(Intent.EXTRA_TEXT, Uri.parse(path))
                                // The stream is a FileProvider URI from MediaSaver, and the
                                // read-permission flag lets the receiving app open it; EXTRA_TEXT
                                // carries the raw path parsed as a Uri.
                                putExtra(Intent.EXTRA_STREAM, MediaSaver.getFileProviderUri(this@run, path))
                                type = "text/plain"
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }.let {
                                startActivityForResult(Intent.createChooser(it, "Share Video"), 2547)
                            }
                        }
                    }
                }
            }
            else -> {
                (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131756460), message = fragment.getString(2131757453), center = Button2(ShareFileLambda(0, path, fragment), fragment.getString(2131757169))))
            }
        }
    }
}
