/*
 * Updates the SettingsBinding3 views in answer to the touch area's selection events and to boolean
 * toggles, serving three listener interfaces with one object. Each method switches on kind, but
 * its branches are identical, so every kind behaves the same. onSelectDone and onRestoreDefault
 * flip subtitleText, titleText and labelSeven between opposite states. accept sets only
 * subtitleText.
 */
package app.motiondetection.multizone

import app.binding.SettingsBinding3
import app.media.AppUtils
import app.touch.BooleanSink
import app.touch.ChangeListener
import app.touch.TouchRectListener

class TouchRectangleUpdater(val target: SettingsBinding3, val kind: Int) : BooleanSink,
    TouchRectListener, ChangeListener {
    override fun onSelectDone() {
        when (kind) {
            2 -> {
                // subtitleText is enabled only when the touch area holds more than one rectangle
                // and has a selection. For example, one rectangle with a selection leaves it
                // disabled, while two with a selection enable it. titleText is enabled either way.
                val enabled =
                    target.touchArea.getRectList().size > 1 && target.touchArea.hasSelection()
                AppUtils.setViewEnabled(target.subtitleText, enabled)
                AppUtils.enableView(target.titleText)
                AppUtils.hideView(target.labelSeven)
            }
            else -> {
                val enabled =
                    target.touchArea.getRectList().size > 1 && target.touchArea.hasSelection()
                AppUtils.setViewEnabled(target.subtitleText, enabled)
                AppUtils.enableView(target.titleText)
                AppUtils.hideView(target.labelSeven)
            }
        }
    }

    /**
     * Reverses onSelectDone by disabling both texts and showing labelSeven.
     */
    override fun onRestoreDefault() {
        when (kind) {
            1 -> {
                AppUtils.disableView(target.subtitleText)
                AppUtils.disableView(target.titleText)
                AppUtils.showView(target.labelSeven)
            }
            else -> {
                AppUtils.disableView(target.subtitleText)
                AppUtils.disableView(target.titleText)
                AppUtils.showView(target.labelSeven)
            }
        }
    }

    /**
     * The flag goes straight to subtitleText with no rectangle check, and the next onSelectDone
     * recomputes it from the rectangle count.
     */
    override fun accept(enabled: Boolean) {
        when (kind) {
            0 -> {
                AppUtils.setViewEnabled(target.subtitleText, enabled)
            }
            else -> {
                AppUtils.setViewEnabled(target.subtitleText, enabled)
            }
        }
    }
}
