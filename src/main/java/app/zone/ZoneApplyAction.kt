/*
 * Enables the title text when the touch view reports a finished selection, which makes the
 * clear-rectangle click on that text usable. Both kinds do the same thing.
 */
package app.zone

import app.binding.RadioSettingsBinding
import app.media.AppUtils.enableView
import app.touch.ChangeListener

class ZoneApplyAction(
    private val binding: RadioSettingsBinding,
    private val kind: Int,
) : ChangeListener {

    override fun onSelectDone() {
        when (kind) {
            0 -> {
                binding.titleText.enableView()
            }
            else -> {
                binding.titleText.enableView()
            }
        }
    }
}
