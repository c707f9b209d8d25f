/*
 * Shows the Zigbee hubs found during setup as a selectable list and lets the user confirm one.
 * setupViews subscribes the adapter to the hub view model's LiveData. setupListeners seeds the
 * search query from the arguments, wires the throttled image and confirm clicks, and builds the
 * hub list by joining the setup model's devices with the shared device view model's entries. The
 * result reaches the adapter only through that observer. Both view models are resolved lazily on
 * first access.
 */
package ralleno.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ImageListBinding2
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils
import app.mdns.DeviceInfo2
import app.setup3.BaseSetupFragment
import app.ui.base.ScreenCallbacks
import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.zigbee.ralleNo.SelectZigbeeHubViewModel
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class SelectZigbeeHubFragment : BaseSetupFragment<ImageListBinding2>(), ScreenCallbacks {
    /**
     * Both view models use mode 3 and differ only in the numbers passed to their factories; the
     * value is typed Any and cast where it is used.
     */
    val hubViewModel: Lazy<Any> = DeviceCommands.createLazyByMode(3, ViewModelLazyFactory(this, ViewModelStoreFactory(3,this), 3))
    private val deviceViewModel: Lazy<Any> = DeviceCommands.createLazyByMode(3, ViewModelLazyFactory(this, ViewModelStoreFactory(2,this), 2))
    /**
     * The adapter is shared with HubSelectClickHandler, which replaces its items whenever
     * hubsLiveData changes.
     */
    val adapter = MultiTypeAdapter(this)

    /**
     * This is an unchecked cast, so the lazy value must be a SelectZigbeeHubViewModel.
     */
    fun getHubViewModel() = hubViewModel.value as SelectZigbeeHubViewModel

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ImageListBinding2 =
        ImageListBinding2.inflate(inflater, container)
    override fun setupViews() {
        val liveData = getHubViewModel().hubsLiveData
        AppUtils.observeLiveData(liveData, this, HubSelectClickHandler(this, 0))
    }

    override fun setupListeners() {
        val binding = viewBinding as ImageListBinding2

        // Model passed in by the caller; empty when the argument is missing
        val args = arguments
        if (args != null) {
            val model = args.getString("model").orEmpty()
            getHubViewModel().searchQuery = model
        }
        
        val clickHandler = HubSelectClickHandler(this, 1)

        AppUtils.setOnThrottledClickListener(binding.imageView, 500L, clickHandler)
        val recyclerView = binding.recyclerView
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))

        val hubModel = getHubViewModel()
        // If either list is null, the merge below is skipped and hubsLiveData keeps whatever value
        // it already had.
        val setupDevices = getSetupModel().deviceList as List<DeviceInfo2>?

        val uidList = (deviceViewModel.value as SharedDeviceViewModel).devices.getValue() as List<UiDevice>?
        // Merge both lists, taking only setup devices (UID == 0); the list stays unchanged if any device has no match
        run merge@{
            if (setupDevices == null || uidList == null) return@merge
            val merged = ArrayList<UiDevice>()
            for (dev in setupDevices) {
                // Merged order follows the setupDevices order, so the first setup device per
                // mac wins.
                merged.add(uidList.firstOrNull { it.mac == dev.mac && it.model == dev.model && it.uid == 0 } ?: return@merge)
            }

            val hubItems = merged.map { uiDevice ->
                SelectZigbeeHubItem(uiDevice = uiDevice)
            }
            // Remove duplicate entries by `mac`
            hubModel.hubsLiveData.value = hubItems.distinctBy { it.uiDevice.mac }.toMutableList()
        }

        val secondclickHandler = HubSelectClickHandler(this, 2)
        AppUtils.setOnThrottledClickListener(binding.confirmButton, 500L, secondclickHandler)
    }
}
