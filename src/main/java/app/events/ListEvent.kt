package app.events

import app.automation2.SolsalixNoHolder
import app.liveview3.SdRecordingInfo
import app.navigation.MainCoordinator
import app.picker.ViewActionHandler
import org.koin.java.KoinJavaComponent
import types.EventType2

/** What a row of the event list asks of its screen. */
enum class ListEvent {
    /** An automation event's child event was tapped: the screen opens it (ViewActionHandler kind 9). */
    NotifyItemChanged,

    /** An SD recording's play button: the recording opens on the SD card clip page. */
    TryPlayVideo,
}

fun EventListAdapter.runOperation(event: ListEvent, item: Any?) {
    when (event) {
        ListEvent.NotifyItemChanged -> ViewActionHandler(this, 9, item).invoke(null)
        ListEvent.TryPlayVideo -> {
            val info = data as SdRecordingInfo
            val recording = item as SolsalixNoHolder
            // The clip page takes the event type by EventType2's ordinal and its title from the event's device.
            KoinJavaComponent.get<MainCoordinator>(MainCoordinator::class.java).toSdCardVideoClipGen1Page(
                info.timestamp, recording.solsalixNo, EventType2.of(info.eid).ordinal, info.eventDeviceName, null, info.videoPath,
            )
        }
    }
}
