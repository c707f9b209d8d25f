/*
 * Fills the reset-needed card for the hub chosen in setup and records which account device is to
 * be reset. setupListeners sets the title, guide texts and image, and stores the matching device
 * in the reset view model. It also wires two clicks: the guide text starts the reset through
 * ResetClickListener kind 0, and the button opens the leave dialog through kind 1.
 */
package app.dispatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.ItemCardBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.pair.ResetPairDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.model.UiDevice

class ResetPairFragment : BaseSetupFragment<ItemCardBinding>() {

    val resetViewModel by viewModels<ResetPairDeviceViewModel>({ requireActivity() })
    val sharedDeviceViewModel by viewModels<SharedDeviceViewModel>({ requireActivity() })

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): ItemCardBinding =
        ItemCardBinding.inflate(inflater, group)

    override fun setupViews() {}

    override fun setupListeners() {
        viewBinding.run {
            text5.text = getString(R.string.preset_hub_info)
            icon2.hideView()
            text2.hideView()
            text3.text = getString(R.string.preset_hub_reset_need_guide)
            // Only an entry with the selected hub's MAC and with both uid and idx equal to 0
            // matches. If none does, or the list isn't loaded, the target is null.
            resetViewModel.targetDevice = sharedDeviceViewModel.uiDevices.value?.find {
                it.mac == setupModel.pairTarget.mac && it.uid == 0 && it.idx == 0
            }


            // This is a case-sensitive prefix check on the model chosen in setup.
            val isHubS163 = setupModel.setupCoordinator.getSetupData().mSelectModel.startsWith("S163", false)
            if (isHubS163) {
                icon1.setImageResource(R.drawable.reset_hub)
                text4.text = getString(R.string.preset_hub_pw_guide)
            } else {
                icon1.setImageResource(R.drawable.reset_hub)
                text4.text = getString(R.string.preset_hub_pw_guide)
            }
            text3.setDebouncedClick(500L, ResetClickListener(0, this@ResetPairFragment))
            button.visibility = View.VISIBLE
            button.setDebouncedClick(500L, ResetClickListener(1, this@ResetPairFragment))
        }
    }
}

// The device being reset is the setup's selected hub; the reset model keeps it as resetDevice.
private val SharedSetupViewModel.pairTarget get() = selectedHub
/**
 * Alias for the reset view model's resetDevice, written here by setupListeners.
 */
private var ResetPairDeviceViewModel.targetDevice: UiDevice?
    get() = resetDevice
    set(value) { resetDevice = value }
