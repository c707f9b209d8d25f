/*
 * Recomputes the check state of a list of event rows when a function row is tapped. updateEvents
 * rebuilds the rows from events and toggles the tapped function. It also clears functions on every
 * other channel, a channel being the mac, uid and idx triple. Each device row's functions are then
 * refilled, and the device's check state is derived from them. The result goes to events and
 * hasCompleteEvent, so events must hold a list first or the call does nothing.
 */
package com.drarano.unify.ui.automation.addAutomation.event

import app.automation.addevent.AddEventDevice
import app.automation.addevent.AddEventFunction
import app.automation.addevent.AddEventItem
import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import com.drarano.unify.ui.base.BaseViewModel

class AddEventViewModel(
    toAddActionPage: () -> Unit,
    val automationConfig: AutomationConfig
) : BaseViewModel() {

    val toAddActionPage: () -> Unit = toAddActionPage
    val events = MutableLiveData<List<AddEventItem>>()
    val hasCompleteEvent = MutableLiveData(false)

    fun updateEvents(targetItem: AddEventFunction) {
        val items = events.value ?: return
        val list: List<AddEventItem> =
            items.mapNotNull {
                if (it is AddEventDevice) {
                    // return a copy of AddEventDevice
                    it.copy()
                } else if (it is AddEventFunction) {
                    // A function row on the tapped row's channel keeps its state unless it is the
                    // tapped row itself, which must also match by eventId and value.
                    val sameChannel =
                        it.mac == targetItem.mac && it.uid == targetItem.uid && it.idx == targetItem.idx
                    val functionClick =
                        it.mac == targetItem.mac && it.uid == targetItem.uid && it.idx == targetItem.idx &&
                                it.eventId == targetItem.eventId && it.value == targetItem.value
                    when {
                        functionClick -> {
                            // The new state is the inverse of the tapped item's isChecked, so
                            // tapping an unchecked row yields isCheck = true.
                            it.copy(isCheck = !targetItem.isChecked)
                        }
                        sameChannel -> {
                            it.copy()
                        }
                        else -> {
                            it.copy(isCheck = false)
                        }
                    }
                } else {
                    null
                }
            }

        // rows of item type 0 are devices, rows of item type 1 are their functions
        list.filter {
            it.itemType == 0
        }.forEach { device ->
            if (device !is AddEventDevice) return@forEach
            val channelFunctions = list.filter {
                it.mac == device.mac && it.uid == device.uid && it.idx == device.idx && it.itemType == 1
            }
            // With no function rows for this channel the device keeps its current functions list.
            if (channelFunctions.isNotEmpty()) {
                device.functions.clear()
                device.functions.addAll(channelFunctions)
            }
            // uncheck the functions outside the clicked channel
            device.functions.filter {
                !(it.mac == targetItem.mac &&
                        it.uid == targetItem.uid &&
                        it.idx == targetItem.idx)
            }.forEach {
                it.uncheck()
            }
            // A device counts as checked when at least one of its functions is.
            device.isChecked = device.functions.any { it.isChecked }
        }

        events.value = list
        // True when any row, device or function, is checked.
        hasCompleteEvent.value = events.value?.any {
            it.isChecked
        }

    }
}
