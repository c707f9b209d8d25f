/*
 * Setup step for resetting a Zigbee device. setupListeners fills the card with reset texts, stores
 * the matching device from the shared device list in the reset view model, and swaps the icon and
 * name to fit the selected model. It then wires two ResetClickListener handlers. A button tap goes
 * to index 0, which calls the view model's resetAction with the selected model; a tap on icon1
 * goes to index 1, the leave dialog.
 */
package app.zigbee.reset

import app.binding.ItemCardBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.setup3.BaseSetupFragment
import app.util.DeviceCommands
import app.util.Lazies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice.ZigbeeResetDeviceViewModel

import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

import app.text.StringUtils

class ZigbeeResetFragment : BaseSetupFragment<ItemCardBinding>() {

    /**
     * Per-screen reset view model built with index 13; it is read as ZigbeeResetDeviceViewModel
     * here and in ResetClickListener.
     */
    val viewModel: Lazy<*>

    /**
     * Built with index 12; its value is read as SharedDeviceViewModel to get the device list.
     */
    val sharedDeviceViewModel: Lazy<*>

    init {
        val viewModelStore = ViewModelStoreFactory(13, this)
        viewModel = Lazies.createLazyByMode<Any?>(3, ViewModelLazyFactory(this, viewModelStore, 13))
        val sharedViewModelStore = ViewModelStoreFactory(12, this)
        sharedDeviceViewModel = Lazies.createLazyByMode<Any?>(3, ViewModelLazyFactory(this, sharedViewModelStore, 12))
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ItemCardBinding {
        return ItemCardBinding.inflate(inflater, container)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding

        binding.text5.setText(getString(R.string.reset_factory_setting_title))
        AppUtils.showView(binding.text4)
        AppUtils.showView(binding.text3)
        binding.button.text = getString(R.string.reset_device_button)

        val resetViewModel = viewModel.value as ZigbeeResetDeviceViewModel
        val devices = (sharedDeviceViewModel.value as SharedDeviceViewModel).deviceList.value as List<*>?
        resetViewModel.device = devices?.find {
            val candidate = it as UiDevice
            candidate.mac == getSetupModel().targetDevice.mac
                    && candidate.uid == 0
                    && candidate.idx == 0
        } as UiDevice?

        when {
            // Checks run in order, and only the first matching model code changes icon2 and text1;
            // if none matches, both keep what the layout set. Z112 and Z122 share the same text
            // but use different images.
            StringUtils.values(getSetupModel().setupCoordinator.getSetupData().mSelectModel, "B112", false) -> {
                binding.icon2.setImageResource(R.drawable.re_doorsensor)
                binding.text1.setText(getString(R.string.re_doorsensor))
            }
            StringUtils.values(getSetupModel().setupCoordinator.getSetupData().mSelectModel, "B122", false) -> {
                binding.icon2.setImageResource(R.drawable.re_waterleaksensor)
                binding.text1.setText(getString(R.string.re_waterleaksensor))
            }
            StringUtils.values(getSetupModel().setupCoordinator.getSetupData().mSelectModel, "Z112", false) -> {
                binding.icon2.setImageResource(R.drawable.re_sensors)
                binding.text1.setText(getString(R.string.re_sensor))
            }
            StringUtils.values(getSetupModel().setupCoordinator.getSetupData().mSelectModel, "Z122", false) -> {
                binding.icon2.setImageResource(R.drawable.re_sensorm)
                binding.text1.setText(getString(R.string.re_sensor))
            }
            StringUtils.values(getSetupModel().setupCoordinator.getSetupData().mSelectModel, "Z510", false) -> {
                binding.icon2.setImageResource(R.drawable.re_valves)
                binding.text1.setText(getString(R.string.re_valve))
            }
        }

        AppUtils.setDebouncedClick(
            binding.button,
            500L,
            ResetClickListener(
                fragment = this,
                index = 0)
        )
        // icon1 is forced visible here so that its leave handler can be tapped.
        binding.icon1.visibility = View.VISIBLE
        AppUtils.setDebouncedClick(
            binding.icon1,
            500L,
            ResetClickListener(
                fragment = this,
                index = 1)
        )

    }

}
