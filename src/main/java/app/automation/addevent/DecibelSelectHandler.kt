/*
 * Maps the decibel picker's seek bar position to a value as minValue + progress × step. When built
 * with binding first, it updates the value label and level highlight as the bar moves. When built
 * with fragment first, it reads the bar, hands the value to onValueSelected and dismisses the
 * picker.
 */
package app.automation.addevent

import app.callbacks.CardSection

class DecibelSelectHandler(
    private val kind: Int,
    private val fragment: DecibelPickerFragment,
    private val binding: CardSection
) : Function1<Any?, Unit> {

    constructor(binding: CardSection, fragment: DecibelPickerFragment) : this(
        kind = 0,
        fragment = fragment,
        binding = binding
    )

    constructor(fragment: DecibelPickerFragment, binding: CardSection) : this(
        kind = 1,
        fragment = fragment,
        binding = binding
    )

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // p1 must be a Number, e.g. progress 3 with min 50 and step 10 gives 80.
                val progress = (p1 as Number).toInt()
                val value = fragment.minValue + (progress * DecibelPickerFragment.getStep(fragment.eventId))
                binding.valueText.text = fragment.formatValue(value)
                fragment.updateHighlight(value)
            }
            else -> {
                val progress = binding.bar.progress
                val value = fragment.minValue + (progress * DecibelPickerFragment.getStep(fragment.eventId))
                fragment.onValueSelected(value)
                fragment.dismiss()
            }
        }
    }
}
