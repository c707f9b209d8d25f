/*
 * A TextureView whose size is content times scale, positioned from a centre point (offsetX,
 * offsetY). VideoSession.updateLayout sets the content size, centre, scale 1 and container.
 * onTouch passes each event to the scale detector and the pan tracker and shifts the centre by the
 * tracker's delta. Every touch or size change ends in updateLayout, which clamps and applies the
 * position.
 */
package app.media2;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/// TextureView that can be panned inside its container. The scaled content is
/// kept within the container bounds and centred when it is smaller than them.
public final class ZoomableTextureView extends TextureView implements View.OnTouchListener {
  public View container;
  public int contentWidth;
  public int contentHeight;
  /**
   * The centre of the scaled content, in container coordinates.
   */
  public float offsetX;
  public float offsetY;
  public float scale;
  public PanZoomTracker panTracker;
  public ScaleGestureDetector scaleDetector;

  public ZoomableTextureView(Context context) {
    super(context);
  }

  /// Clamps the offsets to the container and applies the scaled size and position.
  public final void updateLayout() {
    float halfWidth = (float) this.contentWidth * this.scale / 2.0F;
    float halfHeight = (float) this.contentHeight * this.scale / 2.0F;
    float left = this.offsetX - halfWidth;
    float top = this.offsetY - halfHeight;
    // This is the lowest left edge that still keeps the right edge at or beyond the container's
    // right edge. Example: container 1080, content 1200 at scale 1 gives -120; a left of -200
    // becomes -120, and offsetX becomes -120 + 600 = 480.
    float limit = (float) this.container.getWidth() - this.scale * (float) this.contentWidth;
    if (left < limit) {
      left = limit;
      this.offsetX = limit + halfWidth;
    }

    limit = (float) this.container.getHeight() - this.scale * (float) this.contentHeight;
    if (top < limit) {
      top = limit;
      this.offsetY = limit + halfHeight;
    }

    // A positive left edge is corrected: narrower content is centred, so content 800 in a
    // container of 1080 gets left 140; wider content is pinned to 0.
    if (left > 0.0F) {
      if (this.scale * (float) this.contentWidth < (float) this.container.getWidth()) {
        limit = ((float) this.container.getWidth() - this.scale * (float) this.contentWidth) / 2.0F;
      } else {
        limit = 0.0F;
      }

      left = limit;
      this.offsetX = limit + halfWidth;
    }

    // The vertical rule matches the horizontal one, except that top is assigned directly here.
    if (top > 0.0F) {
      if (this.scale * (float) this.contentHeight < (float) this.container.getHeight()) {
        top = ((float) this.container.getHeight() - this.scale * (float) this.contentHeight) / 2.0F;
      } else {
        top = 0.0F;
      }

      this.offsetY = top + halfHeight;
    }

    // The scaled size is truncated to whole pixels.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((float) this.contentWidth * this.scale), (int) ((float) this.contentHeight * this.scale));
    params.gravity = Gravity.CENTER;
    this.setLayoutParams(params);
    this.setX(left);
    this.setY(top);
    this.invalidate();
  }

  public float getScaleFactor() {
    return this.scale;
  }

  @Override
  public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    if (this.container != null) {
      this.updateLayout();
    }

  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    this.scaleDetector.onTouchEvent(event);
    PanZoomTracker tracker = this.panTracker;
    // Masking with 255 drops the pointer-index bits and leaves the action code: 0 down, 1 up, 2
    // move, 3 cancel.
    int action = event.getAction() & 255;
    // Before dragging, a down stores a fresh anchor; the first move only switches dragging on, so
    // panning begins with the next move.
    if (!tracker.dragging) {
      switch (action) {
      case 0:
        if (tracker.downEvent != null) {
          tracker.downEvent.recycle();
          tracker.downEvent = null;
        }

        if (tracker.lastEvent != null) {
          tracker.lastEvent.recycle();
          tracker.lastEvent = null;
        }

        tracker.dragging = false;
        tracker.downEvent = MotionEvent.obtain(event);
        tracker.trackEvent(event);
        break;
      case 2:
        tracker.dragging = true;
        break;
      default:
        break;
      }
    } else {
      switch (action) {
      case 2:
        tracker.trackEvent(event);
        // Move only while the pressure stays close to that of the anchor event
        if (tracker.currentPressure / tracker.previousPressure > 0.67F) {
          PointF delta = tracker.lastDelta;
          ZoomableTextureView target = tracker.host;
          target.offsetX += delta.x;
          target.offsetY += delta.y;
          tracker.downEvent.recycle();
          tracker.downEvent = MotionEvent.obtain(event);
        }
        break;
      // Up and cancel release both copied events and end dragging.
      case 1:
      case 3:
        if (tracker.downEvent != null) {
          tracker.downEvent.recycle();
          tracker.downEvent = null;
        }

        if (tracker.lastEvent != null) {
          tracker.lastEvent.recycle();
          tracker.lastEvent = null;
        }

        tracker.dragging = false;
        break;
      default:
        break;
      }
    }

    // Layout is skipped until VideoSession has assigned container, since updateLayout reads its
    // size.
    if (this.container != null) {
      this.updateLayout();
    }

    return true;
  }
}
