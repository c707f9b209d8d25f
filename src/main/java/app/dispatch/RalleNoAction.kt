package app.dispatch

import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.ralvalix.MultiLambda
import app.setup3.BaseSetupFragment
import app.mdns.DeviceInfo2
import com.drarano.unify.model.UiDevice
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class RalleNoAction(
    val kind: Int,
    val fragment: SelectOtherHubFragment,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // The observed value must be a List<DeviceSelection>, otherwise the cast throws.
                fragment.adapter.submitList(it as List<DeviceSelection>)
                fragment.adapter.notifyDataSetChanged()
            }
            1 -> {
                BaseSetupFragment.showExitConfirm(fragment)
            }
            else -> {
                val model = fragment.setupModel
                // Nothing happens unless some hub is marked selected, and in that case selectedHub
                // keeps its previous value.
                model.selectedHub =
                    fragment.selectOtherHubViewModel.hubList.value
                        ?.find { it.checked }
                        ?.device?.asHubInfo()
                        ?: return
                // A hub below maxUnitCount units goes on to selection, and a full hub shows a
                // warning instead. For example, with a limit of 16, a hub with 15 units proceeds
                // and one with 16 gets the warning.
                if (fragment.checkedHub!!.unitList.size < fragment.maxUnitCount) {
                    fragment.selectOtherHubViewModel.selectRepository(
                        fragment.selectOtherHubViewModel.selectedHubName
                    )
                } else {
                    (fragment.dialogHost() as MainActivity).showDialog(


                        DialogCondition(

                            title = fragment.getString(R.string.warning),
                            message = fragment.getString(R.string.add_hub_reboot_warning_contents),
                            right = PositiveButton(
                                2,
                                MultiLambda(fragment, 5),
                                fragment.getString(R.string.pop_btn_ok)
                            )
                        )
                    )
                }
            }
        }
    }
}

/** The hub ticked in the list, as the account lists it (with its units). */
private val SelectOtherHubFragment.checkedHub get() = selectOtherHubViewModel.hubList.value?.find { it.checked }?.device

/** The picked account hub as the setup view model keeps the hub to pair with: its MAC and model. */
internal fun UiDevice.asHubInfo() = DeviceInfo2().also {
    it.mac = mac
    it.model = model
}
