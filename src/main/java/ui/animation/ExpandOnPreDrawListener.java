/*
 * One-shot pre-draw listener that passes a target view and the trigger view to an
 * ExpandableBehavior's u method. It does so only while the behavior's field a still equals the
 * value captured at construction. It detaches itself on its first callback, so it acts on at most
 * one frame.
 */
package ui.animation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View triggerView;
    /**
     * The value behavior.a must still hold when the callback runs; if a changes in between, the
     * callback does nothing.
     */
    public final int expandedState;
    /**
     * Cast to both View and FloatingActionButton in onPreDraw, so it must be a
     * FloatingActionButton.
     */
    public final v8.a_2 targetView;

    public ExpandOnPreDrawListener(ExpandableBehavior behavior, View triggerView, int expandedState, v8.a_2 targetView) {
        this.behavior = behavior;
        this.triggerView = triggerView;
        this.expandedState = expandedState;
        this.targetView = targetView;
    }

    // Runs once: applies the expanded state only if the behavior is still in the expected state.
    @Override
    public final boolean onPreDraw() {
        View view = this.triggerView;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Removed before anything else, so the listener still detaches when the state check fails.
        viewTreeObserver.removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        if (expandableBehavior.a == this.expandedState) {
            v8.a_2 target = this.targetView;
            expandableBehavior.u((View) target, view, ((FloatingActionButton) target).G.a, false);
        }
        // Returning false cancels the current drawing pass.
        return false;
    }
}
