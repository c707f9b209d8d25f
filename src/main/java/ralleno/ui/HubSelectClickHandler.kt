/*
 * Routes one of three callback behaviours for SelectZigbeeHubFragment, chosen by the integer fixed
 * at construction, and the fragment builds one instance for each. The observer kind feeds each new
 * hub list into the fragment's shared adapter. The confirm kind reads the first checked item from
 * the hub view model's LiveData, blocks hubs at capacity with a dialog, and otherwise resolves the
 * item back to a setup-model device by mac and model.
 */
package ralleno.ui

import app.automation2.Button2
import app.automation2.DialogCondition
import app.ralvalix.MultiLambda
import app.mdns.DeviceInfo2
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

// Callbacks of SelectZigbeeHubFragment: kind 0 fills the adapter with the observed list,
// kinds 1 and 2 handle the clicks on the fragment's image view and confirm button.
class HubSelectClickHandler(private val fragment: SelectZigbeeHubFragment, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when (kind) {
            // The cast is unchecked, and every posted list replaces the adapter's items, so all
            // rows are redrawn through notifyDataSetChanged.
            0 -> { fragment.adapter.setItems(p0 as List<Any>); fragment.adapter.notifyDataSetChanged() }
            1 -> BaseSetupFragment.showExitConfirm(fragment)
            else -> {
                // The list is null before anything is posted, and firstOrNull gives null when no
                // item is checked, so in both cases the confirm click does nothing.
                val list = fragment.getHubViewModel().hubsLiveData.getValue() as List<SelectZigbeeHubItem>?
                val selected = list?.firstOrNull { it.checked }?.uiDevice
                if (selected != null) {
                    // A hub with 16 or more units gets the capacity dialog and is not stored as
                    // the selected device; at 15 units it goes on to selection.
                    if (selected.unitList.size >= 16) {
                        // dialogController must be a MainActivity, or the cast below throws.
                        val dialogController = fragment.dialogController
                        val title = fragment.getString(R.string.title_hub_at_max_capacity)
                        val message = fragment.getString(R.string.message_hub_at_max_capacity)
                        val buttonLabel = fragment.getString(R.string.pop_btn_ok)
                        val maxCapacityConfirm = MultiLambda(fragment, 26)
                        (dialogController as MainActivity).showDialog(DialogCondition(title = title, message = message,
                            top = Button2({ maxCapacityConfirm() }, buttonLabel)))
                    } else {
                        val setupModel = fragment.getSetupModel()
                        val repoList = fragment.getSetupModel().deviceList as List<DeviceInfo2>?
                        if (repoList != null) {
                            // Both mac and model must match; if the setup list is null or holds no
                            // such device, the click ends without feedback.
                            val matchedDevice = repoList.firstOrNull { it.mac == selected.mac && it.model == selected.model }
                            if (matchedDevice != null) {
                                // Remember the chosen hub, then run the view model's callback with the current query
                                setupModel.selectedDevice = matchedDevice
                                val hubViewModel = fragment.getHubViewModel()
                                hubViewModel.refresh(hubViewModel.searchQuery)
                            }
                        }
                    }
                }
            }
        }
    }
}
