/*
 * A zero-argument action that removes a device in two steps chosen by mode. Mode 0 shows a
 * confirmation dialog, and any other mode performs the unbind. The dialog's remove button carries
 * a new instance for the same fragment and item with mode 1, so confirming runs the second step.
 */
package app.devices

import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.RedNeutralButton
import app.util.DeviceCommands
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

class DeviceRemovalLambda(private val fragment: CameraSubscriptionFragment, private val item: ListData, private val mode: Int) : Lambda<Unit>(0), Function0<Unit> {
        public override fun invoke(): Unit {
            when (mode) {
                0 -> {
                    val dialogController = fragment.dialogController
                    val title = fragment.getString(R.string.cloud_unbind_tip)
                    val message = fragment.getString(R.string.cloud_unbind_question)
                    val removeText = fragment.getString(R.string.remove_device)
                    val negativeButton = NegativeButton(removeText, false, DeviceRemovalLambda(fragment, item, 1))
                    val laterText = fragment.getString(R.string.pop_btn_later)
                    // The later button's action is empty.
                    val neutralButton = RedNeutralButton(laterText, action = { })
                    (dialogController as MainActivity).showDialog(DialogCondition(title, message, top = negativeButton, down = neutralButton))
                }
                else -> {
                    val model = fragment.sharedDeviceViewModel
                    // The device is matched by MAC against the current uiDevices value. If that
                    // value is null or holds no device with the item's MAC, nothing is unbound.
                    val devices = fragment.sharedDeviceViewModel.uiDevices.value
                    if (devices != null) {
                        val device = devices.firstOrNull { it.mac == item.device.mac }
                        if (device != null) {
                            DeviceCommands.unbindDevice(SubscriptionAction(fragment, 12), model, device)
                        }
                    }
                }
            }
        }
    }
