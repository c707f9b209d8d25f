/*
 * Handles the three controls of the preset Zigbee screen, whose kinds PresetZigbeeFragment fixes
 * when it attaches them: back, info and next. Back opens the setup exit confirmation, info shows a
 * per-model hint dialog, and next hands the stored preset name to the view model. The info and
 * next branches read presetName from the fragment's view model, which the fragment fills from its
 * arguments before attaching these listeners.
 */
package app.zigbee.preset

import android.view.View
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.zigbee.presetZigbee.PresetZigbeeViewModel
import app.automation2.NeutralButton
import app.automation2.DialogCondition
import kotlin.jvm.internal.Lambda
import app.setup3.BaseSetupFragment

/** Click handler for the preset Zigbee screen; [kind] selects which control was tapped. */
class PresetClickListener(private val fragment: PresetZigbeeFragment, private val kind: Int) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                // Back control: the setup exit confirmation of BaseSetupFragment.
                BaseSetupFragment.showExitConfirm(fragment)
            }
            1 -> {
                // Substrings are tested in the order B112, B122, Z112, Z122, Z510 and the first
                // match wins, so a name containing both B112 and Z510 gets the B112 dialog; a name
                // matching none, including an empty one, shows nothing. contains is
                // case-sensitive.
                val fragment = this.fragment
                // Shows a model-specific hint dialog.
                if (fragment.viewModel.presetName.contains("B112")) {
                    // The cast to MainActivity below throws ClassCastException if this fragment is
                    // hosted by any other activity.
                    val activity = fragment.requireActivity()
                    val title = fragment.getString(2131756848)
                    val message = fragment.getString(2131756744)
                    val okText = fragment.getString(2131757169)
                    val button = NeutralButton(okText)
                    val icon: Int? = 2131232056
                    // The dialog has a single centered neutral button and an image; title and
                    // button text are the same for every model, and B112, Z112 and Z122 also share
                    // one message, so only the icon tells those three apart.
                    val dialog = DialogCondition(title = title, message = message, center = button, centerImageResId = icon)
                    (activity as MainActivity).showDialog(dialog)
                } else if (fragment.viewModel.presetName.contains("B122")) {
                    val activity = fragment.requireActivity()
                    val title = fragment.getString(2131756848)
                    // B122 and Z510 each use a message of their own.
                    val message = fragment.getString(2131755823)
                    val okText = fragment.getString(2131757169)
                    val button = NeutralButton(okText)
                    val icon: Int? = 2131232057
                    val dialog = DialogCondition(title = title, message = message, center = button, centerImageResId = icon)
                    (activity as MainActivity).showDialog(dialog)
                } else if (fragment.viewModel.presetName.contains("Z112")) {
                    val activity = fragment.requireActivity()
                    val title = fragment.getString(2131756848)
                    val message = fragment.getString(2131756744)
                    val okText = fragment.getString(2131757169)
                    val button = NeutralButton(okText)
                    val icon: Int? = 2131232058
                    val dialog = DialogCondition(title = title, message = message, center = button, centerImageResId = icon)
                    (activity as MainActivity).showDialog(dialog)
                } else if (fragment.viewModel.presetName.contains("Z122")) {
                    val activity = fragment.requireActivity()
                    val title = fragment.getString(2131756848)
                    val message = fragment.getString(2131756744)
                    val okText = fragment.getString(2131757169)
                    val button = NeutralButton(okText)
                    val icon: Int? = 2131232059
                    val dialog = DialogCondition(title = title, message = message, center = button, centerImageResId = icon)
                    (activity as MainActivity).showDialog(dialog)
                } else if (fragment.viewModel.presetName.contains("Z510")) {
                    val activity = fragment.requireActivity()
                    val title = fragment.getString(2131756848)
                    val message = fragment.getString(2131756747)
                    val okText = fragment.getString(2131757169)
                    val button = NeutralButton(okText)
                    val icon: Int? = 2131231870
                    val dialog = DialogCondition(title = title, message = message, center = button, centerImageResId = icon)
                    (activity as MainActivity).showDialog(dialog)
                }
            }
            else -> {
                // Reached for kind 2 and any value other than 0 and 1; passes the current preset
                // name, which is empty if the fragment's arguments lacked a model entry.
                val model: PresetZigbeeViewModel = fragment.viewModel
                model.zigbeeRepository(model.presetName)
            }
        }
    }
}
