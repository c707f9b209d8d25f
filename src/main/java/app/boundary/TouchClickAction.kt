package app.boundary

import android.view.View
import app.binding.RadioBinding

/**
 * The redraw button of the boundary screens: the drawn line is cleared by the dash view's circle
 * animation, whose end restores the defaults. The screens pass kind 1; every kind does the same.
 */
class TouchClickAction(private val binding: RadioBinding, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.dashView.startCircleAnimation()
    }
}
