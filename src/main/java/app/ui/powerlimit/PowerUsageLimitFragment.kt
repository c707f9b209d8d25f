package app.ui.powerlimit

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PowerUsageLimitBinding
import app.convert.DeviceConverter
import app.device2.SettingEntry
import app.media.AppUtils.notifyLiveDataObservers
import app.media.AppUtils.observeLiveData
import app.picker.ViewModelFactoryLambda
import app.picker.ViewModelStoreLambda
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.powerUsageLimit.PowerUsageLimitViewModel

/**
 * A plug's power usage limit (setting 59): its switch and the limit, which the device's range
 * (min to max) bounds. The page sends them on leaving when they changed; the settings row shows
 * the switch.
 */
class PowerUsageLimitFragment : BaseFragment<PowerUsageLimitBinding>() {

    private val sharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelFactoryLambda(this, ViewModelStoreLambda(18, this), 18)() as SharedDeviceViewModel
    }
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelFactoryLambda(this, ViewModelStoreLambda(19, this), 19)() as PowerUsageLimitViewModel
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) = PowerUsageLimitBinding.inflate(inflater, container)

    override fun onCreateViewHook() {
        sharedViewModel.loadDevice(arguments?.getString("key_mac"), arguments?.getInt("key_uid"), arguments?.getInt("key_idx")) { device ->
            device.value?.let { showDevice(it) }
        }
    }

    // usageLiveData holds the switch, limitLiveData the limit.
    private fun showDevice(device: UiDevice) {
        viewModel.uiDevice = device
        device.setting.powerUsageLimit?.let {
            viewModel.minLimit = it.min
            viewModel.maxLimit = it.max
            viewModel.usageLiveData.value = it.enable
            viewModel.limitLiveData.value = it.limit
        }
    }

    override fun setupViews() {
        viewModel.usageLiveData.observeLiveData(this) { viewBinding.enableSwitch.isChecked = it == true }
        viewModel.limitLiveData.observeLiveData(this) {
            viewBinding.limitInput.setText(it?.toString())
            viewBinding.limitInput.hint = getString(R.string.power_usage_limit_range, viewModel.minLimit, viewModel.maxLimit)
        }
    }

    override fun setupListeners() {}

    override fun onBeforeReload() {
        // Nothing to send before the device and its limit are shown.
        viewModel.usageLiveData.value ?: return
        val device = viewModel.uiDevice
        val old = device.setting.powerUsageLimit ?: return
        val enable = viewBinding.enableSwitch.isChecked
        val limit = (viewBinding.limitInput.text.toString().toIntOrNull() ?: old.limit).coerceIn(viewModel.minLimit, viewModel.maxLimit)
        if (enable == old.enable && limit == old.limit) return
        val entry = SettingEntry().apply {
            uid = device.uid
            idx = device.idx
            type = 59
            metadata["enable"] = if (enable) 1 else 0
            metadata["value"] = limit
        }
        // The row shows its spinner until the device's answer brings the setting back.
        device.setting.powerUsageLimit = null
        sharedViewModel.uiDevices.notifyLiveDataObservers()
        sharedViewModel.deviceManager.setSettings(device.mac, DeviceConverter.singletonList(entry), null)
    }
}
