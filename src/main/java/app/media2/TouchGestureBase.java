package app.media2;

import android.view.MotionEvent;

/// Shared base for touch gesture trackers. Manages the current/previous
/// touch event pair and pressure values used for gesture classification.
public abstract class TouchGestureBase {
  /**
   * downEvent is the anchor that deltas are measured from; lastEvent is the most recent copy.
   */
  public MotionEvent downEvent;
  public MotionEvent lastEvent;
  public float previousPressure;
  public float currentPressure;
  public boolean dragging;
}
