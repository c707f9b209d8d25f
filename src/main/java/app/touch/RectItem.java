package app.touch;

import android.graphics.Color;
import android.graphics.RectF;

public final class RectItem {

  public final int type;

  public final RectF bounds;

  /**
   * Every item starts unselected.
   */
  public boolean selected = false;

  public RectItem(int type, RectF rect) {
    this.type = type;
    this.bounds = rect;
  }

  /** The zone id (its type), under the name the zone screens read it by. */
  public final int getId() {
    return type;
  }

  /** The bounds, under the name the zone screens read them by. */
  public final RectF getRect() {
    return bounds;
  }

  /**
   * Each type 0–4 has a fixed RGB color. Any other type returns 0, which is fully transparent.
   */
  public final int getColor() {
    int color;
    int i = this.type;
    if (i != 0) {
      if (i != 1) {
        if (i != 2) {
          if (i != 3) {
            if (i != 4) {
              return 0;
            }
            color = Color.rgb(245, 157, 36);
          } else {
            color = Color.rgb(191, 117, 222);
          }
        } else {
          color = Color.rgb(120, 215, 205);
        }
      } else {
        color = Color.rgb(105, 179, 223);
      }
    } else {
      color = Color.rgb(251, 182, 71);
    }
    return color;
  }
}
