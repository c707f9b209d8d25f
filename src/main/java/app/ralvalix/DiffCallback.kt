/*
 * One DiffUtil item callback shared by many lists, where the constructor's kind decides which item
 * type both arguments are cast to and which fields are compared. areItemsTheSame decides whether
 * two entries are the same row, and areContentsTheSame, which DiffUtil calls only for pairs
 * matched that way, decides whether that row needs rebinding. getChangePayload returns the new
 * item as payload for kinds 17 and 27. Every branch casts without checking, so an item of the
 * wrong type throws ClassCastException, and any kind other than 0 to 28 is handled as
 * SceneDetailItem.
 */
package app.ralvalix

import androidx.recyclerview.widget.DiffUtil
import app.devicelist.DeviceListItem
import app.devicemanage.SortListData
import app.dashboard.DashboardInfo
import app.dialog.AlertItem
import app.device.name.UiTeldeDex
import app.devices.ListData
import app.dispatch.DeviceSelection
import app.events.DateItem
import app.events.EventInfo
import app.liveview3.DeviceStatus
import app.liveview3.SdRecordingInfo
import app.subscription2.OfferData
import app.timezone.TimezoneInfo
import app.ui.addscene.AddSceneDevice
import app.ui.addscene.AutomationItem
import app.ui.addscene.TitleItem as SceneHeaderItem
import app.ui.addscene.SceneListItem
import app.scene.detail.SceneDetailItem
import event.filter.EventFilterItem
import ralleno.ui.SelectZigbeeHubItem
import storage.status.StorageInfo
import ui.recovery.wifi.Descriptor
import com.drarano.uaprepository.model.ApprovedClient
import com.drarano.uaprepository.model.AssociatedDev
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.model.UiDevice

internal class DiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        var flag: Boolean
        when (this.kind) {
            0 -> {
                val oldEntry = oldItem as UiDevice
                val newEntry = newItem as UiDevice
                // Two devices match here only when the devices themselves are equal.
                flag = oldEntry == newEntry
            }
            // Kind 1: checked is compared on top of ==, so a checked change counts as a content
            // change even if equals ignores that field.
            1 -> {
                val oldEntry = oldItem as RalleNoCamItem
                val newEntry = newItem as RalleNoCamItem
                flag = oldEntry == newEntry && oldEntry.checked == newEntry.checked
            }
            2 -> {
                // Kinds 2 and 10 compare only isSelected here; other field changes within a
                // matched row cause no rebind.
                val oldEntry = oldItem as EventInfo
                val newEntry = newItem as EventInfo
                flag = oldEntry.isSelected == newEntry.isSelected
            }
            3 -> {
                flag = (oldItem as DeviceSelection) == (newItem as DeviceSelection)
            }
            4 -> {
                // Kind 4 compares only isCheck; identity uses serverKey.
                val oldEntry = oldItem as EventFilterItem
                val newEntry = newItem as EventFilterItem
                flag = oldEntry.isCheck == newEntry.isCheck
            }
            5 -> {
                // Kind 5 compares only label, while identity needs full equality.
                val oldEntry = oldItem as Descriptor
                val newEntry = newItem as Descriptor
                flag = oldEntry.label == newEntry.label
            }
            6 -> {
                flag = (oldItem as DateItem) == (newItem as DateItem)
            }
            7 -> {
                val oldEntry = oldItem as EventInfo
                val newEntry = newItem as EventInfo
                flag = false

                // If the selection or the child count differs, the result stays false without
                // looking at child events.
                if ((oldEntry.isSelected == newEntry.isSelected) && oldEntry.childEvents.size == newEntry.childEvents.size) {
                    // Walks the new children and looks up each one's old counterpart by subsUid,
                    // timeStamp, eventType, solsaLixId and uid; a child with no counterpart ends
                    // the check with false.
                    for (newEvent in newEntry.childEvents) {
                        val oldEvent = oldEntry.childEvents.find {
                            it.subsUid == newEvent.subsUid && it.timeStamp == newEvent.timeStamp && it.eventType == newEvent.eventType && it.solsaLixId == newEvent.solsaLixId && it.uid == newEvent.uid
                        } ?: return false

                        // With two children each, a single child whose isViewed went from false to
                        // true returns false, and the row is rebound.
                        if (!newEvent.isPinned.let {
                               ( it == oldEvent.isPinned) } ||
                                !newEvent.isViewed.let { ( it == oldEvent.isViewed) } ||
                            !newEvent.clipState.let { ( it == oldEvent.clipState) }) {

                            return false
                        }
                    }
                    // This is reached when every new child has a matching old child with equal
                    // states and both child lists have the same size.
                    flag = true
                }
            }
            8 -> {
                // Kind 8 compares the wrapped device's solsaLixNo, uid and idx, while identity
                // uses full UiTeldeDex equality.
                val oldEntry = (oldItem as UiTeldeDex).uiDevice
                val newEntry = (newItem as UiTeldeDex).uiDevice
                flag = oldEntry.solsaLixNo == newEntry.solsaLixNo && oldEntry.uid == newEntry.uid && oldEntry.idx == newEntry.idx
            }
            9 -> {
                // Kind 9 compares status and free space only.
                val oldEntry = oldItem as StorageInfo
                val newEntry = newItem as StorageInfo
                flag = oldEntry.status == newEntry.status && oldEntry.free == newEntry.free
            }
            10 -> {
                val oldEntry = oldItem as TimezoneInfo
                val newEntry = newItem as TimezoneInfo
                flag = oldEntry.isSelected == newEntry.isSelected
            }
            11 -> {
                flag = (oldItem as SelectZigbeeHubItem) == (newItem as SelectZigbeeHubItem)
            }
            12 -> {
                // Kind 12 uses json equality for both identity and contents, so a matched pair is
                // never a content change.
                val oldEntry = oldItem as Promotion
                val newEntry = newItem as Promotion
                flag = oldEntry.json == newEntry.json
            }
            13 -> {
                flag = (oldItem as ListData) == (newItem as ListData)
            }
            14 -> {
                flag = (oldItem as DeviceListItem) == (newItem as DeviceListItem)
            }
            15 -> {
                // Kind 15 adds isCheck to the alertType already used for identity.
                val oldEntry = oldItem as AlertItem
                val newEntry = newItem as AlertItem
                flag = oldEntry.alertType == newEntry.alertType && oldEntry.isCheck == newEntry.isCheck
            }
            16 -> {
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            17 -> {
                // Kind 17 compares only these four fields; the flags used for identity never reach
                // this check as a difference.
                val oldEntry = oldItem as DashboardInfo
                val newEntry = newItem as DashboardInfo
                flag = oldEntry.deviceName == newEntry.deviceName && oldEntry.setting == newEntry.setting && oldEntry.status == newEntry.status && oldEntry.dashboardState == newEntry.dashboardState
            }
            18 -> {
                val oldEntry = oldItem as SdRecordingInfo
                val newEntry = newItem as SdRecordingInfo
                // Reflection compares each field declared in SdRecordingInfo with equals, private
                // ones included via isAccessible, and returns false at the first difference;
                // inherited fields are not in declaredFields.
                flag = true
                for (field in SdRecordingInfo::class.java.declaredFields) {
                    field.isAccessible = true
                    if (field.get(oldEntry) != field.get(newEntry)) {
                        return false
                    }
                }
            }
            19 -> {
                flag = (oldItem as DeviceStatus).status == (newItem as DeviceStatus).status
            }
            20 -> {
                // Kind 20 repeats the field-by-field rule of kind 18.
                val oldEntry = oldItem as SdRecordingInfo
                val newEntry = newItem as SdRecordingInfo
                flag = true
                for (field in SdRecordingInfo::class.java.declaredFields) {
                    field.isAccessible = true
                    if (field.get(oldEntry) != field.get(newEntry)) {
                        return false
                    }
                }
            }
            21 -> flag = (oldItem as OfferData) == (newItem as OfferData)
            // List equality is element by element and order-sensitive: [a, b] and [b, a] differ.
            22 -> flag = (oldItem as List<*>) == (newItem as List<*>)
            23 -> {
                // Kind 23 compares only offer_id, the same key identity uses.
                val oldEntry = oldItem as PromotionOffer

                flag = oldEntry.offer_id == (newItem as PromotionOffer).offer_id
            }
            24 -> {
                flag = (oldItem as SortListData) == (newItem as SortListData)
            }
            25 -> {
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            26 -> {
                flag = (oldItem as AssociatedDev) == (newItem as AssociatedDev)
            }
            27 -> {
                val oldEntry = oldItem as SceneListItem
                val newEntry = newItem as SceneListItem

                // Starts false, so a pair of different subtypes, or a subtype other than these
                // three, never matches.
                flag = false
                when {
                    oldEntry is SceneHeaderItem && newEntry is SceneHeaderItem -> {
                        if (oldEntry.headerType == newEntry.headerType) {
                            flag = true
                        }
                    }
                    oldEntry is AddSceneDevice && newEntry is AddSceneDevice -> {
                        // The negations cancel; this is true exactly when isCheck is equal.
                        if (!oldEntry.isCheck == (!newEntry.isCheck)) {
                            flag = true
                        }
                    }
                    oldEntry is AutomationItem && newEntry is AutomationItem -> {
                        // Automation rows compare only checked here; identity uses sceneId.
                        if (oldEntry.checked == newEntry.checked) {
                            flag = true
                        }
                    }
                }
            }
            28 -> {
                // Kind 28 compares ucId, isSelf and name; identity uses ucId alone.
                val oldEntry = oldItem as ApprovedClient
                val newEntry = newItem as ApprovedClient

                flag = (oldEntry.ucId == newEntry.ucId) && (oldEntry.isSelf == newEntry.isSelf) && (oldEntry.name == newEntry.name)
            }
            else -> {
                // Also handles kinds above 28 and negative kinds, assuming SceneDetailItem items.
                flag = (oldItem as SceneDetailItem) == (newItem as SceneDetailItem)
            }
        }
        return flag
    }

    /**
     * Uses a second, per-kind matching rule. For many kinds this rule is narrower (ids, keys,
     * MACs) than the one in areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        var flag: Boolean
        when (this.kind) {
            0 -> {
                val oldEntry = oldItem as UiDevice
                val newEntry = newItem as UiDevice
                // Kind 0 treats entries with the same solsaLixNo and uid as one row; full equality
                // then decides on a rebind.
                flag = oldEntry.solsaLixNo == newEntry.solsaLixNo && oldEntry.uid == newEntry.uid
            }
            1 -> {
                val oldEntry = oldItem as RalleNoCamItem
                val newEntry = newItem as RalleNoCamItem
                // Kind 1 keys rows by the wrapped device's mac.
                flag = oldEntry.uiDevice.mac == newEntry.uiDevice.mac
            }
            2 -> {
                val oldEntry = oldItem as EventInfo
                val newEntry = newItem as EventInfo
                // Kinds 2 and 7 both key events by timestamp, event type and device name.
                flag = oldEntry.timeStamp == newEntry.timeStamp && oldEntry.eventType == newEntry.eventType && oldEntry.deviceName == newEntry.deviceName
            }
            3 -> {
                flag = (oldItem as DeviceSelection) == (newItem as DeviceSelection)
            }
            4 -> {
                val oldEntry = oldItem as EventFilterItem
                val newEntry = newItem as EventFilterItem
                flag = oldEntry.serverKey == newEntry.serverKey
            }
            5 -> {
                flag = (oldItem as Descriptor) == (newItem as Descriptor)
            }
            6 -> {
                val oldEntry = oldItem as DateItem
                val newEntry = newItem as DateItem
                // Dates match by millisecond value, so separate Date objects for the same instant
                // are one row.
                flag = oldEntry.date.getTime() == newEntry.date.getTime()
            }
            7 -> {
                val oldEntry = oldItem as EventInfo
                val newEntry = newItem as EventInfo
                flag = oldEntry.timeStamp == newEntry.timeStamp && oldEntry.eventType == newEntry.eventType && oldEntry.deviceName == newEntry.deviceName
            }
            8 -> {
                // Kind 8 keys on full UiTeldeDex equality, which is stricter than its content
                // check.
                flag = (oldItem as UiTeldeDex) == (newItem as UiTeldeDex)
            }
            9 -> {
                val oldEntry = oldItem as StorageInfo
                val newEntry = newItem as StorageInfo
                // Kind 9 keys storage by id and name.
                flag = oldEntry.id == newEntry.id && oldEntry.name == newEntry.name
            }
            10 -> {
                val oldEntry = oldItem as TimezoneInfo
                val newEntry = newItem as TimezoneInfo
                // Kind 10 keys time zones by utc.
                flag = oldEntry.utc == newEntry.utc
            }
            11 -> {
                flag = (oldItem as SelectZigbeeHubItem) == (newItem as SelectZigbeeHubItem)
            }
            12 -> {
                val oldEntry = oldItem as Promotion
                val newEntry = newItem as Promotion
                flag = oldEntry.json == newEntry.json
            }
            13 -> {
                // Kinds 13 and 14 delegate identity to isSameDevice and use full equality for
                // contents.
                flag = (oldItem as ListData).isSameDevice(newItem as ListData)
            }
            14 -> {
                flag = (oldItem as DeviceListItem).isSameDevice(newItem as DeviceListItem)
            }
            15 -> {
                val oldEntry = oldItem as AlertItem
                val newEntry = newItem as AlertItem
                flag = oldEntry.alertType == newEntry.alertType
            }
            16 -> {
                // Kinds 16 and 25 use full equality for identity, so any change shows up to
                // DiffUtil as a removal plus an insertion, not an in-place change.
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            17 -> {
                val oldEntry = oldItem as DashboardInfo
                val newEntry = newItem as DashboardInfo
                // Identity here includes state flags such as isOnline and isPlaying, so a change
                // in any of them makes the row a different item, and no payload is produced for
                // it.
                flag = oldEntry.mac == newEntry.mac && oldEntry.uid == newEntry.uid && oldEntry.idx == newEntry.idx && oldEntry.isOnline == newEntry.isOnline && oldEntry.isOnvif == newEntry.isOnvif && oldEntry.isPrivacyMode == newEntry.isPrivacyMode && oldEntry.isUpdating == newEntry.isUpdating && oldEntry.isPlaying == newEntry.isPlaying && oldEntry.notifyResolutionChanged == newEntry.notifyResolutionChanged && oldEntry.hideSwitcher == newEntry.hideSwitcher
            }
            18 -> {
                val oldEntry = oldItem as SdRecordingInfo
                flag =
                    oldEntry.timestamp == (newItem as SdRecordingInfo).timestamp && oldEntry.eid == newItem.eid
            }
            19 -> {
                flag = (oldItem as DeviceStatus) == (newItem as DeviceStatus)
            }
            20 -> {
                val oldEntry = oldItem as SdRecordingInfo
                flag =
                    oldEntry.timestamp == (newItem as SdRecordingInfo).timestamp && oldEntry.eid == newItem.eid
            }
            21 -> flag = (oldItem as OfferData) == (newItem as OfferData)
            22 -> flag = (oldItem as List<*>) == (newItem as List<*>)
            23 -> {
                val oldEntry = oldItem as PromotionOffer

                flag = oldEntry.offer_id == (newItem as PromotionOffer).offer_id
            }
            24 -> {
                val oldEntry = (oldItem as SortListData).device
                val newEntry = (newItem as SortListData).device
                // Kind 24 keys on the wrapped device's mac, uid and idx, with full equality for
                // contents.
                flag = oldEntry.mac == newEntry.mac && oldEntry.uid == newEntry.uid && oldEntry.idx == newEntry.idx
            }
            25 -> {
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            26 -> {
                val oldEntry = oldItem as AssociatedDev
                val newEntry = newItem as AssociatedDev

                // Full equality plus uc_id, so any field change makes a different row.
                flag = (oldEntry == newEntry) && (oldEntry.uc_id == newEntry.uc_id)
            }
            27 -> {
                val oldEntry = oldItem as SceneListItem
                val newEntry = newItem as SceneListItem

                flag = false
                when {
                    oldEntry is SceneHeaderItem && newEntry is SceneHeaderItem -> {
                        if (oldEntry.headerType == newEntry.headerType) {
                            flag = true
                        }
                    }
                    oldEntry is AddSceneDevice && newEntry is AddSceneDevice -> {
                        // Scene device rows use isSameDevice and automation rows use sceneId; a
                        // pair of different subtypes stays false.
                        if (oldEntry.isSameDevice(newEntry)) {
                            flag = true
                        }
                    }
                    oldEntry is AutomationItem && newEntry is AutomationItem -> {
                        if (newEntry.automationInfo.sceneId == oldEntry.automationInfo.sceneId) {
                            flag = true
                        }
                    }
                }
            }
            28 -> {
                val oldEntry = oldItem as ApprovedClient

                val newEntry = newItem as ApprovedClient

                // Kind 28 keys clients by ucId alone.
                flag = (oldEntry.ucId == newEntry.ucId)
            }
            else -> {
                val oldEntry = oldItem as SceneDetailItem

                val newEntry = newItem as SceneDetailItem

                // Scene detail rows are keyed by itemId().
                flag = oldEntry.itemId() == newEntry.itemId()
            }
        }
        return flag
    }

    // Dashboard and scene items hand the new item itself over as the change payload
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        // DiffUtil asks for a payload only for pairs that are the same item with different
        // contents. The old-item casts still throw on a wrong type, and for other kinds the base
        // callback's default (null) applies.
        when (this.kind) {
            17 -> {
                oldItem as DashboardInfo
                return newItem as DashboardInfo
            }
            27 -> {
                oldItem as SceneListItem
                return newItem as SceneListItem
            }
            else -> {
                return super.getChangePayload(oldItem, newItem)
            }
        }
    }
}
