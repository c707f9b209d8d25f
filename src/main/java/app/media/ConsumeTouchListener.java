/*
 * A touch listener that returns true for every kind, so any view it is set on consumes its
 * touches; kind does not change the result.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {

    public final int kind;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }

    public ConsumeTouchListener(int kind) {
        this.kind = kind;
    }
}
