package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.touch.RectItem;

import com.drarano.unify.view.touch.TouchRectangleView;

/**
 * Ends the collapse of one rect of a TouchRectangleView (kind 1, the only one the view uses): the
 * rect that shrank to its centre is removed and its id goes back to the free ids.
 */
public final class RectAnimatorListener extends AnimatorListenerAdapter {
    public final TouchRectangleView view;
    public final int kind;
    public final RectItem rect;

    public RectAnimatorListener(TouchRectangleView view, int kind, RectItem rect) {
        this.view = view;
        this.kind = kind;
        this.rect = rect;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.animator = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.animator == null) {
            return;
        }
        view.animator = null;
        if (view.rects.remove(rect)) {
            view.availableIds.add(rect.type);
        }
        view.invalidate();
    }
}
