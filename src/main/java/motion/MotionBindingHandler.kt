package motion

import android.view.View
import app.binding.MotionSettingBinding

/** MotionSettingFragment's click and seek bar handlers, under the name the fragment calls them by. */
internal typealias BindingAction = MotionBindingHandler

internal class MotionBindingHandler(val binding: MotionSettingBinding, val kind: Int): Function1<Any, Unit> {
    override fun invoke(p1: Any){
        when(kind){
            0 -> {
                p1 as View

                // kind 0 clears the drawn mask.
                binding.maskView.reset()
            }
            else -> {
                p1 as Int

                // Shows the sensitivity value as a percentage.
                binding.labelThree.text = "$p1%"
            }
        }
    }}
