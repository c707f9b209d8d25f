/*
 * Measures how far the pointer centroid has moved from an anchor event, downEvent. trackEvent
 * keeps its own copy of the newest event and records the pressures of the new and anchor events
 * for ZoomableTextureView's pressure check. It then stores the centroid shift in lastDelta and
 * adds it to totalDelta.
 */
package app.media2;

import android.graphics.PointF;
import android.view.MotionEvent;

/// Tracks how far the centroid of a touch gesture has moved since the anchor
/// event; ZoomableTextureView uses the delta to pan its content.
public final class PanZoomTracker extends TouchGestureBase {
  /**
   * This shared instance is handed out as lastDelta, so it must stay unmodified.
   */
  public static final PointF ZERO = new PointF();
  public final ZoomableTextureView host;
  public final PointF totalDelta = new PointF();
  public PointF lastDelta = new PointF();
  public PointF currentCentroid;
  public PointF previousCentroid;

  public PanZoomTracker(ZoomableTextureView host) {
    this.host = host;
  }

  /**
   * The result is the mean position of all pointers; for example, (100,200) and (300,400) give
   * (200,300).
   */
  public static PointF centroid(MotionEvent event) {
    int pointerCount = event.getPointerCount();
    float sumX = 0.0F;
    float sumY = 0.0F;

    for (int i = 0; i < pointerCount; ++i) {
      sumX += event.getX(i);
      sumY += event.getY(i);
    }

    return new PointF(sumX / (float) pointerCount, sumY / (float) pointerCount);
  }

  public final void trackEvent(MotionEvent event) {
    MotionEvent anchor = this.downEvent;
    if (this.lastEvent != null) {
      this.lastEvent.recycle();
      this.lastEvent = null;
    }

    // The event is copied because the caller may recycle the original; the previous copy is
    // recycled first.
    this.lastEvent = MotionEvent.obtain(event);
    if (event != null && anchor != null) {
      event.getEventTime();
      anchor.getEventTime();
      this.currentPressure = event.getPressure(event.getActionIndex());
      this.previousPressure = anchor.getPressure(anchor.getActionIndex());
    }

    if (this.downEvent != null && event != null) {
      this.currentCentroid = centroid(event);
      this.previousCentroid = centroid(this.downEvent);
      PointF delta;
      // When a finger is added or lifted, the centroid jumps, so the delta is forced to zero to
      // avoid a sudden pan.
      if (this.downEvent.getPointerCount() != event.getPointerCount()) {
        delta = ZERO;
      } else {
        delta = new PointF(this.currentCentroid.x - this.previousCentroid.x, this.currentCentroid.y - this.previousCentroid.y);
      }

      this.lastDelta = delta;
      this.totalDelta.x += this.lastDelta.x;
      this.totalDelta.y += this.lastDelta.y;
    }

  }

}
