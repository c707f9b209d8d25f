/*
 * Fills rows of one item layout from one of two sources, chosen by the constructor used. The first
 * source is a list of ChildEvent driven by an AutomationItem2. The second is an SdRecordingInfo
 * whose actions are shown for an SdRecordingFragment. The controller and data are stored untyped,
 * and every callback casts them according to mode. Clicks on a row's play image are debounced and
 * passed to runOperation as a ListEvent. Thumbnails are loaded through the controller, or through
 * the fragment's view models.
 */
package app.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.automation2.SolsalixNoHolder
import app.automation2.SolsalixVideo
import app.liveview3.SdRecordingFragment
import app.liveview3.SdRecordingInfo
import app.media.loadImageInto
import app.media.AppUtils.hideView
import app.media.AppUtils.loadImageOptionalFade
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice

open class EventListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 means the event list and 1 means SD recordings. Every override treats any value other than
     * 0 as the SD recording case.
     */
    val mode: Int
    /**
     * The real types of controller and data follow mode. Each cast in the callbacks depends on the
     * constructor having stored matching types.
     */
    val controller: Any
    val data: Any

    constructor(
        controller: AutomationItem2,
        data: List<ChildEvent>
    ) {
        this.controller = controller
        this.data = data
        this.mode = 0
    }

    constructor(
        controller: SdRecordingFragment,
        data: SdRecordingInfo
    ) {
        this.controller = controller
        this.data = data
        this.mode = 1
    }

    /**
     * In mode 1 this is the number of actions in the single SdRecordingInfo, not a number of
     * recordings.
     */
    override fun getItemCount(): Int {
        return when (this.mode) {
            0 -> {
                val events = this.data as List<ChildEvent>
                events.size
            }
            else -> {
                val info = this.data as SdRecordingInfo
                info.actions.size
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.mode) {
            0 -> {
                val events = this.data as List<ChildEvent>
                val obj = events[position]
                val card = holder.itemView

                val isPinnedView = card.findViewById<View>(R.id.v_is_pinned)
                // Set for every event row, even when the play image is hidden below. Taps within
                // 500 ms of each other count once.
                setDebouncedClick(card.findViewById(R.id.v_play_image), 500L) {
                    runOperation(
                        ListEvent.NotifyItemChanged,
                        obj
                    )
                }

                val eventType = obj.eventType
                val cloudType = obj.isCloudStorage
                val adapter = this.controller as AutomationItem2
                var lookupId: Int
                // 6 is the recording event type
                if (eventType != 6) {
                    card.findViewById<View>(R.id.v_play_image).hideView()
                } else {
                    card.findViewById<View>(R.id.v_play_image).showView()
                    isPinnedView.setViewVisible(obj.isPinned)
                    lookupId = obj.uid
                    // Cloud ids get ".uid" only when uid is above 0, while local ids get uid with
                    // no separator. For example, id "cam" with uid 3 gives "cam.3" for cloud and
                    // "cam3" for local. A cloud event with uid 0 stays "cam".
                    var camIdStr = obj.solsaLixId
                    val shouldFetchThumbnail: Boolean
                    if (cloudType) {
                        // Cloud recording
                        shouldFetchThumbnail = true
                        if (lookupId > 0) camIdStr += ".$lookupId"
                    } else {
                        // Local recording
                        shouldFetchThumbnail = false
                        camIdStr += lookupId
                    }
                    // Local recordings always load a thumbnail. Cloud ones load it only when the
                    // event is playable and the controller does not report the clip as
                    // unavailable.
                    if (!shouldFetchThumbnail || !(obj.isUnplayable || adapter.isClipUnavailable(events[position]))) {
                        adapter.loadThumbnail(
                            camIdStr,
                            obj.timeStamp,
                            card.findViewById(R.id.videoThumbnail),
                            cloudType
                        )
                    }
                }

                card.findViewById<ImageView>(R.id.v_icon_device).setImageResource(obj.deviceModelRes)
                card.findViewById<TextView>(R.id.v_device_name).text = obj.deviceName
                // Types 3, 5 and 9 share the camera icon. A type code outside 1 to 9 throws
                // NullPointerException while the row is bound.
                card.findViewById<ImageView>(R.id.v_icon_status).setImageResource(
                    when (eventType) {
                        1 -> R.drawable.outlet_icon_default
                        2 -> R.drawable.switch_icon
                        3, 5, 9 -> R.drawable.camera_icon_default
                        4 -> R.drawable.alarm_icon_default
                        6 -> R.drawable.video_icon
                        7 -> R.drawable.message_icon
                        8 -> R.drawable.privacy_icon
                        else -> throw NullPointerException()
                    }
                )
                card.findViewById<TextView>(R.id.v_message).text = obj.eventMessage
                // The storage label is shown only for recordings that did not come from live view.
                card.findViewById<TextView>(R.id.v_timer).visibility =
                    if (eventType == 6 && obj.fromLiveView == false) View.VISIBLE else View.GONE
                val timer = card.findViewById<TextView>(R.id.v_timer)
                val circle = card.findViewById<ImageView>(R.id.v_unviewed_symbol)
                val detail = card.findViewById<TextView>(R.id.v_error_details)
                // This icon is used whenever no cloud error state takes over the status symbol.
                val icon = if (obj.isViewed) { R.drawable.ic_all_checked } else { R.drawable.ic_message_unchecked }
                when {
                    // Order matters here. An unavailable clip that is not pinned shows the pin
                    // icon and the cloud recording text. Failing that, an unplayable event shows
                    // the expired text, and a NoReady clip shows a waiting icon with two lines of
                    // processing text. For example, a pinned event with an unavailable clip and
                    // state NoClip skips the first check and shows the expired text.
                    cloudType == true -> {
                        timer.text = card.resources.getString(R.string.cloud_recording)
                        if (adapter.isClipUnavailable(obj) && !obj.isPinned) {
                            circle.setImageResource(R.drawable.ic_pin)
                            detail.showView()
                            detail.text =
                                card.resources.getString(R.string.cloude_recording_desc)
                        } else if (obj.isUnplayable) {
                            circle.setImageResource(R.drawable.ic_pin)
                            detail.showView()
                            detail.text =
                                card.resources.getString(R.string.cloud_recording_error_expired_desc)
                        } else if (cloudType && obj.clipState == ClipState.NoReady) {
                            loadImageOptionalFade(circle, R.drawable.ic_waiting, true )
                            detail.showView()
                            detail.text =
                                card.resources.getString(R.string.cloud_recording_error_processing_desc1) + "\n"+
                                card.resources.getString(R.string.cloud_recording_error_processing_desc2)
                        } else {
                            circle.setImageResource(icon)
                            detail.hideView()
                        }
                    }
                    // Cloud is checked first, then SD card, then HDD. When no storage flag is set,
                    // no branch runs and the timer, symbol and detail views are left as they are.
                    obj.isSdCardStorage -> {
                        timer.text = card.resources.getString(R.string.sd_card_recording)
                        circle.setImageResource(icon)
                        detail.hideView()
                    }
                    obj.isHDDCardStorage -> {
                        timer.text = card.resources.getString(R.string.hdd_card_recording)
                        circle.setImageResource(icon)
                        detail.hideView()
                    }
                }
                // The divider is kept in layout but made invisible on the last row, so row heights
                // stay equal.
                card.findViewById<View>(R.id.v_line).visibility =
                    if (position != events.size - 1) View.VISIBLE else View.INVISIBLE
            }
            else -> {
                val info = this.data as SdRecordingInfo
                // Every action must be a SolsalixNoHolder, or this cast throws.
                val recording = info.actions[position] as SolsalixNoHolder
                val card = holder.itemView
                card.findViewById<View>(R.id.v_play_image).showView()
                card.findViewById<View>(R.id.v_is_pinned).visibility = View.GONE
                card.findViewById<View>(R.id.v_timer).visibility = View.GONE

                val deviceId = recording.solsalixNo
                val uidValue = recording.flags
                var camId = deviceId
                // The same id rule as cloud events: flags are appended after a dot only when above
                // 0.
                if (uidValue > 0) {
                    camId += ".$uidValue"
                }
                val image = card.findViewById<ImageView>(R.id.videoThumbnail)
                val fragment = this.controller as SdRecordingFragment
                // Thumbnails are looked up only while the fragment's view is ready. Otherwise the
                // image is left untouched.
                if (fragment.isViewReady()) {
                    val timestamp = info.timestamp
                    val entries = fragment.recordingViewModel.recordingsData.value
                    // Finds the recording whose timestamp equals this info's. A null list or no
                    // match skips the thumbnail.
                    val entry = entries?.find { it.timestamp == timestamp };
                    if (entry != null) {
                        // SolsalixVideo entries look up the thumbnail by the raw timestamp. All
                        // other entries use the timestamp in seconds.
                        if (entry.actions[0] is SolsalixVideo) {
                            // A thumbnail is loaded only when a device is loaded and hasRecording
                            // confirms a recording at the raw timestamp.
                            val dev = fragment.recordingViewModel.loadingData.value as UiDevice?
                            if (dev != null && fragment.recordingViewModel.hasRecording(dev, timestamp)) {
                                loadImageInto(fragment.sharedViewModel, dev, timestamp, image)
                            }
                        } else {
                            val dev = fragment.recordingViewModel.loadingData.value as UiDevice?
                            if (dev != null) {
                                // local recordings are keyed in seconds
                                val ts = timestamp / 1000
                                if (fragment.recordingViewModel.hasRecording(dev, ts)) {
                                    loadImageInto(fragment.sharedViewModel, dev, ts, image)
                                }
                            }
                        }
                    }
                }

                val observer: (UiDevice?) -> Unit = {}
                observer.invoke(fragment.recordingViewModel.loadingData.value as UiDevice?)

                // itemCount here is the number of actions, so only the last action's row loses its
                // divider.
                card.findViewById<View>(R.id.v_line).visibility =
                    if (position != itemCount - 1) View.VISIBLE else View.INVISIBLE
                // Readiness is checked again at tap time, because the view may have gone since the
                // row was bound.
                setDebouncedClick(card.findViewById(R.id.v_play_image), 500L) {
                    if (fragment.isViewReady()) {
                        runOperation(ListEvent.TryPlayVideo, recording)
                    }
                }
            }
        }
    }

    /**
     * Both modes inflate the same layout into an ActionEntry. Passing false leaves attaching the
     * row to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.mode) {
            0 -> {
                    ActionEntry(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_view_view_event,
                            parent,
                            false
                        )
                    )
                }
            else -> ActionEntry(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_view_view_event,
                    parent,
                    false
                )
            )
        }
    }
}
