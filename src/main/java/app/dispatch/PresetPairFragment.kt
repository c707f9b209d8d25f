package app.dispatch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.ActionCardBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.loadImageResource
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import com.drarano.unify.R
import com.drarano.unify.ui.setup.pair.PresetPairDeviceViewModel

class PresetPairFragment : BaseSetupFragment<ActionCardBinding>() {

    /**
     * Scoped to the activity, so presetPw is held by the same instance that PresetClickListener
     * reads.
     */
    val presetViewModel by viewModels<PresetPairDeviceViewModel>({ requireActivity() })

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): ActionCardBinding =
        ActionCardBinding.inflate(inflater, group)

    override fun setupViews() {}

    override fun setupListeners() {
        viewBinding.run {
            arguments?.run {
                (presetViewModel as PresetPairDeviceViewModel).presetPw = getString("model") ?: ""
            }

            if ((presetViewModel as PresetPairDeviceViewModel).presetPw.startsWith("S163", false)) {
                ivCenter.loadImageResource(R.drawable.reset_hub)
                text1.text = getString(R.string.preset_hub_pw_guide)
            } else {
                ivCenter.loadImageResource(R.drawable.reset_hub)
                text1.text = getString(R.string.preset_hub_pw_guide)
            }
            // Close confirms leaving setup, and the second text submits presetPw. Both clicks use
            // a 500 ms debounce.
            btnClose.setDebouncedClick(500L, PresetClickListener(0, this@PresetPairFragment))
            text2.setDebouncedClick(500L, PresetClickListener(1, this@PresetPairFragment))
            text3.hideView()
            text4.hideView()
        }
    }
}

// The preset password the user entered, as the preset screen and its click handler name it.
internal var PresetPairDeviceViewModel.presetPw: String
    get() = presetPassword
    set(value) { presetPassword = value }

// The card's views under the names the preset screen uses: the close button, the centre image and
// the four texts in layout order (the fourth is looked up but not kept by the binding).
private val ActionCardBinding.btnClose get() = actionButton
private val ActionCardBinding.ivCenter get() = imageOne
private val ActionCardBinding.text1 get() = textOne
private val ActionCardBinding.text2 get() = textTwo
private val ActionCardBinding.text3 get() = textThree
private val ActionCardBinding.text4: android.widget.TextView get() = root.findViewById(2131298674)
