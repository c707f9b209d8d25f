/*
 * Reacts to live-view events for one fragment, with a mode number fixed at construction choosing
 * the behaviour of each callback. bindOverlayViews wires whichever overlay layout the mode stands
 * for and attaches click or gesture handlers. Some of those gesture handlers are new ViewHandler
 * instances in other modes, so a touch on a preset image comes back into this class as onSirenOn
 * or onSirenOff with a preset slot taken from that mode. takeSnapshotOrRecord either exports a
 * recording (mode 7) or takes a still snapshot. The progress callbacks switch the device spotlight
 * on and off. All results are written back into fields of the shared LiveViewFragment2.
 */
package app.liveview3

import android.animation.ObjectAnimator
import android.content.ContentValues
import android.media.MediaPlayer
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.GestureDetector
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.automation3.ProgressListener
import app.liveview3.StateListener as SpotlightListener
import app.binding.DashboardBinding
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.MainActivity
import app.ralvalix.ActionLambda
import app.automation2.PermissionDialogCondition
import java.io.File
import java.io.FileDescriptor
import app.media.AppUtils
import app.media.DebugLog
import app.media.MediaSaver
import app.liveview2.GestureListener
import app.liveview3.AudioTalkListener as GestureAction
import app.liveview2.LiveViewRecordByFile
import app.liveview2.LiveViewRecordByName
import app.ui.base.ViewEvents as ViewEventListener
import app.util.DeviceCommands

/**
 * One class serves several listener interfaces, and every override that depends on mode branches
 * on it. An unlisted mode falls into each when's else branch. The fragment owns all the views,
 * paths and descriptors this class writes, so later fragment code reads what these methods leave
 * behind.
 */
class ViewHandler(
    val fragment: LiveViewFragment2,
    val mode: Int
) : SpotlightListener, ProgressListener, ErrorCodeDefault, ViewEventListener {
    /**
     * Every branch first calls cancelAutoHide. With a null view, that call is the only effect.
     */
    override fun bindOverlayViews(view: View?) {
        when (mode) {
            2 -> {
                fragment.cancelAutoHide()
                view?.let {
                    // The panel views are stored on the fragment so later code can toggle them.
                    // Exactly one of the two is shown: isPanelShown true shows the stop button and
                    // hides the panel, and false does the reverse.
                    fragment.secondaryLayout = it.findViewById(R.id.image_snapshot_panel)
                    fragment.secondaryButton = it.findViewById(R.id.stop_siren_button)

                    if (fragment.isPanelShown) {
                        fragment.secondaryLayout?.let { layout -> AppUtils.hideView(layout) }
                        fragment.secondaryButton?.let { button -> AppUtils.showView(button) }
                    } else {
                        fragment.secondaryLayout?.let { layout -> AppUtils.showView(layout) }
                        fragment.secondaryButton?.let { button -> AppUtils.hideView(button) }
                    }

                    // Clicks are debounced at 500 ms. The handler codes 29 and 0 are passed
                    // through unchanged to the handler classes.
                    AppUtils.setDebouncedClick(fragment.secondaryLayout, 500L, ViewClickHandler(fragment, 29))
                    AppUtils.setDebouncedClick(fragment.secondaryButton, 500L, ButtonClickAction(fragment, 0))
                }
            }

            1 -> {
                fragment.cancelAutoHide()
                view?.let {
                    // The five speed labels are kept on the fragment so their state can be updated
                    // after this binding.
                    fragment.checkAroundVerySlowText = it.findViewById(R.id.text_check_around_very_slow)
                    fragment.checkAroundSlowText = it.findViewById(R.id.text_check_around_slow)
                    fragment.checkAroundNormalText = it.findViewById(R.id.text_check_around_normal)
                    fragment.checkAroundFastText = it.findViewById(R.id.text_check_around_fast)
                    fragment.checkAroundVeryFastText = it.findViewById(R.id.text_check_around_very_fast)

                    // With no selected device, the labels keep their layout visibility and enabled
                    // state, but they still get click handlers below.
                    val device = fragment.liveViewModel.selectedDevice.value

                    device?.let {
                        // A label is shown only when the device's feature set contains the
                        // matching Feature. Otherwise it is GONE and takes no layout space.
                        fragment.checkAroundVerySlowText?.visibility = (if (it.feature.contains(Feature.CHECK_AROUND_VERY_SLOW)) View.VISIBLE else View.GONE)
                        fragment.checkAroundSlowText?.visibility = if (it.feature.contains(Feature.CHECK_AROUND_SLOW)) View.VISIBLE else View.GONE
                        fragment.checkAroundNormalText?.visibility = if (it.feature.contains(Feature.CHECK_AROUND_NORMAL)) View.VISIBLE else View.GONE
                        fragment.checkAroundFastText?.visibility = if (it.feature.contains(Feature.CHECK_AROUND_FAST)) View.VISIBLE else View.GONE
                        fragment.checkAroundVeryFastText?.visibility = if (it.feature.contains(Feature.CHECK_AROUND_VERY_FAST)) View.VISIBLE else View.GONE

                        // All five labels are enabled only when isCheckingAround equals false, so
                        // any other value disables them together.
                        fragment.checkAroundVerySlowText?.let { view -> AppUtils.setViewEnabled(view, it.setting.isCheckingAround == false) }
                        fragment.checkAroundSlowText?.let { view -> AppUtils.setViewEnabled(view, it.setting.isCheckingAround == false) }
                        fragment.checkAroundNormalText?.let { view -> AppUtils.setViewEnabled(view, it.setting.isCheckingAround == false) }
                        fragment.checkAroundFastText?.let { view -> AppUtils.setViewEnabled(view, it.setting.isCheckingAround == false) }
                        fragment.checkAroundVeryFastText?.let { view -> AppUtils.setViewEnabled(view, it.setting.isCheckingAround == false) }
                    }

                    // Callback codes 3 to 7 follow the speed order, from very slow (3) to very
                    // fast (7).
                    AppUtils.setDebouncedClick(fragment.checkAroundVerySlowText, 500L, LiveViewUiCallback(fragment, 3))
                    AppUtils.setDebouncedClick(fragment.checkAroundSlowText, 500L, LiveViewUiCallback(fragment, 4))
                    AppUtils.setDebouncedClick(fragment.checkAroundNormalText, 500L, LiveViewUiCallback(fragment, 5))
                    AppUtils.setDebouncedClick(fragment.checkAroundFastText, 500L, LiveViewUiCallback(fragment, 6))
                    AppUtils.setDebouncedClick(fragment.checkAroundVeryFastText, 500L, LiveViewUiCallback(fragment, 7))
                }
            }

            else -> {
                fragment.cancelAutoHide()
                view?.let {
                    // These are looked up as plain Views, but the four preset images are cast to
                    // ImageView below, so the layout must use ImageView for them.
                    val imagePreset1 = it.findViewById<View>(R.id.image_preset_1)
                    val imagePreset2 = it.findViewById<View>(R.id.image_preset_2)
                    val imagePresetSiren = it.findViewById<View>(R.id.image_preset_siren)
                    val imagePreset3 = it.findViewById<View>(R.id.image_preset_3)
                    val imagePreset4 = it.findViewById<View>(R.id.image_preset_4)

                    fragment.liveViewModel.selectedDevice.value?.let { it1 ->
                        val icon1 = it1.presetIcon1
                        // A null or empty icon reference leaves that preset image as the layout
                        // drew it.
                        if (!icon1.isNullOrEmpty()) {
                            fragment.liveViewModel.loadPreviewImage(icon1, imagePreset1 as ImageView)
                        }
                        val icon2 = it1.presetIcon2
                        if (!icon2.isNullOrEmpty()) {
                            fragment.liveViewModel.loadPreviewImage(icon2, imagePreset2 as ImageView)
                        }
                        val icon3 = it1.presetIcon3
                        if (!icon3.isNullOrEmpty()) {
                            fragment.liveViewModel.loadPreviewImage(icon3, imagePreset3 as ImageView)
                        }
                        val icon4 = it1.presetIcon4
                        if (!icon4.isNullOrEmpty()) {
                            fragment.liveViewModel.loadPreviewImage(icon4, imagePreset4 as ImageView)
                        }
                    }

                    // Each view gets its own GestureDetector. Reassigning the variable does not
                    // affect earlier views, because each GestureTouchListener holds the detector
                    // it was given. Listeners by view: preset 1 uses GestureAction mode 5, preset
                    // 2 ViewHandler mode 5, preset 3 ViewHandler mode 0, preset 4 GestureAction
                    // mode 6, and siren ViewHandler mode 6.
                    var gestureDetector = GestureDetector(
                        fragment.context,
                        GestureListener(
                            2,
                            GestureAction(fragment, 5),
                            false
                        )
                    )
                    imagePreset1.setOnTouchListener(GestureTouchListener(gestureDetector, 1))
                    gestureDetector =
                        GestureDetector(
                            fragment.context,
                            GestureListener(
                                2,
                                ViewHandler(fragment, 5),
                                false
                            )
                        )
                    imagePreset2.setOnTouchListener(GestureTouchListener(gestureDetector, 1))
                    gestureDetector = GestureDetector(fragment.context,
                        GestureListener(
                            2,
                            ViewHandler(
                                fragment, 0
                            ),
                            false
                        )
                    )
                    imagePreset3.setOnTouchListener(GestureTouchListener(gestureDetector, 1))
                    gestureDetector = GestureDetector(
                        fragment.context,
                        GestureListener(
                            2,
                            GestureAction(fragment, 6),
                            false
                        )
                    )
                    imagePreset4.setOnTouchListener(GestureTouchListener(gestureDetector, 1))
                    gestureDetector =
                        GestureDetector(
                            fragment.context,
                            GestureListener(
                                2,
                                ViewHandler(fragment, 6),
                                false
                            )
                        )
                    imagePresetSiren.setOnTouchListener(GestureTouchListener(gestureDetector, 1))
                }
            }
        }
    }

    /**
     * Maps the mode to a preset slot for savePresetSnapshot. Mode 0 gives 2, mode 5 gives 1, and
     * any other mode, such as 6 from the siren image, gives -1.
     */
    override fun onSirenOn() {
        when (mode) {
            0 -> LiveViewFragment2.savePresetSnapshot(
                fragment,
                2
            )

            5 -> LiveViewFragment2.savePresetSnapshot(
                fragment,
                1
            )

            else -> LiveViewFragment2.savePresetSnapshot(
                fragment,
                -1
            )
        }
    }

    /**
     * Uses the same mode-to-slot mapping as onSirenOn, but recalls the PTZ preset instead of
     * saving a snapshot. For example, the instance bound to preset 3 (mode 0) recalls slot 2.
     */
    override fun onSirenOff() {
        when (mode) {
            0 -> LiveViewFragment2.recallPtzPreset(
                fragment,
                2
            )

            5 -> LiveViewFragment2.recallPtzPreset(
                fragment,
                1
            )

            else -> LiveViewFragment2.recallPtzPreset(
                fragment,
                -1
            )
        }
    }

    override fun onStart() {
        // Resets the label to the "turn on" text, whatever its previous text was.
        fragment.spotlightLabel?.text = fragment.getString(R.string.home_turn_on_spotlight)
    }

    /**
     * Does nothing unless the fragment has a player that is currently playing. Mode 7 records to a
     * video file; every other mode takes a still image.
     */
    override fun takeSnapshotOrRecord() {
        when (mode) {
            7 -> {
                fragment.player?.let {
                if (it.isPlaying) {
                    // The first generated name is stored as recordingName before any path is
                    // chosen.
                    val snapshotName = fragment.buildFileName()
                    fragment.recordingName = snapshotName
                    val version = Build.VERSION.SDK_INT
                    val exportPath: String?
                    var descriptor: FileDescriptor? = null
                    // On API 29+ the path is under the app's private filesDir/Movies, and the
                    // directory is created if missing. If the context is null, exportPath and so
                    // recordingPath become null.
                    if (version >= 29) {
                        exportPath = fragment.context?.let { ctx ->
                            val path = "${ctx.filesDir.path}" + "/Movies"
                            val dir = File(path)
                            if (!dir.exists()) dir.mkdirs()
                            "$path/$snapshotName.mp4"
                        }
                    } else {
                        // Below API 29 the file goes to the external Pictures/solsalix directory.
                        // Its name comes from a second buildFileName call rather than from
                        // snapshotName.
                        val base = Environment.getExternalStorageDirectory().path + "/" + Environment.DIRECTORY_PICTURES + "/solsalix"
                        val dir = File(base)
                        if (!dir.exists()) dir.mkdirs()
                        exportPath = "$base/${fragment.buildFileName()}.mp4"
                    }

                    fragment.recordingPath = exportPath
                    val selected = fragment.liveViewModel.selectedDevice.value
                    // Generation-2 devices export through LiveViewRecordByFile, which can carry a
                    // MediaStore descriptor. All other devices, or no device at all, export by
                    // path and name.
                    if (selected != null && selected.gen == 2) {
                        val path = fragment.recordingPath!!
                        if (version >= 29) {
                            // A fresh name replaces recordingName and becomes the MediaStore
                            // display name.
                            val name = fragment.buildFileName()
                            fragment.recordingName = name
                            // The keys are MediaStore column names. date_added is in seconds and
                            // datetaken in milliseconds; for example, 1700000000123 ms gives
                            // 1700000000. is_pending=1 keeps the entry hidden while it is being
                            // created.
                            val values = ContentValues()
                            values.put("mime_type", "video/mp4")
                            values.put("date_added", System.currentTimeMillis() / 1000)
                            values.put("datetaken", System.currentTimeMillis())
                            values.put("is_pending", 1)
                            values.put("_display_name", name)
                            values.put("relative_path", "${Environment.DIRECTORY_MOVIES}/solsalix")
                            // Register the recording in MediaStore and hand its descriptor to the recorder
                            fragment.context?.let { context ->
                                context.contentResolver
                                    ?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                                    ?.let { uri ->
                                        MediaStore.getMediaScannerUri()
                                        // Opening and closing an output stream creates the backing
                                        // file. Clearing is_pending then makes the entry visible
                                        // before a read-write descriptor is opened.
                                        context.contentResolver?.openOutputStream(uri)?.close()
                                        values.put("is_pending", 0)
                                        context.contentResolver?.update(uri, values, null, null)
                                        context.contentResolver?.openFileDescriptor(uri, "rw")
                                            ?.let { fileDescriptor ->
                                                fragment.recordingFd = fileDescriptor
                                                descriptor = fileDescriptor.fileDescriptor
                                            }
                                    }
                            }
                        }
                        // The descriptor stays null below API 29 or when the MediaStore insert or
                        // open returns null. In that case only the path is given.
                        val videoFile = LiveViewRecordByFile(
                            path,
                            descriptor
                        )
                        it.exportFile(videoFile, EmptyCallback.slot0)
                    } else {
                        DebugLog.enabled
                        // Logs the chosen recording path before the name-based export.
                        DebugLog.logDebug(fragment.recordingPath)
                        // The export is skipped entirely if either the path or the name is null.
                        // ControlActions code 9 receives the export callback.
                        fragment.recordingPath?.let { fraPath ->
                            fragment.recordingName?.let { name ->
                                it.exportFile(LiveViewRecordByName(fraPath, name),
                                    ControlActions(
                                        fragment, 9
                                    ))
                            }
                        }
                    }
                }
            }
            }

            else -> {
                fragment.player?.let {
                    if (it.isPlaying) {
                        // A new MediaPlayer is created for each snapshot, and the same instance is
                        // handed to its completion listener.
                        val mediaPlayer = MediaPlayer.create(fragment.context, R.raw.shutter_sound)
                        mediaPlayer.setOnCompletionListener(PlayerCompletionListener(mediaPlayer, 1))
                        mediaPlayer.start()
                        // Flash the preview image as visual feedback for the snapshot.
                        val flashView = (fragment.viewBinding as DashboardBinding).imageLast
                        // The alpha animates 0→1→0 over 300 ms, so the image ends fully
                        // transparent.
                        val flash =
                            ObjectAnimator.ofFloat(flashView, "alpha", 0f, 1f, 0f)
                        flash.duration = 300
                        flash.start()
                        // The name combines the current time with the device's solsaLixNo, or an
                        // empty string when no device is selected.
                        val filename =
                            MediaSaver.buildTimestampName(
                                System.currentTimeMillis(),
                                fragment.liveViewModel.selectedDevice.value?.solsaLixNo ?: ""
                            )
                        // On API 29+ getSnapshot("") returns a bitmap that MediaSaver stores under
                        // the timestamp name. The ActionLambda with code 26 runs as the save
                        // callback. The fragment must be attached, because its context is
                        // dereferenced with !!.
                        if (Build.VERSION.SDK_INT >= 29) {
                            val tooltipText = fragment.context!!
                            val scope = it.getSnapshot("")
                            scope?.let { bitmap ->
                                MediaSaver.saveImage(
                                    tooltipText,
                                    filename,
                                    bitmap,
                                    { ActionLambda(fragment, 26,
                                        filename
                                    )() }
                                )
                            }
                        } else {
                            // Below API 29 the picture path uses buildFileName, not the timestamp
                            // name. getSnapshot writes to that path, and then the file is scanned
                            // and its path shown in a toast. A null path skips all three steps.
                            val filePath = MediaSaver.getPicturePath(fragment.buildFileName())
                            if (filePath != null) {
                                it.getSnapshot(filePath)
                                fragment.scanMediaFile(filePath)
                                Toast.makeText(fragment.context, filePath, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The spotlight object inside the device's setting is set to ON in place before the command is
     * sent with ViewClickHandler code 26. With no device or no spotlight, nothing happens. The `?:
     * return` exits the whole method.
     */
    override fun onProgressStart() {
        fragment.liveViewModel.selectedDevice.value?.setting?.spotlight?.let { spotlight ->
            spotlight.switch = Setting.Spotlight.Switch.ON
            DeviceCommands.sendSpotlight(
                fragment.sharedDeviceViewModel,
                fragment.liveViewModel.selectedDevice.value ?: return,
                spotlight,
                ViewClickHandler(fragment, 26)
            )
        }
    }

    /**
     * Mirrors onProgressStart (spotlight on) with OFF and callback code 27.
     */
    override fun onComplete() {
        // The spotlight object is set to OFF in place before the command is sent, just as
        // onProgressStart does with ON.
        fragment.liveViewModel.selectedDevice.value?.setting?.spotlight?.let { spotlight ->
            spotlight.switch = Setting.Spotlight.Switch.OFF
            DeviceCommands.sendSpotlight(
                fragment.sharedDeviceViewModel,
                fragment.liveViewModel.selectedDevice.value ?: return,
                spotlight,
                ViewClickHandler(fragment, 27)
            )
        }
    }

    /**
     * Both branches show the same photo-access dialog, whatever the mode. dialogController must be
     * a MainActivity for the cast to succeed.
     */
    override fun showPhotoPermissionNotice(requestCode: Int) {
        when (mode) {
            7 -> (fragment.dialogController as MainActivity).showDialog(
                PermissionDialogCondition(
                    fragment.getString(R.string.photo_access_msg_aos)
                )
            )
            else -> (fragment.dialogController as MainActivity).showDialog(
                PermissionDialogCondition(
                    fragment.getString(R.string.photo_access_msg_aos)
                )
            )
        }
    }

    /**
     * Returns true for every mode, with no checks.
     */
    override fun canStart(): Boolean = true
}
