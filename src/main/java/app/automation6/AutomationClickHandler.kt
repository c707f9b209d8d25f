package app.automation6

import android.view.View
import android.widget.CompoundButton

/**
 * Clicks of an automation row of the automation tab: kind 0 is the row's on/off switch, any other
 * kind the row itself.
 */
class AutomationClickHandler(
    private val fragment: AutomationFragment,
    private val item: AutomationInfo,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            // The switch has already flipped when the click arrives, so its state is the wanted one.
            0 -> fragment.setEnabled(item, (view as CompoundButton).isChecked)
            else -> fragment.open(item)
        }
    }
}
