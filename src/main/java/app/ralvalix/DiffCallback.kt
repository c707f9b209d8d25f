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

/**
 * The kind is fixed at construction and picks the item type each branch casts to. Items of any
 * other type throw ClassCastException.
 */
internal class DiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Applies a per-kind equality rule. Kinds 3, 6, 11, 13, 14, 16, 21, 22, 24, 25, 26 and the
     * default branch fall back to the items' own equals.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        var flag: Boolean
        when (this.kind) {
            0 -> {
                val oldowner = oldItem as UiDevice
                val newowner = newItem as UiDevice
                // Two devices match here only when the devices themselves are equal.
                flag = oldowner == newowner
            }
            1 -> {
                val oldowner = oldItem as RalleNoCamItem
                val newowner = newItem as RalleNoCamItem
                // Requires equal items and an equal checked flag, so a toggle alone is enough to
                // make them differ.
                flag = oldowner == newowner && oldowner.checked == newowner.checked
            }
            2 -> {
                val oldowner = oldItem as EventInfo
                val newowner = newItem as EventInfo
                flag = oldowner.isSelected == newowner.isSelected
            }
            3 -> {
                flag = (oldItem as DeviceSelection) == (newItem as DeviceSelection)
            }
            4 -> {
                val oldowner = oldItem as EventFilterItem
                val newowner = newItem as EventFilterItem
                flag = oldowner.isCheck == newowner.isCheck
            }
            5 -> {
                val oldowner = oldItem as Descriptor
                val newowner = newItem as Descriptor
                flag = oldowner.label == newowner.label
            }
            6 -> {
                flag = (oldItem as DateItem) == (newItem as DateItem)
            }
            7 -> {
                val oldowner = oldItem as EventInfo
                val newowner = newItem as EventInfo
                flag = false

                // If the selection or the child count differs, the result stays false without
                // looking at child events.
                if ((oldowner.isSelected == newowner.isSelected) && oldowner.childEvents.size == newowner.childEvents.size) {
                    for (newEvent in newowner.childEvents) {
                        // A child event is matched across lists by five keys together. A new child
                        // with no match makes the whole result false at once.
                        val oldEvent = oldowner.childEvents.find {
                            it.subsUid == newEvent.subsUid && it.timeStamp == newEvent.timeStamp && it.eventType == newEvent.eventType && it.solsaLixId == newEvent.solsaLixId && it.uid == newEvent.uid
                        } ?: return false

                        // For a matched child, only the pinned, viewed and clip state are
                        // compared. Any difference returns false.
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
                val oldowner = (oldItem as UiTeldeDex).uiDevice
                val newowner = (newItem as UiTeldeDex).uiDevice
                // The index separates outlets that share the same device number and uid.
                flag = oldowner.solsaLixNo == newowner.solsaLixNo && oldowner.uid == newowner.uid && oldowner.idx == newowner.idx
            }
            9 -> {
                val oldowner = oldItem as StorageInfo
                val newowner = newItem as StorageInfo
                flag = oldowner.status == newowner.status && oldowner.free == newowner.free
            }
            10 -> {
                val oldowner = oldItem as TimezoneInfo
                val newowner = newItem as TimezoneInfo
                flag = oldowner.isSelected == newowner.isSelected
            }
            11 -> {
                flag = (oldItem as SelectZigbeeHubItem) == (newItem as SelectZigbeeHubItem)
            }
            12 -> {
                val oldowner = oldItem as Promotion
                val newowner = newItem as Promotion
                flag = oldowner.json == newowner.json
            }
            13 -> {
                flag = (oldItem as ListData) == (newItem as ListData)
            }
            14 -> {
                flag = (oldItem as DeviceListItem) == (newItem as DeviceListItem)
            }
            15 -> {
                val oldowner = oldItem as AlertItem
                val newowner = newItem as AlertItem
                flag = oldowner.alertType == newowner.alertType && oldowner.isCheck == newowner.isCheck
            }
            16 -> {
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            17 -> {
                val oldowner = oldItem as DashboardInfo
                val newowner = newItem as DashboardInfo
                flag = oldowner.deviceName == newowner.deviceName && oldowner.setting == newowner.setting && oldowner.status == newowner.status && oldowner.dashboardState == newowner.dashboardState
            }
            18 -> {
                val oldowner = oldItem as SdRecordingInfo
                val newowner = newItem as SdRecordingInfo
                flag = true
                // Compares every field declared on SdRecordingInfo by equals, including private
                // and static ones. Fields inherited from a superclass are not compared.
                for (field in SdRecordingInfo::class.java.declaredFields) {
                    // Needed because getDeclaredFields returns private fields, and reading those
                    // would otherwise throw IllegalAccessException.
                    field.isAccessible = true
                    if (field.get(oldowner) != field.get(newowner)) {
                        return false
                    }
                }
            }
            19 -> {
                flag = (oldItem as DeviceStatus).status == (newItem as DeviceStatus).status
            }
            20 -> {
                val oldowner = oldItem as SdRecordingInfo
                val newowner = newItem as SdRecordingInfo
                flag = true
                for (field in SdRecordingInfo::class.java.declaredFields) {
                    field.isAccessible = true
                    if (field.get(oldowner) != field.get(newowner)) {
                        return false
                    }
                }
            }
            21 -> flag = (oldItem as OfferData) == (newItem as OfferData)
            22 -> flag = (oldItem as List<*>) == (newItem as List<*>)
            23 -> {
                val oldowner = oldItem as PromotionOffer

                flag = oldowner.offer_id == (newItem as PromotionOffer).offer_id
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
                val oldowner = oldItem as SceneListItem
                val newowner = newItem as SceneListItem

                flag = false
                // A pair of different subtypes, or any other subtype, leaves the result false.
                when {
                    oldowner is SceneHeaderItem && newowner is SceneHeaderItem -> {
                        if (oldowner.headerType == newowner.headerType) {
                            flag = true
                        }
                    }
                    oldowner is AddSceneDevice && newowner is AddSceneDevice -> {
                        // Negating both sides does not change the test. It is true exactly when
                        // both isCheck values are equal.
                        if (!oldowner.isCheck == (!newowner.isCheck)) {
                            flag = true
                        }
                    }
                    oldowner is AutomationItem && newowner is AutomationItem -> {
                        if (oldowner.checked == newowner.checked) {
                            flag = true
                        }
                    }
                }
            }
            28 -> {
                val oldowner = oldItem as ApprovedClient
                val newowner = newItem as ApprovedClient

                flag = (oldowner.ucId == newowner.ucId) && (oldowner.isSelf == newowner.isSelf) && (oldowner.name == newowner.name)
            }
            else -> {
                // Every kind outside 0 to 28, including negative ones, is treated as
                // SceneDetailItem.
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
                val oldowner = oldItem as UiDevice
                val newowner = newItem as UiDevice
                flag = oldowner.solsaLixNo == newowner.solsaLixNo && oldowner.uid == newowner.uid
            }
            1 -> {
                val oldowner = oldItem as RalleNoCamItem
                val newowner = newItem as RalleNoCamItem
                flag = oldowner.uiDevice.mac == newowner.uiDevice.mac
            }
            2 -> {
                val oldowner = oldItem as EventInfo
                val newowner = newItem as EventInfo
                flag = oldowner.timeStamp == newowner.timeStamp && oldowner.eventType == newowner.eventType && oldowner.deviceName == newowner.deviceName
            }
            3 -> {
                flag = (oldItem as DeviceSelection) == (newItem as DeviceSelection)
            }
            4 -> {
                val oldowner = oldItem as EventFilterItem
                val newowner = newItem as EventFilterItem
                flag = oldowner.serverKey == newowner.serverKey
            }
            5 -> {
                flag = (oldItem as Descriptor) == (newItem as Descriptor)
            }
            6 -> {
                val oldowner = oldItem as DateItem
                val newowner = newItem as DateItem
                // Compares the date in epoch milliseconds, so two Date instances holding the same
                // instant match.
                flag = oldowner.date.getTime() == newowner.date.getTime()
            }
            7 -> {
                val oldowner = oldItem as EventInfo
                val newowner = newItem as EventInfo
                flag = oldowner.timeStamp == newowner.timeStamp && oldowner.eventType == newowner.eventType && oldowner.deviceName == newowner.deviceName
            }
            8 -> {
                flag = (oldItem as UiTeldeDex) == (newItem as UiTeldeDex)
            }
            9 -> {
                val oldowner = oldItem as StorageInfo
                val newowner = newItem as StorageInfo
                flag = oldowner.id == newowner.id && oldowner.name == newowner.name
            }
            10 -> {
                val oldowner = oldItem as TimezoneInfo
                val newowner = newItem as TimezoneInfo
                flag = oldowner.utc == newowner.utc
            }
            11 -> {
                flag = (oldItem as SelectZigbeeHubItem) == (newItem as SelectZigbeeHubItem)
            }
            12 -> {
                val oldowner = oldItem as Promotion
                val newowner = newItem as Promotion
                flag = oldowner.json == newowner.json
            }
            13 -> {
                flag = (oldItem as ListData).isSameDevice(newItem as ListData)
            }
            14 -> {
                flag = (oldItem as DeviceListItem).isSameDevice(newItem as DeviceListItem)
            }
            15 -> {
                val oldowner = oldItem as AlertItem
                val newowner = newItem as AlertItem
                flag = oldowner.alertType == newowner.alertType
            }
            16 -> {
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            17 -> {
                val oldowner = oldItem as DashboardInfo
                val newowner = newItem as DashboardInfo
                // These identity and state fields differ from the display fields compared in a for
                // this kind.
                flag = oldowner.mac == newowner.mac && oldowner.uid == newowner.uid && oldowner.idx == newowner.idx && oldowner.isOnline == newowner.isOnline && oldowner.isOnvif == newowner.isOnvif && oldowner.isPrivacyMode == newowner.isPrivacyMode && oldowner.isUpdating == newowner.isUpdating && oldowner.isPlaying == newowner.isPlaying && oldowner.notifyResolutionChanged == newowner.notifyResolutionChanged && oldowner.hideSwitcher == newowner.hideSwitcher
            }
            18 -> {
                val oldowner = oldItem as SdRecordingInfo
                // The cast inside the expression smart-casts newItem, so newItem.eid reads the
                // SdRecordingInfo field.
                flag =
                    oldowner.timestamp == (newItem as SdRecordingInfo).timestamp && oldowner.eid == newItem.eid
            }
            19 -> {
                flag = (oldItem as DeviceStatus) == (newItem as DeviceStatus)
            }
            20 -> {
                val oldowner = oldItem as SdRecordingInfo
                flag =
                    oldowner.timestamp == (newItem as SdRecordingInfo).timestamp && oldowner.eid == newItem.eid
            }
            21 -> flag = (oldItem as OfferData) == (newItem as OfferData)
            22 -> flag = (oldItem as List<*>) == (newItem as List<*>)
            23 -> {
                val oldowner = oldItem as PromotionOffer

                flag = oldowner.offer_id == (newItem as PromotionOffer).offer_id
            }
            24 -> {
                val oldowner = (oldItem as SortListData).device
                val newowner = (newItem as SortListData).device
                // Device rows are matched by MAC, uid and index together.
                flag = oldowner.mac == newowner.mac && oldowner.uid == newowner.uid && oldowner.idx == newowner.idx
            }
            25 -> {
                flag = (oldItem as UiDevice) == (newItem as UiDevice)
            }
            26 -> {
                val oldowner = oldItem as AssociatedDev
                val newowner = newItem as AssociatedDev

                // Requires full equality plus an equal uc id.
                flag = (oldowner == newowner) && (oldowner.uc_id == newowner.uc_id)
            }
            27 -> {
                val oldowner = oldItem as SceneListItem
                val newowner = newItem as SceneListItem

                flag = false
                when {
                    oldowner is SceneHeaderItem && newowner is SceneHeaderItem -> {
                        if (oldowner.headerType == newowner.headerType) {
                            flag = true
                        }
                    }
                    oldowner is AddSceneDevice && newowner is AddSceneDevice -> {
                        if (oldowner.isSameDevice(newowner)) {
                            flag = true
                        }
                    }
                    oldowner is AutomationItem && newowner is AutomationItem -> {
                        if (newowner.automationInfo.sceneId == oldowner.automationInfo.sceneId) {
                            flag = true
                        }
                    }
                }
            }
            28 -> {
                val oldowner = oldItem as ApprovedClient

                val newowner = newItem as ApprovedClient

                // Only the uc id is compared here. Name and self flag are compared in a.
                flag = (oldowner.ucId == newowner.ucId)
            }
            else -> {
                val oldowner = oldItem as SceneDetailItem

                val newowner = newItem as SceneDetailItem

                // Scene detail items are matched by itemId alone.
                flag = oldowner.itemId() == newowner.itemId()
            }
        }
        return flag
    }

    // Dashboard and scene items hand the new item itself over as the change payload
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        when (this.kind) {
            17 -> {
                // This cast only checks the type. A wrong type throws ClassCastException before
                // the payload is returned.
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
