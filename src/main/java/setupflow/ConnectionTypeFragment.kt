package setupflow

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ConnectionTypeBinding
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import app.setup3.WifiNeedToggle

/**
 * The connection type page that SharedSetupViewModel.openNextPage opens for models with both Wi-Fi
 * and Ethernet: Wi-Fi turns Wi-Fi setup on, Ethernet turns it off, and WifiNeedToggle (mode 0 or
 * other) goes on to checkWifiSetupPage with that choice.
 */
class ConnectionTypeFragment : BaseSetupFragment<ConnectionTypeBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ConnectionTypeBinding {
        return ConnectionTypeBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val setupData = setupModel.setupCoordinator.getSetupData()
        viewBinding.wifiRow.setDebouncedClick(500L) { WifiNeedToggle(setupData, this, 0).invoke() }
        viewBinding.ethernetRow.setDebouncedClick(500L) { WifiNeedToggle(setupData, this, 1).invoke() }
    }
}
