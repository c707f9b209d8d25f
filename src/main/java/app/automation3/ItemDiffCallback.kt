/*
 * Supplies the identity and content checks a ListAdapter's DiffUtil uses, with kind choosing the
 * item class and the rules: 0 to 13 each name one class, and any other kind means EShopData. Both
 * methods cast both items to that class, so a list diffed with a given kind must hold only
 * matching items or the cast throws. DiffUtil asks areContentsTheSame only for pairs that
 * areItemsTheSame accepted, so where identity already compares the content fields, the content
 * check adds nothing.
 */
package app.automation3

import app.automation.addaction.Action
import addaction.ActionFunction
import app.automation.addevent.AddEventDevice
import app.automation.addevent.AddEventFunction
import app.automation.addevent.AddEventItem
import app.automation2.EShopData
import app.automation2.UiScheduleSettingDevice
import androidx.recyclerview.widget.DiffUtil
import app.rule.ScheduleTimeCellData
import app.scene.SceneState
import app.schedule.ui.UiSceneItem
import app.schedule3.SpecialDeviceItem
import app.setup3.HwVersionItem
import app.ui.multiscene.MultiSceneRuleInfo
import app.automation6.AutomationInfo
import ui.schedule.selectautomation.SelectAutomationInfo

class ItemDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Decides whether two entries are the same row; a false result makes DiffUtil treat them as
     * one removal and one insertion.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            // Data-class equality: both the icon and the automation must match.
            0 -> oldItem as CustomDialogAutomation == newItem as CustomDialogAutomation
            1 -> {
                val oldager = oldItem as ActionFunction
                val newager = newItem as ActionFunction
                // A device row and a function row are never the same (the fields of one class
                // can't be read from the other).
                var same = oldager.javaClass == newager.javaClass
                // declaredFields covers only fields declared on the runtime class, not inherited
                // ones; each is made readable and compared with equals, and a single mismatch
                // makes the pair different.
                if (same) (oldager.javaClass.declaredFields).forEach {
                    it.isAccessible = true
                    if (it.get(oldager) != it.get(newager)) {
                        same = false
                    }
                }
                same
            }
            // Kind 2 identity is full equality, while its content check compares only mDay and
            // index.
            2 -> oldItem as ScheduleTimeCellData == newItem as ScheduleTimeCellData
            3 -> {
                var ret = true
                val old = oldItem as AddEventItem
                val new = newItem as AddEventItem
                // Only matching subclass pairs are compared: two device rows that differ just in
                // isExpanded count as different items, and pairs of mixed or other subclasses
                // leave ret true.
                if (old is AddEventDevice && new is AddEventDevice) {
                    if (old.isChecked != new.isChecked) ret = false
                    if (old.isExpanded != new.isExpanded) ret = false
                } else if (old is AddEventFunction && new is AddEventFunction) {
                    if (old.isChecked != new.isChecked) ret = false
                    if (old.value != new.value) ret = false
                }

                return ret
            }
            4 -> oldItem as UiSceneItem == newItem as UiSceneItem
            5 -> {
                val oldData = (oldItem as UiSceneItem)
                val newData = (newItem as UiSceneItem)
                // Kind 5 uses this same check for contents too, so matched pairs always count as
                // unchanged.
                oldData.isSelect == newData.isSelect && oldData.title == newData.title
            }
            6 -> {
                val oldager = oldItem as Action
                val newager = newItem as Action
                // As kind 1: a device row and a function row are never the same (the fields of
                // one class can't be read from the other).
                var same = oldager.javaClass == newager.javaClass
                if (same) (oldager.javaClass.declaredFields).forEach {
                    it.isAccessible = true
                    if (it.get(oldager) != it.get(newager)) {
                        same = false
                    }
                }
                same
            }
            7 -> {
                val oldData = oldItem as SelectAutomationInfo
                val newData = newItem as SelectAutomationInfo
                // Every pair counts as the same item, leaving any change to the content check's
                // full equality.
                true
            }
            8 -> oldItem as AutomationInfo == newItem as AutomationInfo
            9 -> {
                val oldData = oldItem as UiScheduleSettingDevice
                val newData = newItem as UiScheduleSettingDevice

                // Online, battery and ONVIF state are part of identity, so a device going offline
                // is treated as one row removed and another inserted rather than as a changed row.
                oldData.deviceID == newData.deviceID
                        && oldData.uid == newData.uid
                        && oldData.idx == newData.idx
                        && oldData.hwVersion == newData.hwVersion
                        && oldData.isONVIF == newData.isONVIF
                        && oldData.isInsufficientBattery == newData.isInsufficientBattery
                        && oldData.isOnline == newData.isOnline
            }
            10 -> oldItem as MultiSceneRuleInfo == newItem as MultiSceneRuleInfo
            11 -> oldItem as SpecialDeviceItem == newItem as SpecialDeviceItem
            12 -> oldItem as SceneState == newItem as SceneState
            13 -> {
                val oldData = oldItem as HwVersionItem
                val newData = newItem as HwVersionItem
                oldData.hwVer == newData.hwVer && oldData.checked == newData.checked
            }
            else -> oldItem as EShopData == newItem as EShopData
        }
    }

    /**
     * Called only for pairs the identity check accepted; a false result makes DiffUtil rebind that
     * row in place.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            // Kinds 0, 4, 10 and 11 repeat their identity equality here, so any pair reaching this
            // point is unchanged.
            0 -> return (oldItem as CustomDialogAutomation) == newItem as CustomDialogAutomation
            1 -> {
                val oldData = (oldItem as ActionFunction)
                val newData = (newItem as ActionFunction)
                (oldData.mac == newData.mac
                        && oldData.viewType == newData.viewType
                        && oldData.idx == newData.idx
                        && oldData.isChecked == newData.isChecked)
            }
            2 -> {
                val oldData = (oldItem as ScheduleTimeCellData)
                val newData = (newItem as ScheduleTimeCellData)
                oldData.mDay == newData.mDay && oldData.index == newData.index
            }
            3 -> {
                val oldData = (oldItem as AddEventItem)
                val newData = (newItem as AddEventItem)
                // Content for kind 3 compares identifiers, while identity compared the checked
                // state and the expanded state or value.
                oldData.mac == newData.mac
                        && oldData.uid == newData.uid
                        && oldData.idx == newData.idx
                        && oldData.viewType == newData.viewType
            }
            4 -> return (oldItem as UiSceneItem) == (newItem as UiSceneItem)
            5 -> {
                val oldData = (oldItem as UiSceneItem)
                val newData = (newItem as UiSceneItem)
                oldData.isSelect == newData.isSelect && oldData.title == newData.title
            }
            // As with kind 1, identity compared each declared field of the class, while content
            // checks only mac, uid, idx and viewType.
            6 -> {
                val oldData = (oldItem as Action)
                val newData = (newItem as Action)
                (oldData.mac == newData.mac
                        && oldData.uid == newData.uid
                        && oldData.idx == newData.idx
                        && oldData.viewType == newData.viewType)
            }
            7 -> {
                val oldData = oldItem as SelectAutomationInfo
                val newData = newItem as SelectAutomationInfo
                oldData == newData
            }
            8 -> {
                val oldData = oldItem as AutomationInfo
                val newData = newItem as AutomationInfo
                oldData.sceneId == newData.sceneId
            }
            9 -> {
                val oldData = oldItem as UiScheduleSettingDevice
                val newData = newItem as UiScheduleSettingDevice
                // Identity already required deviceID, uid and idx to be equal, so this returns
                // true for every pair DiffUtil asks about.
                oldData.deviceID == newData.deviceID
                        && oldData.uid == newData.uid
                        && oldData.idx == newData.idx
            }
            10 -> oldItem as MultiSceneRuleInfo == newItem as MultiSceneRuleInfo
            11 -> oldItem as SpecialDeviceItem == newItem as SpecialDeviceItem
            12 -> {
                val oldData = (oldItem as SceneState)
                val newData = (newItem as SceneState)
                oldData.name == newData.name
            }
            // Kind 13 content uses full equality, while its identity compared only hwVer and
            // checked.
            13 -> oldItem as HwVersionItem == newItem as HwVersionItem
            else -> return oldItem as EShopData == newItem as EShopData
        }
    }
}
