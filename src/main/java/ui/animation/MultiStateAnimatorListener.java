/*
 * Animator listener whose behavior depends on which constructor built it: kind records the case
 * and target the object acted on. pending is its only mutable state and means something different
 * in each case: whether the view is being shown, whether a cancel just happened, or a flag
 * forwarded at start. A view is made visible at start when shown and hidden at end otherwise. For
 * a t_2, the end updates its state unless a cancel came first. For an i_2, start sets t to 2 and n
 * to the animator, and end resets them to 0 and null.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import h0.t_2;

import w8.i_2;

public final class MultiStateAnimatorListener extends AnimatorListenerAdapter {
    // 0: toggles a view's visibility, 1: tracks cancellation for a t_2, 2: updates the animation state of an i_2
    public final int kind;
    /**
     * Meaning depends on kind: showing for a view, a recorded cancel for a t_2, and the forwarded
     * flag for an i_2.
     */
    public boolean pending;
    public final Object target;

    /**
     * With showing true, the view gets setVisibility(0), VISIBLE, at start; with false, it gets
     * setVisibility(4), INVISIBLE, at end.
     */
    public MultiStateAnimatorListener(View view, boolean showing) {
        kind = 0;
        pending = showing;
        target = view;
    }

    public MultiStateAnimatorListener(i_2 animationOwner, boolean fromUser) {
        kind = 2;
        target = animationOwner;
        pending = fromUser;
    }

    /**
     * Starts with pending false; only onAnimationCancel sets it.
     */
    public MultiStateAnimatorListener(t_2 stateOwner) {
        kind = 1;
        target = stateOwner;
        pending = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only kind 1 records cancels. Animator calls onAnimationEnd after onAnimationCancel, and
        // this flag tells that end call to skip its work.
        switch (kind) {
            case 1:
                pending = true;
                return;
            default:
                // For kinds 0 and 2, the adapter's method does nothing.
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0:
                // A cancel does not change pending here, so a cancelled hide still hides the view.
                if (!pending) {
                    ((View) target).setVisibility(4);
                }
                return;
            case 1:
                if (pending) {
                    // Reset so a later run of the same listener starts without the cancel mark.
                    pending = false;
                    return;
                }
                t_2 stateOwner = (t_2) target;
                // z must yield Float values, or this cast fails. An exact 0.0 takes the first
                // branch, and any other value takes the second.
                if (((Float) stateOwner.z.getAnimatedValue()).floatValue() == 0.0f) {
                    stateOwner.A = 0;
                    stateOwner.l(0);
                    return;
                } else {
                    stateOwner.A = 2;
                    stateOwner.s.invalidate();
                    return;
                }
            default:
                // Reached for kind 2. It undoes what onAnimationStart set, so n holds this
                // listener's animator from start to end.
                i_2 animationOwner = (i_2) target;
                animationOwner.t = 0;
                animationOwner.n = null;
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (kind) {
            case 0:
                if (pending) {
                    ((View) target).setVisibility(0);
                    return;
                }
                return;
            case 2:
                i_2 animationOwner = (i_2) target;
                // pending is forwarded together with 0 before the state fields are set.
                animationOwner.u.a(0, pending);
                animationOwner.t = 2;
                animationOwner.n = animator;
                return;
            default:
                // Kind 1 does nothing at start beyond the adapter's empty method.
                super.onAnimationStart(animator);
                return;
        }
    }
}
