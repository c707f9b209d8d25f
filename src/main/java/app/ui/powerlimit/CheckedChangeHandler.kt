package app.ui.powerlimit

import android.widget.CompoundButton
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import app.zalretec.multizone.MultiZoneMotionDetectionFragment as MultiZoneMotionDetectionFragment2

/**
 * The auto-tracking switch of the multi-zone motion screens: the checked state becomes the view
 * model's enabledState, which the screen sends with the zones on save. kind 3 is the bravoBex
 * screen, kind 4 the zalreTec one.
 */
class CheckedChangeHandler(private val fragment: Any, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            3 -> (fragment as MultiZoneMotionDetectionFragment).multiZoneViewModel.enabledState.value = isChecked
            else -> (fragment as MultiZoneMotionDetectionFragment2).getMultiZoneViewModel().enabledState.value = isChecked
        }
    }
}
