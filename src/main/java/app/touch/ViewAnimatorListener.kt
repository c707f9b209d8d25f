/*
 * Reacts to the end or cancel of an animation, with `kind` choosing what happens. Kind 0 refreshes
 * a `TouchImageDashView`'s points. Kind 1 wipes the dash view's points, circle and arrows, then
 * calls its restore listener. Any other kind decides whether a `CircleWaveView` wave runs again.
 * On cancel, only kind 0 does anything, clearing the view's point animator.
 */
package app.touch

import android.animation.Animator
import android.view.View
import com.drarano.unify.view.CircleWaveView
import com.drarano.unify.view.touch.TouchImageDashView

/**
 * `kind` must match the type of `view` (0 or 1 for `TouchImageDashView`, anything else for
 * `CircleWaveView`); a mismatch throws `ClassCastException` at the cast.
 */
class ViewAnimatorListener(val view: View, val kind: Int) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val dashView = view as TouchImageDashView
                TouchImageDashView.refreshTruePoint(dashView)
                dashView.refresh()
                dashView.pointBAnimator = null
            }
            1 -> {
                // Drop every drawn dash and tell the listener the view is empty again
                val dashView = view as TouchImageDashView
                dashView.circleRadius = 0.0f
                dashView.points.clear()
                dashView.targetPoints.clear()
                dashView.showFirstArrow = false
                dashView.showSecondArrow = false
                dashView.invalidate()
                dashView.circleAnimator = null
                dashView.restoreDefaultListener?.onRestoreDefault()
            }
            else -> {
                // Restart the wave depending on the view's mode, otherwise stop it
                val waveView = view as CircleWaveView
                val mode = waveView.waveMode
                // Mode 1 always restarts the wave and mode 2 restarts it only while `waveCount` is
                // 0; any other mode resets the wave and cancels the animator.
                if (mode == 1) {
                    CircleWaveView.waveAnimator(waveView).start()
                } else if (mode == 2 && waveView.waveCount == 0) {
                    CircleWaveView.waveAnimator(waveView).start()
                } else {
                    CircleWaveView.resetWave(waveView)
                    CircleWaveView.waveAnimator(waveView).cancel()
                }
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            // Only the animator reference is dropped here, without refreshing points. For kind 1,
            // nothing is cleared on cancel; that cleanup is left to `onAnimationEnd`.
            0 -> (view as TouchImageDashView).pointBAnimator = null
            1 -> return
            else -> return
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
