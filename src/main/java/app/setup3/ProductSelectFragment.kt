/*
 * Shows the product-selection screen for the chosen model. It sets a model-specific image and
 * message, an exit click that asks for confirmation, and a click that pushes ProductIntroFragment.
 */
package app.setup3

import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ProductSelectBinding
import app.common.ViewProvider
import app.navigator.FragmentHelper
import com.drarano.unify.R

class ProductSelectFragment : BaseSetupFragment<ProductSelectBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ProductSelectBinding {
        return ProductSelectBinding.inflate(inflater, container, false)

    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        val setupData = getSetupModel().setupCoordinator.getSetupData()

        // This is the same matching as ProductIntroFragment, but with the _sc drawables. Any model
        // other than DCH-S161 or DSP-W245 gets the v_apollo default.
        val imageRes = when {
            setupData.mSelectModel.equals("DCH-S161", ignoreCase = true) -> {
                R.drawable.dch_s161_device_regdevice_sc
            }
            setupData.mSelectModel.equals("DSP-W245", ignoreCase = true) -> {
                R.drawable.dch_w110_01_regdevice_sc
            }
            else -> R.drawable.v_apollo_device_regdevice_sc
        }
        binding.u.setImageResource(imageRes)

        // DSP-W245 gets of6_2, and every other model, DCH-S161 included, gets of6_1.
        binding.w.text = if (setupData.mSelectModel.equals("DSP-W245", ignoreCase = true)) {
            getString(R.string.of6_2)
        } else {
            getString(R.string.of6_1)
        }

        binding.v.setDebouncedClick(500L) {
            showExitConfirm()
        }
        binding.t.setDebouncedClick(500L) {
            // This screen navigates through the coordinator's activityHost, while the later
            // screens in this flow use its navigator.
            FragmentHelper.showFragment(getSetupModel().setupCoordinator.activityHost, ProductIntroFragment(), true)
        }
    }
}
