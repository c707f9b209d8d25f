package app.boundary

import app.binding.RadioBinding
import app.media.AppUtils
import app.touch.ChangeListener

/**
 * Told when the border line is drawn: the direction options and the redraw label become usable.
 * The boundary screens pass kind 1; every kind does the same.
 */
class ResetViewsTask(private val binding: RadioBinding, private val kind: Int) : ChangeListener {
    override fun onSelectDone() {
        AppUtils.showView(binding.optionsLayout)
        AppUtils.enableView(binding.labelText)
    }
}
