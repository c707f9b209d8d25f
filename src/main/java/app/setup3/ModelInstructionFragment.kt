/*
 * Shows an instruction image and text for the selected model, then lets the user leave setup or go
 * on. setupListeners sets the socket icon from setupData, picks one instruction string by model,
 * and binds both clicks with a 500 ms debounce.
 */
package app.setup3

import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ModelInstructionBinding
import app.common.ViewProvider
import app.media.AppUtils
import com.drarano.unify.R

class ModelInstructionFragment : BaseSetupFragment<ModelInstructionBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ModelInstructionBinding {
        return ModelInstructionBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        val setupData = getSetupModel().setupCoordinator.getSetupData()

        binding.v.setImageResource(AppUtils.socketIconRes(setupData))
        // Model names are compared ignoring case
        val model = setupData.selectParameter?.model
        // Branches are tried from the top and the first match wins. For example, "dcs-8330"
        // matches the first list and gets anconia_msg02. A null model matches no branch, because
        // String?.equals is false for null against a non-null string, so it falls to xray_msg02.
        val instructionTextResId = when {
            listOf(
                "DCS-8000lhv2", "DCS-8000lhv3", "DCS-8330", "DCS-8350", "DCS-8526",
                "DCS-8610", "DCS-8620", "DCS-8630", "DCS-8627", "DCS-8300LHV2",
                "DCS-8325", "DCS-6100", "DCS-6101", "DCS-6500", "DCS-6501",
                "DCS-8302", "s161"
            ).any { model.equals(it, ignoreCase = true) } -> R.string.anconia_msg02

            model.equals("w118", ignoreCase = true) || model.equals("w320", ignoreCase = true) -> R.string.d_link_wi_fi_camera_msg02

            model.equals("w245", ignoreCase = true) -> R.string.frenum_msg02

            model.equals("w115", ignoreCase = true) -> R.string.ftoms_msg02

            else -> R.string.xray_msg02
        }

        binding.w.text = getString(instructionTextResId)
        binding.u.setDebouncedClick(500L) {
            showExitConfirm()
        }
        binding.t.setDebouncedClick(500L) {
            // Here the setup model decides the next step; this screen pushes no fragment itself.
            getSetupModel().goToNextSetupStep()
        }
    }
}
