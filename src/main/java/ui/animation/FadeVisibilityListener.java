/*
 * Animator listener that switches between two views. When showing, the start makes fadingOutView
 * visible and leaves fadingInView invisible at zero alpha. When hiding, the end hides
 * fadingOutView and restores fadingInView to full alpha and visibility.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeVisibilityListener extends AnimatorListenerAdapter {
    public final boolean showing;
    public final View fadingOutView;
    public final View fadingInView;

    public FadeVisibilityListener(boolean showing, View fadingOutView, View fadingInView) {
        this.showing = showing;
        this.fadingOutView = fadingOutView;
        this.fadingInView = fadingInView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // When showing, the end changes nothing.
        if (!this.showing) {
            // INVISIBLE, so the view keeps its layout space.
            this.fadingOutView.setVisibility(View.INVISIBLE);
            View view = this.fadingInView;
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // When hiding, the start changes nothing, so both views keep their state until the end.
        if (this.showing) {
            this.fadingOutView.setVisibility(View.VISIBLE);
            View view = this.fadingInView;
            view.setAlpha(0.0f);
            // INVISIBLE keeps fadingInView's layout space while it is transparent.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
