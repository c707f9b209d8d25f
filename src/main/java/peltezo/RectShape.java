/*
 * ContextReceiverHolder with a bounds field. The Paint constructor sets bounds to a new RectF,
 * while the two-object constructor leaves it null.
 */
package peltezo;

import android.graphics.Paint;
import android.graphics.RectF;

public class RectShape extends ContextReceiverHolder {
    public Object bounds;

    public RectShape(Paint paint, G9.a_2 indicator) {
        super(paint, indicator);
        this.bounds = new RectF();
    }

    public RectShape(Object first, Object second) {
        super(first, second);
    }
}
