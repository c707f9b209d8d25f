/*
 * Handles the zone screen's buttons and slider by kind. Kinds 0 and 4 collapse the touch area to
 * its center. Kinds 1 and any kind above 4 reset the selected rectangle. Kinds 2 and 3 write the
 * slider value into labelFive as a percentage.
 */
package app.motiondetection.multizone

import android.view.View
import app.binding.SettingsBinding3

class ZoneSliderHandler(val target: SettingsBinding3, val kind: Int) : ((Any) -> Unit) {
    override fun invoke(input: Any) {
        when (kind) {
            0 -> {
                // The View is only checked by the cast and not otherwise used.
                input as View
                target.touchArea.collapseToCenter()
            }
            1 -> {
                input as View
                target.touchArea.resetSelectedRect()
            }
            2 -> {
                // toInt truncates, so 42.9 shows "42%"; a non-Number input throws.
                val percent = (input as Number).toInt()
                target.labelFive.text = "$percent%"
            }
            3 -> {
                val percent = (input as Number).toInt()
                target.labelFive.text = "$percent%"
            }
            4 -> {
                input as View
                target.touchArea.collapseToCenter()
            }
            else -> {
                input as View
                target.touchArea.resetSelectedRect()
            }
        }
    }
}
