/*
 * Handles taps in the add-event list, with selector choosing the action for each handler. Selector
 * 0 expands or collapses a device and rebuilds the list held in the fragment's
 * addEventViewModel.events LiveData. Selector 1 explains why a device row cannot be used. Selector
 * 2 checks or unchecks a condition through the fragment and its view model, and selector 3 opens a
 * threshold picker. Any other selector shows a notice for a few event ids.
 */
package app.automation.addevent

import android.view.View
import app.automation2.Button2
import app.buttons.ButtonCondition
import app.automation2.DialogCondition
import app.selection.ValueSelectedCallback
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/** The ONVIF notice's OK button only closes the dialog, as the other notices' buttons do. */
private val OnvifOkAction: (() -> Unit)? = null

/** The notices of this list go through the activity's dialog controller. */
private fun MainActivity.show(condition: DialogCondition) = showDialog(condition)

/** The device row's ONVIF flag, under the name the notices read it by. */
private val AddEventDevice.isOnvif get() = isONVIF

/** A notice whose centre image shows only when showImage is set. */
private fun DialogCondition(title: String, message: String, center: ButtonCondition, centerImageResId: Int, showImage: Boolean) =
    DialogCondition(title = title, message = message, center = center, centerImageResId = if (showImage) centerImageResId else null)

/** A condition's threshold picker, the picked value going to onValueSelected. */
private fun createDialog(function: AddEventFunction, onValueSelected: (Int) -> Unit) = ContentHelper.create(function, onValueSelected)

/**
 * Implements Function1<View, Unit> so it can stand as a click lambda. Item is cast per selector:
 * selector 1 needs an AddEventDevice, and 2, 3 and above need an AddEventFunction, or invoke
 * throws ClassCastException.
 */
class AddEventClickHandler(
    private val fragment: AddEventFragment,
    private val item: AddEventItem,
    private val selector: Int
) : Function1<View, Unit> {

    override fun invoke(p1: View) {
        when(selector) {
            0 -> {
                // A device is identified by mac, uid and idx together, and only a row with all
                // three equal and viewType 0 is toggled.
                val mac = item.mac;
                val uid = item.uid;
                val idx = item.idx
                val eventsLiveData = fragment.addEventViewModel.events
                val currentList = eventsLiveData.value

                // A null list is left alone, so a tap before the events are loaded does nothing.
                if (currentList != null) {
                    // Rebuild the list: toggle the tapped device and list the functions of expanded devices under them
                    val newList = mutableListOf<AddEventItem>()
                    for (originalItem in currentList) {
                        // Rows of viewType 1 are dropped here, and after each expanded device its
                        // functions list is inserted afresh below.
                        if (originalItem.viewType == 1) continue

                        var itemToAdd = originalItem
                        if (itemToAdd.mac == mac && itemToAdd.uid == uid && itemToAdd.idx == idx && itemToAdd.viewType == 0) {
                            if (itemToAdd is AddEventDevice) {
                                // copy makes a new object with the flag flipped, so the row object
                                // in the old list keeps its old state.
                                itemToAdd = itemToAdd.copy(isExpanded = !itemToAdd.isExpanded)
                            }
                        }
                        newList.add(itemToAdd)
                        // Every expanded device, not only the tapped one, gets its functions back.
                        // For example, [A expanded, its functions, B] with B tapped becomes [A,
                        // A's functions, B, B's functions].
                        if (itemToAdd is AddEventDevice && itemToAdd.isExpanded) {
                            // Takes the position just after the device, e.g. newList [A, B] gives
                            // 2, so B's functions follow B directly.
                            val insertIndex = newList.indexOf(itemToAdd) + 1
                            newList.addAll(insertIndex, itemToAdd.functions)
                        }
                    }
                    // Assigning the value notifies the LiveData's observers with the rebuilt list,
                    // which LiveData requires on the main thread, where click handlers run.
                    eventsLiveData.value = newList
                }
            }
            1 -> {
                val device = item as AddEventDevice
                // The checks run in order and the first true flag picks the notice: excluded
                // device, ONVIF, offline, firmware updating, then low battery. A device with none
                // of these flags gets no notice at all.
                if (device.isInvalidDeviceInAutomationList) {
                    (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(R.string.device_excluded),
                        message = fragment.getString(R.string.camera_negative_notice),
                        center = Button2(label = fragment.getString(R.string.pop_btn_ok))))
                } else if (device.isOnvif) {
                    (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(R.string.automation_onvif_title),
                        message = fragment.getString(R.string.automation_onvif_desc),
                        center = Button2(OnvifOkAction, fragment.getString(R.string.pop_btn_ok))))
                } else {
                    // These three notices put OK in the right button slot rather than the centre
                    // one.
                    if (!device.isOnline) {
                        (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(R.string.device_offline),
                            message = fragment.getString(R.string.cannot_set_offline_device),
                            right = Button2(label = fragment.getString(R.string.pop_btn_ok))))
                    } else if (device.isFirmwareUpdating) {
                        (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(R.string.firmware_update_notice),
                            message = fragment.getString(R.string.cannot_add_loign_while_firmware_updating),
                            right = Button2(label = fragment.getString(R.string.pop_btn_ok))))
                    } else if (device.isInsufficientBattery){
                        (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(R.string.alarm),
                            message = fragment.getString(R.string.auto_unarm_has_been_activate),
                            right = Button2(label = fragment.getString(R.string.pop_btn_ok))))
                    }
                }
            }
            2 -> {
                val function = item as AddEventFunction
                val list = fragment.addEventViewModel.events.value
                // An existing row is matched on mac, uid, idx and eventId, so the same event on
                // another device counts as a separate row.
                val existing = list?.find { it is AddEventFunction && it.mac == function.mac && it.uid == function.uid && it.idx == function.idx && it.eventId == function.eventId }

                if (existing != null) {
                    // An unchecked existing row goes to the fragment's handleAddEvent along with
                    // its UiDevice. A checked row, or a function not found in the list, goes to
                    // updateEvents instead.
                    if (!existing.isChecked) {
                        if (existing is AddEventFunction) {
                            // Stays null when the shared device list is null or has no device with
                            // the same mac, uid and idx, and handleAddEvent then receives null.
                            var justAddedDevice: UiDevice? = null

                            val devices = fragment.sharedDeviceViewModel.devices
                            if (devices.value != null) {
                                // The first device matching all three keys is taken, and any
                                // mismatch moves on to the next device.
                                for (dv in devices.value!!) {

                                    val existingMac = existing.mac;
                                    var macMatches: Boolean = false;
                                    if (existingMac == dv.mac) {
                                        macMatches = true;
                                    }
                                    if (!macMatches) continue;

                                    val existingUid = existing.uid;
                                    var uidMatches: Boolean = false;
                                    if (existingUid == dv.uid) {
                                        uidMatches = true;
                                    }
                                    if (!uidMatches) continue;

                                    val existingIdx = existing.idx;
                                    var idxMatches: Boolean = false;
                                    if (existingIdx == dv.idx) {
                                        idxMatches = true;
                                    }
                                    if (!idxMatches) continue;

                                    justAddedDevice = dv; break;

                                }
                            }

                            // Passes both the row found in the list and the tapped item, which
                            // match on their keys but may be different objects.
                            fragment.handleAddEvent(existing, function, justAddedDevice)
                        }
                    } else {
                        fragment.addEventViewModel.updateEvents(function)
                    }
                } else {
                    fragment.addEventViewModel.updateEvents(function)
                }
            }
            3 -> {
                val eventItem = item as AddEventFunction
                // The value picked in the dialog reaches this callback, built from the fragment,
                // the constant 16 and the tapped row.
                val valueSelectedCallback = ValueSelectedCallback(fragment, 16, eventItem)
                val dialog = createDialog(eventItem, valueSelectedCallback)
                // The picker is shown on the parent fragment's manager with an empty tag.
                dialog.show(fragment.parentFragmentManager, "")
            }
            else -> {
                val addEventItem = item as AddEventFunction
                // Only event ids 28, 31, 33 and 34 show a notice, and any other id does nothing.
                // Only the 28 notice carries an image (error2) and a "got it" button, while the
                // rest use OK.
                if (addEventItem.eventId == 28) {
                    (fragment.dialogController as MainActivity).show(
                        DialogCondition(title = fragment.getString(
                            R.string.slomo_error_title),
                        message = fragment.getString(
                            R.string.slomo_desc2),
                        center = Button2(label = fragment.getString(
                                R.string.got_it)),
                        centerImageResId = R.drawable.error2,
                        showImage = true))
                } else if (addEventItem.eventId == 31) {
                    (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(
                        R.string.all_day_event_desc_3),
                    message = fragment.getString(
                        R.string.all_day_sensor_desc),
                    center = Button2(label = fragment.getString(
                            R.string.pop_btn_ok))))
                } else if (addEventItem.eventId == 33) {
                    (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(
                        R.string.slomo_error_title),
                    message = fragment.getString(
                        R.string.slomo_desc3),
                    center = Button2(label = fragment.getString(
                            R.string.pop_btn_ok))))
                } else if (addEventItem.eventId == 34) {
                    (fragment.dialogController as MainActivity).show(DialogCondition(title = fragment.getString(
                        R.string.slomo_error_title),
                    message = fragment.getString(
                        R.string.slomo_desc5),
                    center = Button2(label = fragment.getString(
                            R.string.pop_btn_ok))))
                }
            }
        }
    }
}
