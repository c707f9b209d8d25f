/*
 * Abstract image-view base for touch-selection views. Subclasses supply the point and rectangle
 * lists and an item limit, while this class only stores two listeners.
 */
package app.touch;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

public abstract class BaseTouchView extends AppCompatImageView {

  /**
   * TouchAnimatorListener reads this field and calls onRestoreDefault on it when an index-0
   * animation ends.
   */
  public TouchRectListener restoreDefaultListener;

  public ChangeListener selectedDoneListener;

  public void setOnRestoreDefaultListener(TouchRectListener touchRectListener) {
    this.restoreDefaultListener = touchRectListener;
  }

  public void setOnSelectedDoneListener(ChangeListener changeListener) {
    this.selectedDoneListener = changeListener;
  }

  public abstract List getPointList();

  public abstract List getRectList();

  public abstract void setMaxItemCount(int maxItemCount);

  public abstract void setPoint(List<Point> list);

  public abstract void setRect(List<RectItem> list);

  public BaseTouchView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
