/*
 * Writes a countdown time followed by the plug's on or off word into one status text view of a
 * device card, using the hour, minute and second it is called with.
 */
package app.dashboard

import com.drarano.unify.R
import com.drarano.unify.model.Setting
import java.util.Locale

class TimeLabelFormatter(
    val owner: DeviceCardHolder,
    val plug: Setting.Plug,
    val kind: Int
) : (Int, Int, Int) -> Unit {

    // 2131756429 is R.string.item_on, 2131756427 is R.string.item_off
    override fun invoke(hour: Int, min: Int, sec: Int) {
        // Kind 0 drops the hour. For (1, 5, 9) it writes "05:09" and the word, while any other
        // kind writes "01:05:09" and the word. Locale.US keeps the digits in ASCII whatever the
        // device language.
        when (kind) {
            0 -> {
                // A null enableState counts as off, so the label shows the off string.
                val status = plug.enableState == true
                owner.setStatusText(
                    2131231325,
                    String.format(
                        Locale.US,
                        "%02d:%02d %s",
                        min,
                        sec,
                        if (status) owner.getStringById(2131756429) else owner.getStringById(2131756427)
                    )
                )
            }
            else -> {
                val status = plug.enableState == true
                owner.setStatusText(
                    2131231325,
                    String.format(
                        Locale.US,
                        "%02d:%02d:%02d %s",
                        hour,
                        min,
                        sec,
                        if (status) owner.getStringById(2131756429) else owner.getStringById(2131756427)
                    )
                )
            }
        }
    }
}

/** The plug card's countdown ticker builds this formatter under the name PlugCountdownListener. */
typealias PlugCountdownListener = TimeLabelFormatter
