/*
 * Shows the online hubs that can take the device being set up and lets the user pick one. The
 * fragment's own SelectOtherHubViewModel holds the hub list and the chosen name. setupViews
 * observes that list, and setupListeners fills it from the SharedDeviceViewModel's devices,
 * filtered by the pairing feature of the current setup parameter.
 */
package app.dispatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ImageListBinding2
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils
import app.setup3.BaseSetupFragment
import app.ui.base.ScreenCallbacks
import app.util.Lazies
import app.picker.ViewModelFactoryLambda
import app.picker.ViewModelStoreLambda
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.pair.SelectOtherHubViewModel

class SelectOtherHubFragment :  BaseSetupFragment<ImageListBinding2>(), ScreenCallbacks {
    /**
     * Index 0 in both suppliers picks SelectOtherHubViewModel and the fragment's own store, so
     * this model is not shared with other screens.
     */
    private val hubViewModel = Lazies.createLazyByMode<Any>(3, ViewModelCreatorSupplier(this, ViewModelStoreSupplier(0, this), 0))
    private val sharedDeviceViewModel = Lazies.createLazyByMode<Any>(3, ViewModelFactoryLambda(this, ViewModelStoreLambda(29, this), 29))
    val adapter = MultiTypeAdapter(this)
    val maxUnitCount = 16
    private val softInputMode = 16

    val selectOtherHubViewModel: SelectOtherHubViewModel
        get() = hubViewModel.value as SelectOtherHubViewModel

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ImageListBinding2 {
        return ImageListBinding2.inflate(inflater, parent)
    }

    override fun setupViews() {
        AppUtils.observeLiveData<List<DeviceSelection>?>(
            selectOtherHubViewModel.hubList,
            this,
            RalleNoAction(0, this)
        )
    }

    override fun setupListeners() {
        val binding = viewBinding
        arguments?.let {
            // With null arguments the name keeps its old value; with a missing "model" key it
            // becomes an empty string.
            selectOtherHubViewModel.selectedHubName = it.getString("model") ?: ""
        }
        AppUtils.setDebouncedClick(binding.imageView, 500L, RalleNoAction(1, this))
        val recyclerView = binding.recyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Online hubs matching the pairing type of the selected device, one entry per MAC address
        (sharedDeviceViewModel.value as SharedDeviceViewModel).uiDevices.getValue()?.let {
            selectOtherHubViewModel.hubList.setValue(
                    it.filter {
                        // The wanted feature is picked anew for each device: Zigbee is checked
                        // first, then Z-Wave, and a null parameter or neither flag gives
                        // SUB_G_HUB_GATEWAY. For example, with both flags true only Zigbee hubs
                        // pass.
                        it.feature.contains(
                            setupModel.setupCoordinator.getSetupData().selectParameter.let { selectParameter: SetupData.DeviceParameter? ->
                                when {
                                    selectParameter?.is_feature_zigbee_pairing(null) == true -> Feature.ZIGBEE_HUB_GATEWAY
                                    selectParameter?.is_feature_zwave_pairing(null) == true -> Feature.ZWAVE_HUB_GATEWAY
                                    else -> Feature.SUB_G_HUB_GATEWAY
                                }
                            }
                        ) && it.isOnline
                    }.map {
                        // distinctBy keeps the first device seen for each MAC, so two online hubs
                        // sharing a MAC give one entry, in list order.
                        DeviceSelection(
                            it,
                        )
                    }.distinctBy { it.device.mac }
            )
        } ?: return
        AppUtils.setDebouncedClick(binding.button, 500L, RalleNoAction(2, this))
    }

}
