/*
 * Final RectShape built from a Paint and a G9.a_2, so it always gets a new RectF as bounds.
 */
package peltezo;

import android.graphics.Paint;

public final class PaintRectShape extends RectShape {
    public PaintRectShape(Paint paint, G9.a_2 indicator) {
        super(paint, indicator);
    }
}
