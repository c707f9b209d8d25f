package addaction

import android.view.View
import app.automation.addevent.AddEventClickHandler
import app.automation.addevent.AddEventDevice
import app.automation.addevent.AddEventFragment
import app.automation.addevent.AddEventFunction
import app.automation.addevent.ContentHelper
import app.binding.CheckableCardBinding
import app.binding.ImageOverlayBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.net.session.ProtoContext
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks

/**
 * A row of the new automation's lists: a device (ImageOverlayBinding: icon, expand arrow, a status
 * icon and a dimming overlay while the device can't take part, its name) or one of its functions,
 * an action of the add-action list (CheckableCardBinding) or a condition of the add-event list
 * (ProtoContext). Tapping a device that can take part expands or collapses it (an add-event device
 * that can't tells why); tapping a function checks or unchecks it.
 */
class SettingItemViewHolder(private val binding: ViewProvider) : ControlledViewHolder(binding.view) {

    /** The add-event list's device row (R8 marks its constructor with a byte); the row is told by its item. */
    constructor(binding: ImageOverlayBinding, marker: Byte) : this(binding)

    override fun bindController(item: Any, controller: ScreenCallbacks) {
        when (item) {
            is AddActionDevice -> {
                val available = item.isOnline && !item.isONVIF && !item.isFirmwareUpdating && !item.isInsufficientBattery && !item.isInvalidDeviceInAutomationList
                // A device that can't take part stays collapsed.
                bindDevice(binding as ImageOverlayBinding, item.deviceName, item.deviceModel, item.socketType, item.hwVersion, item.isExpanded, available) {
                    if (available) (controller as AddActionFragment).getAddActionViewModel().setEnabled(item.mac, item.uid, item.idx)
                }
            }
            is AddActionFunction -> with(binding as CheckableCardBinding) {
                checkBox.isChecked = item.isCheck
                imageView13.setImageResource(AppUtils.getSettingIconRes(item.actionType))
                textView22.text = context.getString(AppUtils.getSettingTitleRes(item.actionType))
                textView24.text = item.value.toString()
                AppUtils.setViewVisible(textView24, item.isEditable)
                AppUtils.setViewVisible(imageView23, item.isEditable)
                AppUtils.setViewVisible(textView32, item.isContinuousRecord)
                AppUtils.setDebouncedClick(rootLayout, 500L) { (controller as AddActionFragment).getAddActionViewModel().updateActions(item) }
            }
            is AddEventDevice -> {
                val fragment = controller as AddEventFragment
                val available = item.isOnline && !item.isONVIF && !item.isFirmwareUpdating && !item.isInsufficientBattery && !item.isInvalidDeviceInAutomationList
                // A device that can't take part answers with the dialog telling why.
                bindDevice(binding as ImageOverlayBinding, item.deviceName, item.deviceModel, item.socketType, item.hwVersion, item.isExpanded, available) {
                    AddEventClickHandler(fragment, item, if (available) 0 else 1).invoke(it)
                }
            }
            is AddEventFunction -> with(binding as ProtoContext) {
                val fragment = controller as AddEventFragment
                checkBox.isChecked = item.isCheck
                iconView.setImageResource(ContentHelper.getIconRes(item.eventId, item.value))
                titleView.text = context.getString(ContentHelper.getTitleRes(item.eventId, item.value))
                valueView.text = item.value.toString() + (item.unit ?: "")
                AppUtils.setViewVisible(valueView, item.isEditable)
                AppUtils.setViewVisible(editIcon, item.isEditable)
                // Only these conditions carry a notice (AddEventClickHandler's last branch).
                AppUtils.setViewVisible(infoIcon, item.eventId in NOTICE_EVENTS)
                AppUtils.setDebouncedClick(rootLayout, 500L, AddEventClickHandler(fragment, item, 2))
                AppUtils.setDebouncedClick(editIcon, 500L, AddEventClickHandler(fragment, item, 3))
                AppUtils.setDebouncedClick(infoIcon, 500L, AddEventClickHandler(fragment, item, 4))
            }
        }
    }

    private fun bindDevice(
        b: ImageOverlayBinding, name: String, model: String, socketType: String, hwVersion: String,
        expanded: Boolean, available: Boolean, onClick: (View) -> Unit,
    ) {
        b.textView52.text = name
        b.imageView14.setImageResource(AppUtils.getDeviceIconResWithDefaults(model, socketType, hwVersion))
        b.imageView19.rotation = if (expanded) 180f else 0f
        AppUtils.setViewVisible(b.imageView20, !available)
        AppUtils.setViewVisible(b.frameLayout2, !available)
        AppUtils.setDebouncedClick(b.rootLayout, 500L, onClick)
    }

    private companion object {
        val NOTICE_EVENTS = setOf(28, 31, 33, 34)
    }
}
