/*
 * Watches a TouchRectangleView animation and clears the view's animator field when it ends or is
 * cancelled, so the view no longer holds that animator. For index 0 it also notifies the view's
 * restore-default listener when the animation ends. Start and repeat events do nothing.
 */
package app.touch;

import android.animation.Animator;

import com.drarano.unify.view.touch.TouchRectangleView;

public final class TouchAnimatorListener implements Animator.AnimatorListener {

    public final int index;

    public final TouchRectangleView view;

    public TouchAnimatorListener(TouchRectangleView touchRectangleView, int index) {
        this.index = index;
        this.view = touchRectangleView;
    }

    private final void onAnimationUpdate(Animator animator) {
    }

    private final void onAnimationPause(Animator animator) {
    }

    private final void onAnimationResume(Animator animator) {
    }

    private final void onAnimationFinish(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Both index branches only null the animator. Restoring is left to onAnimationEnd, which
        // Android calls after onAnimationCancel when an animator is cancelled.
        switch (this.index) {
            case 0:
                this.view.animator = null;
                return;
            default:
                this.view.animator = null;
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.index) {
            case 0:
                TouchRectangleView touchRectangleView = this.view;
                touchRectangleView.animator = null;
                // A missing listener is allowed; the animator is already cleared either way.
                TouchRectListener touchRectListener = touchRectangleView.restoreDefaultListener;
                if (touchRectListener != null) {
                    touchRectListener.onRestoreDefault();
                    return;
                }
                return;
            default:
                this.view.animator = null;
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        switch (this.index) {
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.index) {
        }
    }
}
