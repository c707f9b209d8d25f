/*
 * Builds and starts a 250 ms overshoot animation that moves the start, center and end slide items
 * together, then stores it in the fragment's pendingAnimator. The end item mirrors the start item
 * horizontally, and the center item moves only vertically. VisibilityAnimatorListener instances on
 * each set toggle the slide overlay as the animation stops.
 */
package app.dashboard

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.OvershootInterpolator
import app.binding.HomeBinding

// Slides the three slide items between their resting place and the given offsets;
// kind selects the direction.
internal class SlideAnimationAction(
    private val fragment: DashboardFragment,
    private val binding: HomeBinding,
    private val kind: Int
) : (Float, Float) -> Unit {

    override fun invoke(fromX: Float, fromY: Float) {
        when (kind) {
            0 -> {
                // Moves the items out to the offsets, then hides the overlay
                val set = AnimatorSet().apply {
                    // Single-value ofFloat animates from each view's current translation, so a set
                    // started mid-slide continues from where the items stand; fromX 100 sends the
                    // start item to +100 and the end item to -100.
                    playTogether(
                        ObjectAnimator.ofFloat(binding.slideItemStart, "translationY", fromY),
                        ObjectAnimator.ofFloat(binding.slideItemStart, "translationX", fromX),
                        ObjectAnimator.ofFloat(binding.slideItemCenter, "translationY", fromY),
                        ObjectAnimator.ofFloat(binding.slideItemCenter, "translationX", 0f),
                        ObjectAnimator.ofFloat(binding.slideItemEnd, "translationY", fromY),
                        ObjectAnimator.ofFloat(binding.slideItemEnd, "translationX", -fromX)
                    )
                    duration = 250L
                    interpolator = OvershootInterpolator()
                    // Kind 1 hides the overlay on end and kind 0 hides it on cancel, so the
                    // overlay is gone however the slide-out stops.
                    addListener(VisibilityAnimatorListener(binding, 1))
                    addListener(VisibilityAnimatorListener(binding, 0))
                }
                set.start()
                // Each call replaces the stored reference without cancelling the previous set.
                fragment.pendingAnimator = set
            }
            else -> {
                // Brings the items back from the offsets, then shows the overlay
                val set = AnimatorSet().apply {
                    // Two-value ofFloat jumps to the offsets first, so the return always starts
                    // from the full offset.
                    playTogether(
                        ObjectAnimator.ofFloat(binding.slideItemStart, "translationY", fromY, 0f),
                        ObjectAnimator.ofFloat(binding.slideItemStart, "translationX", fromX, 0f),
                        ObjectAnimator.ofFloat(binding.slideItemCenter, "translationY", fromY, 0f),
                        ObjectAnimator.ofFloat(binding.slideItemCenter, "translationX", 0f, 0f),
                        ObjectAnimator.ofFloat(binding.slideItemEnd, "translationY", fromY, 0f),
                        ObjectAnimator.ofFloat(binding.slideItemEnd, "translationX", -fromX, 0f)
                    )
                    // Kind 2 shows the overlay from its end callback and does nothing on cancel.
                    addListener(VisibilityAnimatorListener(binding, 2))
                    interpolator = OvershootInterpolator()
                    duration = 250L
                }
                set.start()
                fragment.pendingAnimator = set
            }
        }
    }
}
