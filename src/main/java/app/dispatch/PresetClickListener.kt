/*
 * Handles the preset page's clicks by kind. Kind 0 asks to confirm leaving setup; any other kind
 * passes the stored preset password to the view model's presetRepository.
 */
package app.dispatch

import android.view.View
import com.drarano.unify.ui.setup.pair.PresetPairDeviceViewModel
import app.setup3.BaseSetupFragment

class PresetClickListener(
    val kind: Int,
    val fragment: PresetPairFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        when (kind) {
            0 -> BaseSetupFragment.showExitConfirm(fragment)
            else -> (fragment.presetViewModel as PresetPairDeviceViewModel).presetRepository(
                (fragment.presetViewModel as PresetPairDeviceViewModel).presetPw
            )
        }
    }
}
