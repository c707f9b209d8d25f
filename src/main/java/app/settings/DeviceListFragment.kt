/*
 * A setup step screen that inflates the same binding class SetupStepFragment uses, imported here
 * under another name, and wires its button to a debounced CallbackLambda with mode 3. If the
 * shared device list already holds more than one device whose MAC equals the setup model's MAC or
 * id, the picture, subtitle and title switch to the S163 variants. Otherwise the layout's own
 * content stays.
 */
package app.settings

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.SetupStepBinding as DeviceListBinding
import app.common.ViewProvider
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import app.setup3.CallbackLambda
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceListFragment : BaseSetupFragment<DeviceListBinding>() {

    private val deviceViewModel by sharedViewModel<SharedDeviceViewModel>()

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): DeviceListBinding {
        return DeviceListBinding.inflate(inflater, parent, false)
    }

    override fun setupViews() {}
    override fun setupListeners() {

        val viewBinding = this.viewBinding
        val clickAction = CallbackLambda(this, 3)
        viewBinding.button.setDebouncedClick(500, clickAction)
        // more than one device with this MAC means the second half is being set up
        val multipleDevice =
            deviceViewModel.devices.value?.filter { device -> device.mac == getSetupModel().getDeviceMacOrId() }?.size
                ?: 0 > 1
        // A null device list counts as 0 matches, so the check is false. Two matching devices give
        // 2 > 1, which switches the texts.
        if (multipleDevice) {
            viewBinding.imageView.setImageResource(R.drawable.icon_s163_2)
            viewBinding.subtitleText.text = getString(R.string.find_update_multiple_device)
            viewBinding.titleText.text = getString(R.string.setup_s163_3)
        }
    }
}
