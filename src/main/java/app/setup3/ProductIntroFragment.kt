/*
 * Shows the selected model's product image and intro text, then either closes the activity or
 * pushes DeviceListFragment. Models are matched against setupData.mSelectModel ignoring case, and
 * any other model gets one default image and text.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ProductIntroBinding
import app.common.ViewProvider
import app.media.AppUtils.setDebouncedClick
import app.navigator.FragmentHelper
import com.drarano.unify.R

class ProductIntroFragment : BaseSetupFragment<ProductIntroBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ProductIntroBinding {
        return ProductIntroBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        val setupData = getSetupModel().setupCoordinator.getSetupData()

        // Apply correct product image
        val imageRes = when {
            setupData.mSelectModel.equals("DCH-S161", ignoreCase = true) -> R.drawable.dch_s161_device_regdevice
            setupData.mSelectModel.equals("DSP-W245", ignoreCase = true) -> R.drawable.dch_w110_01_regdevice
            else -> R.drawable.v_apollo_device_regdevice
        }
        binding.v.setImageResource(imageRes)

        // Instruction text depends on the selected model
        binding.w.text = if (setupData.mSelectModel.equals("DSP-W245", ignoreCase = true)) {
            // Only DSP-W245 gets its own text. DCH-S161 has its own image but falls to of7_2 like
            // the default models.
            getString(R.string.of7_s3)
        } else {
            getString(R.string.of7_2)
        }

        // Back button
        binding.u.setDebouncedClick(500L) {
            // This ends setup at once by finishing the activity, without the exit confirmation
            // used on the other setup screens.
            requireActivity().finish()
        }
        // Next button
        binding.t.setDebouncedClick(500L) {
            // The navigation goes through the coordinator's navigator, which DeviceListFragment
            // also uses for PairLoadingFragment.
            FragmentHelper.showFragment(getSetupModel().setupCoordinator.navigator, DeviceListFragment(), true)
        }
    }
}
