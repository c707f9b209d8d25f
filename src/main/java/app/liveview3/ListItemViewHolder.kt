/*
 * Binds list rows for five screens through one view holder, and the viewType fixed at construction
 * decides how bindController reads its data and controller: 0 for local storage playback
 * recordings, 1 for SD recordings with a nested action list, 2 for scene detail devices, 3 for
 * schedule edit devices, and any other value for special schedule devices. The same seven view
 * fields hold different widgets in each type. The one-argument constructor finds them once for
 * type 0, and every other type looks them up again on each bind. The private helpers at the end
 * serve types 0, 1 and 2.
 */
package app.liveview3

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.analytics.ContextColors
import app.automation2.SolsalixVideo
import app.automation2.UiScheduleSettingDevice
import app.calendar.LocalStoragePlaybackFragment
import app.util.DeviceCommands
import app.device3.ScheduleEditFragment
import app.dialog.ViewClickLambda
import app.events.EventListAdapter
import app.geofence.ActionHandler
import app.media.AppUtils
import app.scene.detail.DetailDevice as DeviceDetailItem
import app.scene.detail.SceneDetailItem as DeviceDetailRow
import app.scene.detail.FunctionTypeIcons as DetailIconMapper
import app.scene.detail.SceneDetailClickHandler
import app.scene.detail.SceneDetailFragment
import app.schedule3.ScheduleCallback
import app.schedule3.SpecialDeviceItem
import app.schedule3.ViewClickHandler
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import event.filter.EventIconMapper
import jvm.builtins.ThunkDispatcher

class ListItemViewHolder(itemView: View, private val viewType: Int) : ControlledViewHolder(itemView) {

    private var timeText: TextView? = null
    private var eventNameText: TextView? = null
    /**
     * Declared as a plain View because it holds a TextView in types 0 to 2, an ImageView badge in
     * type 3 and a CardView in the last branch.
     */
    private var deviceNameText: View? = null
    var loadingImage: ImageView? = null
    private var screenshotImage: ImageView? = null
    private var iconImage: ImageView? = null
    private var container: View? = null

    /**
     * Type 0 must be built through this constructor, because its bind branch reads these fields
     * with !! and they stay null when the primary constructor is used.
     */
    constructor(itemView: View) : this(itemView, 0) {
        container   = itemView.findViewById<LinearLayout>(2131297497)
        loadingImage  = itemView.findViewById<ImageView>(2131297116)
        screenshotImage  = itemView.findViewById<ImageView>(2131297067)
        timeText  = itemView.findViewById<TextView>(2131298379)
        iconImage  = itemView.findViewById<ImageView>(2131297066)
        eventNameText  = itemView.findViewById<TextView>(2131298378)
        deviceNameText  = itemView.findViewById<TextView>(2131298377)
    }

    /**
     * data and controller are cast to the types the current viewType expects, so passing another
     * screen's item or fragment throws ClassCastException.
     */
    override fun bindController(data: Any, controller: ScreenCallbacks) {
        when(viewType) {
            0 -> {
                val item: SdRecordingInfo = data as SdRecordingInfo
                val fragment: LocalStoragePlaybackFragment = controller as LocalStoragePlaybackFragment

                val timestamp = item.timestamp
                // DateFormat.format reads the timestamp as epoch milliseconds in the local time
                // zone and gives 24-hour time, for example 14:05.
                val hour = DateFormat.format("HH:mm", timestamp).toString()
                timeText!!.text = hour

                val eid = item.eid
                // The event id maps to a string resource id, which is then resolved to the
                // displayed name.
                val strid = EventIconMapper.getEventNameRes(eid)
                val eventName = getStringById(strid)
                eventNameText!!.text = eventName

                val deviceName = item.eventDeviceName
                (deviceNameText as TextView).text = deviceName

                val backImgImage = screenshotImage

                // Clearing the bitmap first stops a recycled row from showing the previous row's
                // thumbnail when no clip matches or access is refused.
                backImgImage!!.setImageBitmap(null)
                val onThumbnailLoaded = ThunkDispatcher(this, 15)
                // A clip is matched only in clip mode and only by an exact timestamp, and the
                // first match wins. With no match, the thumbnail stays empty.
                var clip: SdRecordingInfo? = if(fragment.isClipMode) {
                    fragment.localStorageClipViewModel.dateLiveData.value?.firstOrNull { it.timestamp ==  timestamp}
                } else {
                    null
                }

                var action: Any? = null
                if(clip != null) {
                    // Only the first action picks which timestamp form the lookup uses. An empty
                    // actions list on a matched clip throws here.
                    action = clip.actions[0]
                    when(action) {
                        is SolsalixVideo -> {
                            val device = fragment.localStorageClipViewModel.selectedClipLiveData.value
                            // The image is loaded only when a clip is selected and the view model
                            // grants access for this timestamp, and onThumbnailLoaded runs right
                            // after the load is requested.
                            if(device != null && fragment.localStorageClipViewModel.checkDeviceAccess(device, timestamp)) {
                                DeviceCommands.loadImageInto(fragment.sharedDeviceViewModel, device, timestamp, backImgImage)
                                onThumbnailLoaded.invoke()
                            }
                        } else -> {
                            // other clip types are looked up by the timestamp in seconds
                            val device = fragment.localStorageClipViewModel.selectedClipLiveData.value
                            // Integer division truncates the milliseconds, e.g. 12,345,678 ms
                            // becomes 12,345 s. SolsalixVideo clips use the raw timestamp.
                            if(device != null && fragment.localStorageClipViewModel.checkDeviceAccess(device, timestamp/1000)) {
                                DeviceCommands.loadImageInto(fragment.sharedDeviceViewModel, device, timestamp/1000, backImgImage)
                                onThumbnailLoaded.invoke()
                            }
                        }
                    }
                }

                // The icon comes from the same event id as the name, so both always describe the
                // same event.
                val resIconImg = EventIconMapper.getEventIconRes(eid)

                iconImage!!.setImageResource(resIconImg)

                val clickListener = ViewClickLambda(fragment, 7, item)

                AppUtils.setDebouncedClick(itemView, 500, clickListener)

                // Both branches set a colour, so a recycled row never keeps the previous row's
                // selection highlight.
                if(item.isSelected) {
                    container!!.setBackgroundColor(context.resources.getColor(2131099812))
                } else {
                    container!!.setBackgroundColor(context.resources.getColor(2131099963))
                }
            }
            // Type 1 looks its views up again on every bind, using this layout's ids.
            1 -> {
                val item = data as SdRecordingInfo
                val fragment = controller as SdRecordingFragment

                val root = itemView

                timeText = root.findViewById<TextView>(2131298175)

                loadingImage = root.findViewById<ImageView>(2131297404)

                // Here container is the RecyclerView that lists the recording's actions.
                container = root.findViewById<RecyclerView>(2131296837)

                screenshotImage = root.findViewById<ImageView>(2131296841)

                iconImage = root.findViewById<ImageView>(2131296756)

                eventNameText = root.findViewById<TextView>(2131296758)

                deviceNameText = root.findViewById<TextView>(2131296846)
                timeText?.text = DateFormat.format("HH:mm", item.timestamp).toString()

                // With actions present, the nested list and loadingImage are shown and a new
                // adapter is built for this item. Without actions, both are hidden so a recycled
                // row does not keep another row's list.
                if(item.actions.isNotEmpty()) {
                    AppUtils.showView(loadingImage)
                    AppUtils.showView(container)
                    AppUtils.setupLinearList(container as RecyclerView?)
                    (container as RecyclerView?)?.apply  {
                        ensureLayout()
                        adapter = EventListAdapter(fragment, item)
                    }
                } else {
                    AppUtils.hideView(loadingImage)
                    AppUtils.hideView(container)
                }

                // The fields swap roles in this type: screenshotImage shows the event icon,
                // iconImage the device image, eventNameText the device name and deviceNameText the
                // event name.
                screenshotImage?.setImageResource(EventIconMapper.getEventIconRes(item.eid))
                iconImage?.setImageResource(item.eventDeviceImg)
                eventNameText?.text = item.eventDeviceName
                (deviceNameText as TextView?)?.text = getStringById(EventIconMapper.getEventNameRes(item.eid))
            }
            // Only DeviceDetailItem rows are bound. Any other SceneDetailItem leaves the views as
            // the previous bind left them, apart from the fresh lookups.
            2 -> {
                val item: DeviceDetailRow = data as DeviceDetailRow
                val fragment: SceneDetailFragment = controller as SceneDetailFragment

                val root = itemView

                timeText = root.findViewById<TextView>(2131298346)

                loadingImage = root.findViewById<ImageView>(2131297052)

                screenshotImage = root.findViewById<ImageView>(2131297079)

                eventNameText = root.findViewById<TextView>(2131298404)

                deviceNameText = root.findViewById<TextView>(2131298406)

                container = root.findViewById<View>(2131296769)

                iconImage = root.findViewById<ImageView>(2131297267)

                if(item is DeviceDetailItem) {
                    timeText?.text = item.deviceName
                    // The device icon depends on model, socket type and idx, with no hardware
                    // version passed.
                    loadingImage?.setImageResource(
                        AppUtils.getDeviceIconResWithDefaults(
                            item.deviceModel,
                            item.socketType,
                            null,
                            0,
                            item.idx,
                            10
                        )
                    )
                    screenshotImage?.setImageResource(DetailIconMapper.getFunctionIconRes(item.functionType))
                    // The value label comes from getFunctionValueLabel below.
                    eventNameText?.text = ContextColors.getFunctionLabel(this, item.functionType)
                    (deviceNameText as TextView?)?.text = ContextColors.getFunctionValueLabel(this, item.functionType, item.functionValue)

                    AppUtils.setViewVisible(container, item.needDivider)
                    // The status badge and the whole row get separate handlers, index 1 and index
                    // 2, so a tap on the badge and a tap on the row can be told apart.
                    AppUtils.setDebouncedClick(iconImage, 500, SceneDetailClickHandler(fragment, item, 1))

                    AppUtils.setDebouncedClick(root, 500, SceneDetailClickHandler(fragment, item, 2))

                    // A row is fully opaque only when the device is online, not updating firmware
                    // and not low on battery. Otherwise the row is dimmed to half opacity and the
                    // status badge is shown.
                    if(item.isOnline && !item.isFWUpDate && !item.isInsufficientBattery) {
                        loadingImage?.alpha = 1f
                        timeText?.alpha = 1f
                        screenshotImage?.alpha = 1f
                        eventNameText?.alpha = 1f
                        (deviceNameText as TextView?)?.alpha = 1f
                        iconImage?.visibility = View.GONE
                    } else {
                        loadingImage?.alpha = 0.5f
                        timeText?.alpha = 0.5f
                        screenshotImage?.alpha = 0.5f
                        eventNameText?.alpha = 0.5f
                        (deviceNameText as TextView?)?.alpha = 0.5f
                        iconImage?.visibility = View.VISIBLE
                        // Firmware update takes precedence: a device that is offline and updating
                        // shows the firmware image, not the offline one.
                        if(item.isFWUpDate) {
                            iconImage?.setImageResource(2131231271)
                        } else if (!item.isOnline || item.isInsufficientBattery) {
                            iconImage?.setImageResource(2131231273)
                        }
                    }
                }
            }
            // Type 3 lists the devices in a schedule being edited.
            3 -> {

                val item = data as UiScheduleSettingDevice
                val fragment = controller as ScheduleEditFragment
                val root = itemView

                timeText = root.findViewById<TextView>(2131298346)

                eventNameText = root.findViewById<TextView>(2131298610)

                loadingImage = root.findViewById<ImageView>(2131297325)

                screenshotImage = root.findViewById<ImageView>(2131297266)

                iconImage = root.findViewById<ImageView>(2131297256)

                // In this type deviceNameText is an ImageView that serves as the status badge.
                deviceNameText = root.findViewById<ImageView>(2131297321)

                container = root.findViewById<LinearLayout>(2131297484)

                // A null deviceId is passed on as an empty string, both here and in the model and
                // socket lookups below.
                timeText?.text = fragment.sharedDeviceModel.getDeviceName(item.uid, item.idx, item.deviceId?:"")

                AppUtils.setDebouncedClick(root, 500,
                    ActionHandler(fragment, 26, item))

                // Only these four setting values set a label and icon. Any other value leaves the
                // previous row's text and image in place. Values 17 and 18 share an icon but have
                // different strings.
                when(item.setting) {
                    513 -> {
                        eventNameText?.text = context.getString(2131757497)
                        loadingImage?.setImageResource(2131231432)
                    }
                    16 -> {
                        eventNameText?.text = context.getString(2131755520)
                        loadingImage?.setImageResource(2131231286)
                    }
                    17 -> {
                        eventNameText?.text = context.getString(2131756111)
                        loadingImage?.setImageResource(2131232496)
                    }
                    18 -> {
                        eventNameText?.text = context.getString(2131756092)
                        loadingImage?.setImageResource(2131232496)
                    }
                }

                // A missing hwVersion defaults to "A" for the icon lookup.
                screenshotImage?.setImageResource(
                    AppUtils.getDeviceIconResWithDefaults(
                        fragment.sharedDeviceModel.getModelName(item.uid, item.idx, item.deviceId?:""),
                        fragment.sharedDeviceModel.getDeviceSocketType(item.uid, item.idx, item.deviceId?:""),
                        item.hwVersion?:"A",
                        0,
                        item.idx,
                        2
                    )
                )

                // A null isChecked counts as unchecked.
                if(item.isChecked==true) {
                    iconImage?.setImageResource(2131230846)
                } else {
                    iconImage?.setImageResource(2131230849)
                }

                // Only an explicit false counts as offline, so a null isOnline is treated as
                // online. Null battery and firmware flags count as false.
                val isOffline = item.isOnline == false
                val isOnvif = item.isONVIF
                val isInsufficientBattery = item.isInsufficientBattery == true
                val isFW = item.isFWUpdate == true
                // An ONVIF device is also dimmed and badged, even when it is online.
                if(!isOffline && !isFW &&
                    !isInsufficientBattery && !isOnvif) {
                    screenshotImage?.alpha = 1f
                    container?.alpha = 1f
                    iconImage?.alpha = 1f
                    deviceNameText?.visibility = View.GONE
                } else {
                    screenshotImage?.alpha = 0.5f
                    container?.alpha = 0.5f
                    iconImage?.alpha = 0.5f
                    deviceNameText?.visibility = View.VISIBLE
                    // As in type 2, the firmware badge wins over the offline, battery and ONVIF
                    // badge.
                    if(isFW) {
                        (deviceNameText as ImageView?)?.setImageResource(2131231271)
                    } else if(isOffline || isInsufficientBattery || isOnvif) {
                        (deviceNameText as ImageView?)?.setImageResource(2131231273)
                    }
                }
            }
            else -> {
                // Any viewType above 3, or negative, binds a special schedule device.
                val item = data as SpecialDeviceItem
                val fragment = controller as ScheduleCallback
                val root = itemView

                timeText = root.findViewById<TextView>(2131298346)

                container = root.findViewById<ImageButton>(2131296414)

                loadingImage = root.findViewById<ImageView>(2131297318)

                eventNameText = root.findViewById<TextView>(2131298610)

                screenshotImage = root.findViewById<ImageView>(2131297325)

                iconImage = root.findViewById<ImageView>(2131297266)

                // deviceNameText is the CardView revealed when the row is scrolled sideways.
                deviceNameText = root.findViewById<CardView>(2131296717)

                // formatScheduleTime fills the name text, and formatScheduleText below is passed
                // as the model argument for the icon lookup.
                timeText?.text = fragment.formatScheduleTime(item.uid, item.idx, item.deviceId?:"")

                // The row, the container button and the card use ViewClickHandler indexes 0, 1 and
                // 2 in that order.
                AppUtils.setDebouncedClick(root, 500,
                    ViewClickHandler(fragment, item, 0))

                // Edit mode shows the container button and hides loadingImage. Outside edit mode
                // the reverse applies.
                AppUtils.setViewVisible(container, item.isEdit)
                AppUtils.setViewVisible(loadingImage, !item.isEdit)

                // Uses the same four setting values as type 3, but here screenshotImage carries
                // the icon.
                when(item.setting) {
                    513 -> {
                        eventNameText?.text = context.getString(2131757497)
                        screenshotImage?.setImageResource(2131231432)
                    }
                    16 -> {
                        eventNameText?.text = context.getString(2131755520)
                        screenshotImage?.setImageResource(2131231286)
                    }
                    17 -> {
                        eventNameText?.text = context.getString(2131756111)
                        screenshotImage?.setImageResource(2131232496)
                    }
                    18 -> {
                        eventNameText?.text = context.getString(2131756092)
                        screenshotImage?.setImageResource(2131232496)
                    }
                }

                iconImage?.setImageResource(
                    AppUtils.getDeviceIconResWithDefaults(
                        fragment.formatScheduleText(item.uid, item.idx, item.deviceId?:""),
                        null,
                        null,
                        0,
                        item.idx,
                        11
                    )
                )

                // a selected row is scrolled sideways to reveal its edit card
                if(item.isSelected) {
                    // The offset is the card's measured width plus 8 dp, e.g. a 60 px card at
                    // density 2 gives 60 + 16 = 76 px. Before the card is first measured its
                    // width is 0, so only the 8 dp applies.
                    root.scrollX = deviceNameText!!.measuredWidth + AppUtils.dpToPx(8)
                } else {
                    // Resetting the scroll keeps a recycled row from staying open on another
                    // item's card.
                    root.scrollX = 0
                }

                AppUtils.setDebouncedClick(container, 500,
                    ViewClickHandler(fragment, item, 1))

                AppUtils.setDebouncedClick(deviceNameText, 500,
                    ViewClickHandler(fragment, item, 2))
            }
        }
    }
}

// Event clips (not the continuous recording) get their thumbnails matched by timestamp.
private val LocalStoragePlaybackFragment.isClipMode
    get() = localStorageClipViewModel.clipsLiveData.value != app.automation2.RecordingEventType.SD_CONTINUE

// The nested action list keeps the vertical layout setupLinearList gave it, or gets one.
private fun RecyclerView.ensureLayout() {
    // Setting the manager only when none exists keeps the one that setupLinearList already
    // installed.
    if (layoutManager == null) layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
}

// A scene function's value: no value shows nothing, 0 turns the function off, any other value on.
private fun ContextColors.getFunctionValueLabel(holder: RecyclerView.ViewHolder, functionType: Int, functionValue: Int?): String =
    when (functionValue) {
        // Any nonzero value, even a negative one such as -1, gives the turn-on text, the same as
        // 1.
        null -> ""
        0 -> holder.itemView.context.getString(com.drarano.unify.R.string.item_turn_off)
        else -> holder.itemView.context.getString(com.drarano.unify.R.string.item_turn_on)
    }
