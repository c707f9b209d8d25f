/*
 * A three-argument callback that writes counts into a SettingsBinding, where the kind fixed at
 * construction decides which labels change.
 */
package app.dialog

import app.binding.SettingsBinding
import com.drarano.unify.R

internal class CountLabelUpdater(
    private val binding: SettingsBinding,
    private val fragment: DeviceDetailFragment,
    private val kind: Int
) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (kind) {
            0 -> {
                // All three arguments must be Numbers, or a ClassCastException is thrown before
                // any label is touched.
                val n = (first as Number).toInt()
                val e = (second as Number).toInt()
                val p = (third as Number).toInt()
                // A first value of 0 shows the second value and then the minutes-ago string, e.g.
                // (0, 5, 9) gives "5 " plus that string. Any other first value formats
                // past_seconds with the first and second values.
                binding.text13.text = if (n == 0) {
                    "$e ${fragment.getString(R.string.string_1004_minutes_ago)}"
                } else {
                    fragment.getString(R.string.past_seconds, n, e)
                }
            }
            else -> {
                val n = (first as Number).toInt()
                val e = (second as Number).toInt()
                val p = (third as Number).toInt()
                // Any kind other than 0 also copies all three values into text2, text3 and text4,
                // then sets text13 the same way as kind 0.
                binding.text2.text = n.toString()
                binding.text3.text = e.toString()
                binding.text4.text = p.toString()
                binding.text13.text = if (n == 0) {
                    "$e ${fragment.getString(R.string.string_1004_minutes_ago)}"
                } else {
                    fragment.getString(R.string.past_seconds, n, e)
                }
            }
        }
    }
}
