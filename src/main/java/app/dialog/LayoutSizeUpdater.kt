/*
 * A two-argument callback that resizes the given LayoutParams from a pair of numbers, with the
 * axis fixed at construction choosing the dimension.
 */
package app.dialog

import android.view.ViewGroup

internal class LayoutSizeUpdater(
    private val params: ViewGroup.LayoutParams,
    private val axis: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (axis) {
            0 -> {
                val n = (first as Number).toInt()
                val e = (second as Number).toInt()
                // Axis 0 sets the width to half the first value with integer division, e.g. 301
                // gives 150.
                params.width = n / 2
            }
            else -> {
                val width = (first as Number).toInt()
                val height = (second as Number).toInt()
                // Any other axis sets the height to a quarter of the second value, e.g. 402 gives
                // 100.
                params.height = height / 4
            }
        }
    }
}
