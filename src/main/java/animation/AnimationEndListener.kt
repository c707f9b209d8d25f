/*
 * Resets state on a target object when an animation ends, with kind choosing the class the target
 * is cast to and which fields are cleared; a target of another class fails its cast. Any kind
 * outside 0 to 4 treats the target as a ConfirmActionState.
 */
package animation

import G8.o_2
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.drarano.unify.utils.HideFabOnScrollBehavior
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior

class AnimationEndListener(
    val target: Any,
    val kind: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                (target as o_2).run {
                    c.isChecked = j
                    p.start()
                }
            }
            1 -> {
                (target as ExpandableTransformationBehavior).b = null
            }
            2 -> {
                (target as ActionBarOverlayLayout).O_3 = null

                target.C = false
            }
            3 -> {
                (target as HideFabOnScrollBehavior).c = null
            }
            4 -> {
                (target as HideBottomViewOnScrollBehavior).c = null
            }
            else -> {
                val state = target as ConfirmActionState
                // Clears only if the ended animator is still the stored one, so a newer stored
                // animator survives.
                if (state.animator == animation)
                    state.animator = null
            }
        }
    }

    /**
     * A cancelled animator also reports onAnimationEnd, so the other kinds are still reset there.
     */
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            2 -> {
                (target as ActionBarOverlayLayout).O_3 = null

                target.C = false
            }
            else -> super.onAnimationCancel(animation)
        }
    }
}
