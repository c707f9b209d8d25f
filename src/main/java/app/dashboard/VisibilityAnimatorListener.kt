package app.dashboard

import android.animation.Animator
import android.view.View
import app.binding.HomeBinding

// Hides or shows the slide overlay once a slide animation ends or is cancelled;
// kind selects which.
internal class VisibilityAnimatorListener(
    private val binding: HomeBinding,
    private val kind: Int
) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}

    /**
     * Kind 0 acts only on cancel. Kind 1 hides the overlay at the end, and any other kind shows
     * it.
     */
    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> {}
            // When slideOverlay is null nothing changes.
            1 -> binding.slideOverlay?.setVisibility(View.GONE)
            else -> binding.slideOverlay?.setVisibility(View.VISIBLE)
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        when (kind) {
            0 -> binding.slideOverlay?.setVisibility(View.GONE)
        }
    }
}
