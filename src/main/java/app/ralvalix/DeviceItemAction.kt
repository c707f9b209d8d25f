/*
 * Handles a tap on a hub row, with act chosen at construction: 0 opens a dialog listing the other
 * units that share the tapped hub's MAC, and any other value tries to make that hub the selected
 * one for setup. On a match in the setup model's DeviceInfo2 list, selection stores the hub as
 * selectedHub and asks the owner to redraw its list.
 */
package app.ralvalix

import android.view.View
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import com.drarano.unify.R
import app.mdns.DeviceInfo2
import com.drarano.unify.model.UiDevice

class DeviceItemAction(val owner: DeviceListFragment, val item: RalleNoCamItem, val act: Int): (View) -> Unit {
    override fun invoke(btn: View) {
        when (act) {
            0 -> {
                val device = item.uiDevice
                val devices = owner.viewModel.devices.value

                // Secondary units (uid > 0) that share the hub's MAC
                val matches = devices?.filter { d -> d.mac == device.mac &&
                    d.uid > 0 } ?.toList() ?: listOf<UiDevice>()
                // Each match adds its name and MAC on two lines. The first match is led by one
                // newline and later ones by a blank line, so matches A and B give a newline, A,
                // its MAC line, a blank line, B and its MAC line. No matches leave the message
                // empty.
                var desc = ""
                matches.forEach{
                    if (desc.isNotEmpty())
                        desc += "\n\n"
                    else
                        desc += "\n"
                    desc += it.name +"\n"
                    desc += "MAC ID: " + it.displayMac
                }
                owner.dialogController.showDialog(
                    DialogCondition(title = owner.getString(R.string.select_hub_camera),
                        message = desc,
                        right = PositiveButton(label = owner.getString(R.string.pop_btn_ok))
                    )
                )

            }

            else -> {
                val device = item.uiDevice
                val count = device.unitList.size
                // Only a count of exactly four blocks selection; any other count, including a
                // larger one, goes on to look the hub up.
                if (count == 4) {
                    owner.dialogController.showDialog(
                        DialogCondition(title = owner.getString(R.string.unable_to_setup),
                            message = owner.getString(R.string.cannot_setup_5_dchs),
                            right = PositiveButton(label = owner.getString(R.string.pop_btn_ok))
                        )
                    )
                } else {
                    val vm = owner.setupModel

                    val devices = owner.setupModel.deviceList?.filterIsInstance<DeviceInfo2>()

                    // Both MAC and model must match. If nothing matches, the selection is
                    // unchanged and the list is not refreshed.
                    val desc = devices?.firstOrNull { d -> d.mac == device.mac &&
                        d.model == device.model }

                    desc?.let {
                        vm.selectedHub = it
                        owner.refreshDeviceList()
                    }
                }
            }
        }
    }
}
