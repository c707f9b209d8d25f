/*
 * Lists the setup flow's pending devices and moves on once one is picked. onStartHook adds a
 * one-pixel divider and, for FLOW_BLE and FLOW_DA, builds an adapter over the setup model's
 * pendingDevice list. A row tap stores its position in selectedIndex, which the confirm click
 * later uses to copy that entry into selectedDevice before opening the manual page.
 */
package app.setup3

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.binding.SetupDeviceListBinding as DeviceListBinding
import app.common.ViewProvider
import app.dispatch.PairLoadingFragment
import app.navigator.FragmentHelper
import app.media.AppUtils.setDebouncedClick
import com.drarano.unify.R
import com.drarano.unify.model.SetupData

class DeviceListFragment : BaseSetupFragment<DeviceListBinding>() {

    // Position of the device picked in the list, -1 while none is picked
    var selectedIndex = -1
    /**
     * Set only when the flow is FLOW_BLE or FLOW_DA and pendingDevice is not null; otherwise it
     * stays null, and the row-tap refresh does nothing.
     */
    var adapter: BaseAdapter? = null

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DeviceListBinding {
        return DeviceListBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        binding.u.setDebouncedClick(500L) {
            showExitConfirm()
        }
        binding.t.setDebouncedClick(500L) {
            // A sensor paired through a hub (FLOW_PAIR) is found by the hub, not listed here: the
            // account's hub is looked for.
            if (getSetupModel().setupCoordinator.getSetupData().mFlow == SetupData.FLOW_PAIR) {
                FragmentHelper.showFragment(getSetupModel().setupCoordinator.navigator, PairLoadingFragment(), true)
                return@setDebouncedClick
            }
            // With nothing picked (-1), the click is ignored rather than indexing the list.
            if (selectedIndex < 0) return@setDebouncedClick
            // selectedIndex comes from a row of the adapter built on this same list, so it indexes
            // pendingDevice directly; for example, tapping the third row gives index 2.
            getSetupModel().selectedDevice = (getSetupModel().pendingDevice as List<*>)[selectedIndex]
            getSetupModel().openManualPage()
        }
    }

    override fun onStartHook() {
        super.onStartHook()

        val binding = viewBinding
        val setupData = getSetupModel().setupCoordinator.getSetupData()
        val pendingDevice = getSetupModel().pendingDevice
        val space = ColorDrawable(requireContext().getColor(R.color.colors01_b))
        with(binding.v) {
            divider = space
            dividerHeight = 1
        }

        // Any other flow gets no adapter, so the list shows no rows.
        when (setupData.mFlow) {
            SetupData.FLOW_BLE -> {
                val list = pendingDevice as List<*>?
                if (list != null) {
                    adapter = DeviceListAdapter(this, getLayoutInflater(), list, 0)
                    binding.v.adapter = adapter
                }
            }
            SetupData.FLOW_DA -> {
                val list = pendingDevice as List<*>?
                if (list != null) {
                    adapter = DeviceListAdapter(this, getLayoutInflater(), list, 1)
                    binding.v.adapter = adapter
                }
            }
        }

        // The listener is set on every start, and the refresh makes the rows redraw after
        // selectedIndex changes.
        binding.v.setOnItemClickListener { _, _, position, _ ->
            selectedIndex = position
            adapter?.notifyDataSetChanged()
        }
    }
}
