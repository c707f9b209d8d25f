/*
 * Shows a device's color night vision setting as a switch with a status image. onCreateViewHook
 * looks up the device in the activity-shared SharedDeviceViewModel from the key_mac, key_uid and
 * key_idx arguments, mirrors its LiveData into viewModel.device and sets the initial enabled
 * value. setupViews then observes device to enable or disable the switch and observes enabled to
 * set the switch and image. Taps on the switch are debounced and passed to ViewClickLambda.
 */
package app.nightvision

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.viewbinding.ViewBindings
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import app.binding.DeviceSettingsBinding
import app.common.ViewProvider
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.colorNightVision.ColorNightVisionViewModel

class NightVisionFragment : BaseFragment<DeviceSettingsBinding>() {

    /**
     * Koin's viewModel() scopes this instance to the fragment.
     */
    val viewModel: ColorNightVisionViewModel by viewModel()
    /**
     * sharedViewModel() takes the instance from the host activity, so it is shared with other
     * fragments of that activity.
     */
    val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DeviceSettingsBinding {
        // attachToRoot is false; the container only supplies layout parameters.
        val view = inflater.inflate(2131492960, container, false)
        // Binds the layout's views, reporting the first required one that is missing.
        var id = 2131296891
        // Several views are only checked for presence; the binding keeps the root, the status
        // image and the switch.
        if (ViewBindings.findChildViewById<NestedScrollView>(view, 2131296891) != null) {
            id = 2131296959
            val statusImage = ViewBindings.findChildViewById<ImageView>(view, 2131296959)
            if (statusImage != null) {
                id = 2131297018
                if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                    id = 2131297888
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                        id = 2131298043
                        val enableSwitch = ViewBindings.findChildViewById<Switch>(view, 2131298043)
                        if (enableSwitch != null) {
                            id = 2131298107
                            if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                                id = 2131298184
                                if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                    return DeviceSettingsBinding(view as ConstraintLayout, statusImage, enableSwitch)
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last view looked up, which is the missing one, so its resource name
        // goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
        // Bundle.getInt yields 0 for an absent key, while a missing arguments bundle yields null
        // for all three values.
        val uiDevice = sharedDeviceViewModel.findDevice(
            arguments?.getString("key_mac"),
            arguments?.getInt("key_uid"),
            arguments?.getInt("key_idx")
        ) {
            // Each update of the found device's LiveData is copied into viewModel.device while
            // this fragment's lifecycle allows observation.
            it.observeLiveData(this) { device ->
                viewModel.device.setValue(device)
            }
        }
        val colorNightVision = uiDevice?.setting?.colorNightVision
        // When the device, its setting or colorNightVision is missing, the initial state is off.
        viewModel.enabled.setValue(if (colorNightVision != null) colorNightVision.enable else false)
    }

    override fun setupViews() {
        viewModel.device.observeLiveData(this) { sf ->
            if (sf == null) return@observeLiveData
            val binding = viewBinding
            val colorNightVision = sf.setting.colorNightVision
            val enableSwitch = binding.enableSwitch
            // A device without a colorNightVision setting gets a disabled switch, so the user
            // cannot change it.
            if (colorNightVision == null) {
                AppUtils.disableView(enableSwitch)
            } else {
                AppUtils.enableView(enableSwitch)
            }
        }

        viewModel.enabled.observeLiveData(this) {
            // A null value is skipped, so the switch and image keep their previous state.
            if (it == null) return@observeLiveData
            val binding = viewBinding
            binding.enableSwitch.isChecked = it
            // The image follows the same value as the switch: one drawable for on and another for
            // off.
            binding.statusImage.setImageResource(
                if (it) {
                    2131231491
                } else {
                    2131231492
                }
            )
        }
    }

    override fun setupListeners() {
        val binding = viewBinding
        // Taps within 500 ms of the last accepted one are ignored; accepted taps go to
        // ViewClickLambda together with the fragment, 28 and the binding.
        binding.enableSwitch.setDebouncedClick(
            500L
        ) { ViewClickLambda(this, 28, binding)(it) }
    }

}
