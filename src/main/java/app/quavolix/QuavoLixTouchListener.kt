/*
 * Links touch-view events to the save button and hint. Finishing a selection enables saving only
 * when rectangles exist and hides the hint. Restoring the default disables saving and shows the
 * hint.
 */
package app.quavolix

import app.binding.QuavoLixBinding
import app.media.AppUtils.disableView
import app.media.AppUtils.hideView
import app.media.AppUtils.setViewEnabled
import app.media.AppUtils.showView
import app.touch.BooleanSink
import app.touch.ChangeListener
import app.touch.TouchRectListener

class QuavoLixTouchListener(
    private val binding: QuavoLixBinding
) : BooleanSink, TouchRectListener, ChangeListener {

    override fun onSelectDone() {
        // Both conditions must hold, so an empty rectangle list keeps the button off whatever
        // hasSelection returns.
        val hasRects = binding.touchView.rectList.size > 0 && binding.touchView.hasSelection()
        binding.saveButton.setViewEnabled(hasRects)
        binding.hintView.hideView()
    }

    override fun onRestoreDefault() {
        binding.saveButton.disableView()
        binding.hintView.showView()
    }

    override fun accept(visible: Boolean) {
        binding.saveButton.setViewEnabled(visible)
    }
}
