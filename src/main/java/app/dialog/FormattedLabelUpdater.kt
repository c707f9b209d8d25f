/*
 * A six-argument callback that formats five of its values into text6 through the
 * per_2_seconds_with_samples string.
 */
package app.dialog

import app.binding.SettingsBinding
import com.drarano.unify.R

internal class FormattedLabelUpdater(
    private val binding: SettingsBinding,
    private val fragment: DeviceDetailFragment
) : (Number, Any?, Int, Any?, Any?, Any?) -> Unit {
    override fun invoke(first: Number, second: Any?, third: Int, fourth: Any?, fifth: Any?, sixth: Any?) {
        val firstValue = first.toInt()
        // second, fourth, fifth and sixth must be Numbers or a ClassCastException is thrown. sixth
        // is cast but takes no part in the text.
        val secondValue = (second as Number).toInt()
        val thirdValue = third
        val fourthValue = (fourth as Number).toInt()
        val fifthValue = (fifth as Number).toInt()
        (sixth as Number).toInt()
        binding.text6.text =
            fragment.getString(
                R.string.per_2_seconds_with_samples,
                firstValue, secondValue, thirdValue, fourthValue, fifthValue
            )
    }
}
