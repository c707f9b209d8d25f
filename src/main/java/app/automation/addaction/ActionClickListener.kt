/*
 * Reacts to taps on rows of the add-action list, as a function that receives the tapped View. With
 * mode 0 it rebuilds the view model's actionItems so the tapped device flips between expanded and
 * collapsed, and each expanded device is followed by its function rows. The new list then replaces
 * the old value, which is how observers learn of the change. With any other mode it checks the
 * tapped device's state and shows at most one notice dialog through the owner's dialog controller.
 */
package app.automation.addaction

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import com.drarano.unify.R

/**
 * item and mode are fixed for each listener. Any mode other than 0 casts item to AddActionDevice,
 * so that mode expects a device row and the cast throws for other Action types.
 */
class ActionClickListener(
    private val owner: AddActionFragment,
    private val item: Action, private val mode : Int
) : (View) -> Unit {

    override fun invoke(v: View) {
        when (mode) {
            // Expands or collapses the clicked device and lists its functions below it
            0 -> {
                // The tapped row is matched by mac, uid and idx together, so entries that share a
                // mac but differ in uid or idx toggle separately.
                val mac = item.mac
                val uid = item.uid
                val idx = item.idx
                // If actionItems holds null, nothing is rebuilt and nothing is written back. The
                // copy is cleared and refilled while the loop walks the original list, which stays
                // untouched.
                owner.automationViewModel.actionItems.value?.let { addActionList ->
                    addActionList.toMutableList().apply {
                        clear()
                        addActionList.forEach { action ->
                            val item = when {
                                // Rows of viewType 1 are always dropped, and function rows come
                                // back only under devices that end up expanded. For example, [D1
                                // expanded, F1a, F1b, D2] with D2 tapped becomes [D1, F1a, F1b, D2
                                // expanded, D2's functions].
                                action.viewType == 1 -> return@forEach
                                action.mac == mac && action.uid == uid && action.idx == idx && action.viewType == 0 -> {
                                    if (action is AddActionDevice) {
                                        action.copy(isExpanded = action.isExpanded.not())
                                    } else {
                                        action
                                    }
                                }

                                else -> action
                            }

                            if (item is AddActionDevice && item.isExpanded) {
                                add(item)
                                // indexOf finds the device that was just added, so its functions
                                // land directly after it.
                                addAll(indexOf(item) + 1, item.functions)
                            } else {
                                add(item)
                            }
                        }
                    }
                }?.also {
                    // A new list object is assigned rather than the old one being mutated, and
                    // this assignment is what notifies observers.
                    owner.automationViewModel.actionItems.value = it
                }
            }

            else -> {
                //check card function
                if(((item) as AddActionDevice).isInvalidDeviceInAutomationList){
                    // The checks run in a fixed order and only the first one that applies shows a
                    // dialog. A device that passes all of them gets no reaction here.
                    owner.dialogController.showDialog(
                        DialogCondition(
                            owner.getString(R.string.notice),
                            owner.getString(R.string.device_item_already_exists),
                            right = Button2(label = owner.getString(R.string.pop_btn_ok))
                        )
                    )
                }else {
                    if(((item) as AddActionDevice).controlledBy3rdParty){
                        owner.dialogController.showDialog(
                            DialogCondition(
                                owner.getString(R.string.can_not_trigger_action),
                                owner.getString(R.string.can_not_trigger_action_of_the_task),
                                right = Button2({}, owner.getString(R.string.pop_btn_ok))
                            )
                        )
                    }else{
                        if (!((item) as AddActionDevice).isOnline) {
                            owner.dialogController.showDialog(
                                DialogCondition(
                                    owner.getString(R.string.notice),
                                    owner.getString(R.string.device_offline_description),
                                    Button2(label = owner.getString(R.string.pop_btn_ok))
                                )
                            )
                        } else if (((item) as AddActionDevice).isFirmwareUpdating) {
                            owner.dialogController.showDialog(
                                DialogCondition(
                                    owner.getString(R.string.notice),
                                    owner.getString(R.string.device_upgrading),
                                    Button2(label = owner.getString(R.string.pop_btn_ok))
                                )
                            )
                        } else if (((item) as AddActionDevice).isInsufficientBattery) {
                            owner.dialogController.showDialog(
                                DialogCondition(
                                    owner.getString(R.string.insufficient_battery),
                                    owner.getString(R.string.device_not_supported_description),
                                    Button2(label = owner.getString(R.string.pop_btn_ok))
                                )
                            )
                        }
                    }
                }

            }
        }
    }
}
