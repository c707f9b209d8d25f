package app.calendar

import app.liveview3.SdRecordingInfo
import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * The snapshot URL found for a listed clip (kind 0 hard disk, 1 SD card; "" when the device has
 * none) goes to SnapshotLambda, which loads and keeps it and redraws the list; the local storage
 * player names it with the clip list first.
 */
internal fun ClipThumbnailCallback(fragment: LocalStoragePlaybackFragment, device: UiDevice, clips: List<SdRecordingInfo>, index: Int, kind: Int) =
    SnapshotLambda(kind, fragment, device, clips.toMutableList(), index)

/** uploadFile with the player's CalendarAction, which answers Any, as its onSaved. */
internal fun DeviceCommands.Companion.uploadFile(model: SharedDeviceViewModel, device: UiDevice, timeSec: Long, photoUrl: String, onSaved: () -> Any) =
    uploadFile(model, device, timeSec, photoUrl) { onSaved() }
