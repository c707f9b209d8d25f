/*
 * Shows the preset Zigbee setup screen for one device model: the model name comes from the
 * fragment arguments, chooses the device image and sometimes the title, and is read again by the
 * PresetClickListener instances attached to back, info and next.
 */
package app.zigbee.preset

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.drarano.unify.ui.setup.zigbee.presetZigbee.PresetZigbeeViewModel
import databinding.FragmentPresetZigbeeBinding
import app.media.AppUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.setup3.BaseSetupFragment

class PresetZigbeeFragment : BaseSetupFragment<FragmentPresetZigbeeBinding>() {

    val viewModel: PresetZigbeeViewModel by viewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPresetZigbeeBinding {
        return FragmentPresetZigbeeBinding.inflate(inflater, container)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        val args = arguments
        // With no arguments, presetName keeps whatever value the view model already holds; a
        // missing model key becomes an empty string, which matches no model below.
        if (args != null) {
            val model = viewModel
            val string = args.getString("model")
            val presetName = string ?: ""
            model.presetName = presetName
        }
        // Picks the device image (and, for some models, the title) from the preset model name.
        val isB112 = viewModel.presetName.contains("B112")
        val ivCenter: ImageView = binding.ivCenter
        if (isB112) {
            AppUtils.loadImage(ivCenter, 2131232157)
        } else if (viewModel.presetName.contains("B122")) {
            AppUtils.loadImage(ivCenter, 2131232161)
        } else if (viewModel.presetName.contains("Z112")) {
            AppUtils.loadImage(ivCenter, 2131232178)
        } else {
            // Only Z122 and Z510 override the title text; for the other models tvTitle keeps the
            // layout's text. Any unmatched name, the empty one included, falls back to the same
            // image as B122.
            val isZ122 = viewModel.presetName.contains("Z122")
            val tvTitle: TextView = binding.tvTitle
            if (isZ122) {
                tvTitle.text = getString(2131758034)
                AppUtils.loadImage(ivCenter, 2131232181)
            } else if (viewModel.presetName.contains("Z510")) {
                tvTitle.text = getString(2131758036)
                AppUtils.loadImage(ivCenter, 2131231189)
            } else {
                AppUtils.loadImage(ivCenter, 2131232161)
            }
        }
        // Kinds 0, 1 and 2 select back, info and next in PresetClickListener; all three share a
        // debounce interval of 500.
        val backClick = PresetClickListener(this, 0)
        AppUtils.setDebouncedClick(binding.btnBack, 500L, backClick)
        val infoClick = PresetClickListener(this, 1)
        AppUtils.setDebouncedClick(binding.btnInfo, 500L, infoClick)
        val nextClick = PresetClickListener(this, 2)
        AppUtils.setDebouncedClick(binding.btnNext, 500L, nextClick)
    }
}
