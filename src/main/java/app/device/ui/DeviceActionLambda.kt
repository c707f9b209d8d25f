/*
 * Runs one of several settings-screen actions on a DeviceSettingFragment, chosen by the kind given
 * at construction, each time it is invoked as a no-argument function. Most branches read the
 * current device from deviceSettingViewModel and send requests through sharedDeviceViewModel,
 * either with DeviceCommands or with its client manager. Kind 5 instead collects app, phone,
 * network, account and device facts into a ShareDeviceInfo. It serializes that to indented JSON
 * with Moshi, writes it to a timestamped .txt file under a Documents folder, and then hands the
 * path to ShareFileLambda. Nothing is kept between calls, so each call reads the device value
 * again.
 */
package app.device.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import app.automation2.BooleanResultCallback
import app.base.TypedHolder
import app.base.concatFourStrings
import app.base.putChecked
import app.util.DeviceCommands
import app.device2.SettingEntry
import app.media.MediaSaver
import app.navigation.DeviceRequest
import app.progress.showProgress
import app.util.ActionKindArrays.concat as joinPath
import app.util.Lazies
import com.drarano.uaprepository.model.AccountInfo
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okio.Buffer
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.model.Feature
import com.drarano.unify.model.ShareDeviceInfo
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Lambda

/**
 * Kinds 0 to 6 have their own branches; any other value, including a negative one, takes the
 * permission-request branch.
 */
class DeviceActionLambda(private val fragment: DeviceSettingFragment, private val kind: Int) : Function0<Unit>, Lambda<Unit>(0) {
    override fun invoke() {
        when (kind) {
            0 -> fragment.onSetupRequested(true)
            // Kind 1 only unchecks the switch in the UI; no command is sent from here.
            1 -> fragment.viewBinding.switch2.isChecked = false
            2 -> {
                // Each of the three commands reads the device value again; the switch is checked
                // only after all three calls have returned.
                DeviceCommands.setAudioMode(fragment.sharedDeviceViewModel, fragment.deviceSettingViewModel.device.getValue(), true)
                DeviceCommands.setAudioModeAlt(fragment.sharedDeviceViewModel, fragment.deviceSettingViewModel.device.getValue(), true)
                DeviceCommands.setStreamQuality(fragment.sharedDeviceViewModel, fragment.deviceSettingViewModel.device.getValue(), UiDevice.StreamQuality.STANDARD)
                fragment.viewBinding.switch2.isChecked = true
            }
            3 -> {
                // The panorama scan is sent only when a device is loaded. Navigation to DraviLix
                // happens either way.
                fragment.deviceSettingViewModel.device.getValue()?.let {
                    DeviceCommands.sendPanoramaScan(fragment.sharedDeviceViewModel, it)
                }
                fragment.deviceSettingViewModel.navigateTo(DeviceRequest.DraviLix)
            }
            4 -> {
                // Progress is shown before the null check, and the update request goes out only
                // when a device is loaded.
                showProgress(fragment.progressController)
                val fragment = fragment
                fragment.deviceSettingViewModel.device.getValue()?.let {
                    val resultHandler = DeviceSettingLambda(fragment, 3)
                    // Exactly one SettingEntry is sent, addressed by the device's mac, and all of
                    // its fields are fixed values. The result reaches DeviceSettingLambda kind 3
                    // through the BooleanResultCallback.
                    fragment.sharedDeviceViewModel.clientManager.updateSettings(it.mac, arrayListOf(SettingEntry().apply {
                        idx = 0
                        uid = 0
                        type = 256
                        putChecked(metadata, "setting.metadata", 1, "value")
                    }), BooleanResultCallback(1, resultHandler::invoke))
                }
            }
            5 -> {
                // Export the device information as indented JSON to a text file, then offer to share it
                val lazy = Lazies.createSynchronizedLazy<Any?>(ViewModelFactoryLambda.factory)
                // With no device loaded, the name falls back to an empty string; it is used only
                // to build the file name.
                val name = fragment.deviceSettingViewModel.device.getValue()?.name ?: ""
                // getCurrentSecond gives seconds, and multiplying by 1000 turns them into the
                // milliseconds buildTimestampName takes; for example, 12 s becomes 12000 ms.
                val timestamp = fragment.getCurrentSecond() * 1000
                val buildTimestampName = MediaSaver.buildTimestampName(timestamp, name)
                // run is inline, so the return below leaves invoke itself when the fragment has no
                // activity, and nothing is written.
                run {
                    val content = fragment.activity ?: return
                    // From API 29 the folder is under the app's own files directory; on older
                    // versions it is under the external storage root.
                    val property = content.let { if (Build.VERSION.SDK_INT >= 29) joinPath(it.filesDir.path, "/Documents") else joinPath(Environment.getExternalStorageDirectory().path, "//Documents/solsalix") }
                    val documentsFolder = File(property)
                    if (!documentsFolder.exists()) {
                        documentsFolder.mkdirs()
                    }
                    // The file path is the folder, a slash, the timestamped name and .txt.
                    val path = concatFourStrings(property, "/", buildTimestampName, ".txt")
                    val parseAdapter = (lazy.value as Moshi).adapter(ShareDeviceInfo::class.java)
                    // The .let that follows is not a safe call, so with no device loaded it still
                    // runs, with a null info.
                    fragment.deviceSettingViewModel.device.getValue()?.let {
                        val fragment = fragment
                        // The names do not match the contents here: accountInfo holds the app's
                        // versionName, model holds the OS release and sDKINT holds Build.MODEL.
                        // They are passed by position into ShareDeviceInfo in this order.
                        val accountInfo = (fragment.context?.let {
                            it.packageManager?.getPackageInfo(fragment.requireContext().packageName, 0)?.versionName
                        } ?: "")
                        val model = Build.VERSION.RELEASE
                        val sDKINT = Build.MODEL
                        // Only the active network is checked, and the first matching transport
                        // wins, in the order Wi-Fi, cellular (reported as LTE), Ethernet,
                        // Bluetooth. No context, no active network or no capabilities gives an
                        // empty string. Capabilities with none of those transports give Unknown.
                        val networkType = fragment.context?.let {
                            val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            manager.activeNetwork?.let {
                                manager.getNetworkCapabilities(it)?.let {
                                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                        "WIFI"
                                    } else if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                        "LTE"
                                    } else if (it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                        "Ethernet"
                                    } else if (it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                                        "BlueTooth"
                                    } else {
                                        "Unknown"
                                    }
                                }
                            }
                        } ?: ""
                        // featureModel.value is cast to SharedAccountInfoViewModel; the email
                        // falls back to an empty string when no account info has been posted.
                        val accountName = ((fragment.featureModel.value as SharedAccountInfoViewModel).accountInfo.getValue() as AccountInfo?)?.email ?: ""
                        val solsalixNo = it.solsaLixNo
                        val hardwareVersion = it.hardwareVersion
                        val firmwareVersion = it.firmwareVersion
                        val agentVersion = it.agentVersion
                        val displayMac = it.displayMac
                        val lastSignInTime = it.lastSignInTime
                        // The result is null for an offline device or a sub-item. Otherwise it is
                        // true only when the client manager holds a ready client for the mac.
                        // Reading it has side effects: a ready client gets deviceToken as its
                        // deviceName. A client that is neither ready nor connecting is released,
                        // disconnected and removed from the map.
                        val isCameraOnline = if (it.isOnline && !it.isSubItem) {
                            val sharedDeviceViewModel = fragment.sharedDeviceViewModel
                            val mac = it.mac
                            val name = it.deviceToken
                            val clients = sharedDeviceViewModel.clientManager.clients
                            var client = clients.get(mac)
                            if (client != null) {
                                if (client.isReady()) {
                                    client.deviceName = name
                                } else {
                                    // A client that is neither ready nor connecting is stale: drop it
                                    var status: Boolean
                                    // The connecting flag is read while holding the client's
                                    // monitor.
                                    synchronized(client) {
                                        status = client.connecting
                                    }
                                    if (!status) {
                                        client.release()
                                        client.disconnect()
                                        clients.remove(mac)
                                    }
                                    // A client that is still connecting stays in the map but is
                                    // reported as not online.
                                    client = null
                                }
                            }
                            client != null && client.isReady()
                        } else {
                            null
                        }
                        // The stream value is filled only for devices that list Feature.STORAGE;
                        // each id passed to the callback becomes a string through
                        // SettingsActionHandler kind 0.
                        val stream = if (it.feature.contains(Feature.STORAGE)) {
                            it.getStreamTypeStatus { id -> SettingsActionHandler(fragment, 0)(id) as String }
                        } else {
                            null
                        }
                        // The value is the name of the night-vision switch when any of the three
                        // night-vision features is listed. It is null when none is listed or when
                        // the setting or switch is missing.
                        val nightVision = if (it.feature.contains(Feature.NIGHT_VISION) || it.feature.contains(Feature.AUTO_NIGHT_VISION) || it.feature.contains(Feature.COLOR_NIGHT_VISION)) {
                            it.setting.nightVision?.switch?.name
                        } else {
                            null
                        }
                        // Locale.ENGLISH keeps the formatted digits ASCII whatever the device
                        // locale. The current second is read again here, so this time can differ
                        // from the one in the file name.
                        val timeStamp = SimpleDateFormat("yyyy/MM/dd_HH:mm:ss", Locale.ENGLISH).format(Date(fragment.getCurrentSecond() * 1000))
                        // The constructor takes its arguments by position, so this order decides
                        // which value lands in which field.
                        ShareDeviceInfo( accountInfo, model, sDKINT, networkType, accountName, solsalixNo, hardwareVersion, firmwareVersion, agentVersion, displayMac, lastSignInTime, isCameraOnline, stream, nightVision, timeStamp)
                    }.let { info ->
                        val fragment = fragment
                        Buffer().let {
                            // Write with a two-space indent, then restore the writer's previous indent
                            try {
                                // The JsonWriter writes into the in-memory okio Buffer, and
                                // readUtf8 below then drains the buffer into the JSON string.
                                val jsonWriter = JsonWriter.of(it)
                                val previousIndent = jsonWriter.indent ?: ""
                                jsonWriter.indent = "  "
                                try {
                                    parseAdapter.toJson(jsonWriter, info)
                                } finally {
                                    // The previous indent is restored in finally, so it is put
                                    // back even when toJson throws.
                                    jsonWriter.indent = previousIndent
                                }
                            } catch (ex: IOException) {
                                // An IOException here is rethrown as an AssertionError, which
                                // propagates out of invoke unchecked.
                                throw AssertionError(ex)
                            }
                            it.readUtf8()
                        }.let {
                            // ShareFileLambda kind 1 shows the dialog whose button shares this
                            // path.
                            val shareDialog = ShareFileLambda(1, path, fragment)
                            val file = File(path)
                            var parent = file.parentFile
                            while (parent.isFile) {
                                parent = file.parentFile
                            }
                            if (!parent.exists()) {
                                parent.mkdirs()
                            }
                            var fileOutputStream: FileOutputStream? = null
                            var written = false
                            try {
                                try {
                                    // createNewFile runs only when the file is missing.
                                    // FileOutputStream without append truncates an existing file,
                                    // so an earlier export with the same name is overwritten.
                                    if (!file.exists()) {
                                        file.createNewFile()
                                    }
                                    fileOutputStream = FileOutputStream(file)
                                    // The whole JSON string is encoded as UTF-8 and written in one
                                    // call.
                                    it.toByteArray(Charsets.UTF_8).let {
                                        fileOutputStream.write(it)
                                    }
                                    written = true
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                }
                            } finally {
                                try {
                                    // shareDialog runs only when the write completed and the stream closed
                                    // without throwing. If the stream never opened or the write
                                    // failed, no dialog appears.
                                    fileOutputStream?.let {
                                        it.close()
                                        if (written) shareDialog()
                                    }
                                } catch (io: IOException) {
                                    io.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
            // Kind 6 only asks the fragment to reload.
            6 -> fragment.reload()
            else -> {
                val activity = fragment.requireActivity() as MainActivity
                // The permissions MainActivity lists are requested with code 258, and TypedHolder
                // kind 9 gets the result.
                fragment.requestPermissionsFor(MainActivity.requiredPermissions(), 258, TypedHolder(fragment, 9))
            }
        }

    }

}

/** The settings screen's actions under the name its reboot and export dialogs build them by (4: reboot, 5: export). */
typealias DebounceClickListener = DeviceActionLambda
