/*
 * Runs one of two removal steps, chosen by caseId. Case 0 shows a confirmation dialog whose top
 * button runs a new RemoveDeviceAction with case 1. Any other id finds the camera with the same
 * MAC in the picker's device list and unbinds it, with WelbenorDevicesObserver case 6 as the
 * completion callback.
 */
package app.devicelist

import app.util.DeviceCommands
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.RedNeutralButton
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class RemoveDeviceAction(
    val fragment: WelbenorCamerasFragment,
    val device: DeviceListItem,
    val caseId: Int
) : Function0<Unit> {
    override operator fun invoke() {
        when (caseId) {
            0 -> {

                (fragment.dialogController as MainActivity).showDialog(DialogCondition(
                    fragment.getString(R.string.remove_device_title),
                    fragment.getString(R.string.remove_device_message_welbenor),
                    top = NegativeButton(fragment.getString(R.string.remove_device), false, RemoveDeviceAction(fragment, device, 1)),
                    down = RedNeutralButton(fragment.getString(R.string.pop_btn_later))
                ))
            }

            else -> {
                val sharedViewModel = fragment.lazyCameraPicker.value
                val cameraList = fragment.lazyCameraPicker.value.devices.value
                // When the list is null or holds no camera with this MAC, nothing is unbound and
                // the callback never runs.
                val camera = cameraList?.find { it.mac == device.device.mac }
                if (camera != null) {
                    DeviceCommands.unbindDevice(
                        onDone = WelbenorDevicesObserver(
                            fragment,
                            6
                        ), model = sharedViewModel, device = camera
                    )
                }
            }
        }
    }
}
