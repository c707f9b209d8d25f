/*
 * Touch listener that returns true for every kind, so each event counts as handled and the view's
 * own touch handling does not run.
 */
package app.automation2;

import android.view.MotionEvent;
import android.view.View;

import com.drarano.unify.ui.activity.MainActivity;

public final class ConsumeTouchListener implements View.OnTouchListener {
    public final int kind;

    public ConsumeTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch(this.kind) {
        case 0:
            return true;
        default:
            return true;
        }
    }
}
