package com.solsalix.unify.fragment.multiview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import core.app.gesture.PtzGestureDetector;
import core.app.main.ui.live.PtzCommander;
import core.app.main.ui.live.PtzMoveListener;
import core.app.main.ui.ptz.PtzTouchCallback;
import core.util.common.helper.AnimatorHelper;

/**
 * The controller for PTZ. Draws a frame and a footprint area on it.
 */
public class LiveViewPTZController extends View {

  public Context context;

  /** The callback get notified when PTZ events arrive. */
  public PositionCallback listener;

  /** A cage that holds the footprint. */
  public RectF boundsRect;

  /** The footprint area, knobWidth by knobHeight. */
  public RectF selectionRect;

  /**
   * Right and bottom edges of the frame. X works as marginX~(boxRight - knobWidth) and minX~maxX
   * mapping. Y works as marginY~(boxBottom - knobHeight) mapping.
   */
  public float boxRight, boxBottom;

  /** The top-left X and Y of footprint, can move between horizontal and vertical boundary. */
  public float positionX, positionY;

  /** Left and top offset of the frame, a twentieth of the view's width and height. */
  public float marginX, marginY;

  /** Width and height of the footprint area, a fifth of boxRight and boxBottom. */
  public float knobWidth, knobHeight;

  /** The X and Y range of joystick. */
  public float minX, maxX, minY, maxY;

  /** Is X reversed? */
  public boolean reversed;

  /** Posts the delayed hide of the frame. */
  public Handler handler = new Handler();

  /** Paint for boundary and area. */
  public Paint framePaint, selectionPaint;

  /** Whether drawing selection and boundary or not. */
  public boolean drawing = false;

  public PtzGestureDetector gestureDetector;

  public PtzGestureDetector.GestureCallback gestureCallback = new PtzTouchCallback(this);

  /** Whether the view has been configured. */
  public boolean ready = false;

  public LiveViewPTZController(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public LiveViewPTZController(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LiveViewPTZController(Context context) {
    super(context);
    init(context);
  }

  /**
   * Initializes the paints.
   */
  private void init(Context context) {
    framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    framePaint.setStyle(Paint.Style.STROKE);
    framePaint.setStrokeWidth(5);
    framePaint.setColor(Color.WHITE);

    selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    selectionPaint.setStyle(Paint.Style.STROKE);
    selectionPaint.setStrokeWidth(5);
    selectionPaint.setColor(Color.WHITE);

    this.context = context;
  }

  public static Handler handlerOf(LiveViewPTZController controller) {
    return controller.handler;
  }

  public static float positionXOf(LiveViewPTZController controller) {
    return controller.positionX;
  }

  public static void refreshSelection(LiveViewPTZController controller) {
    controller.updateSelection();
  }

  /**
   * Sends the current position to the commander and hides the frame after a delay.
   */
  public static void releaseSelection(LiveViewPTZController controller) {
    // Normalizes the footprint's top-left to 0..1 over its travel range, marginX..(boxRight -
    // knobWidth). With a width of 1000 that range is 50..200, so a positionX of 125 gives an nX of
    // 0.5.
    float nX = (controller.positionX - controller.marginX)
        / (controller.boxRight - controller.knobWidth - controller.marginX);
    float nY = (controller.positionY - controller.marginY)
        / (controller.boxBottom - controller.knobHeight - controller.marginY);
    if (controller.listener != null) {
      // listener must be a PtzMoveListener here; any other PositionCallback throws
      // ClassCastException.
      PtzCommander.sendPosition(((PtzMoveListener) controller.listener).commander,
          AnimatorHelper.interpolate(controller.maxX, controller.minX, nX, controller.minX),
          AnimatorHelper.interpolate(1.0F, nY, controller.maxY - controller.minY, controller.minY));
    }
    // After release the frame stays drawn for two seconds, then hides.
    controller.scheduleHide();
  }

  public static boolean isReversed(LiveViewPTZController controller) {
    return controller.reversed;
  }

  public static float positionYOf(LiveViewPTZController controller) {
    return controller.positionY;
  }

  public static float boxRightOf(LiveViewPTZController controller) {
    return controller.boxRight;
  }

  public static float knobWidthOf(LiveViewPTZController controller) {
    return controller.knobWidth;
  }

  public static float marginXOf(LiveViewPTZController controller) {
    return controller.marginX;
  }

  public static float boxBottomOf(LiveViewPTZController controller) {
    return controller.boxBottom;
  }

  public static float knobHeightOf(LiveViewPTZController controller) {
    return controller.knobHeight;
  }

  public static float marginYOf(LiveViewPTZController controller) {
    return controller.marginY;
  }

  public static float setPositionX(LiveViewPTZController controller, float positionX) {
    controller.positionX = positionX;
    return positionX;
  }

  public static float setPositionY(LiveViewPTZController controller, float positionY) {
    controller.positionY = positionY;
    return positionY;
  }

  /**
   * Sets the moving area.
   *
   * @param rawX    The initial X.
   * @param rawY    The initial Y.
   * @param startX  The left X.
   * @param endX    The right X.
   * @param startY  The down Y.
   * @param endY    The up Y.
   * @param reverse Is X reverse?
   * @param listener    The callback listening on movement events.
   */
  public void configure(float rawX, float rawY,
      float startX, float endX, float startY, float endY, boolean reverse,
      PositionCallback listener) {
    gestureDetector = new PtzGestureDetector(context, gestureCallback);
    this.listener = listener;
    // Maps rawX from startX..endX onto a fifth of the view width and centres the knob on that
    // point. It reads getWidth(), marginX and knobWidth, so the position only means something once
    // layout has run.
    this.positionX = (((rawX - startX) / (endX - startX)) * getWidth() / 5.0F) + marginX - (knobWidth / 2);
    // Y is flipped with 1 - fraction so that larger values sit higher on screen.
    this.positionY = (((1 - (rawY - startY) / (endY - startY)) * getHeight() / 5.0F) + marginY - (knobHeight / 2));

    this.minX = startX;
    this.maxX = endX;

    this.minY = startY;
    this.maxY = endY;

    this.reversed = !reverse;

    ready = true;
  }

  public float getPositionX() {
    return AnimatorHelper.interpolate(maxX, minX, /* lerp= */(positionX - marginX) / (boxRight - knobWidth - marginX), minX);
  }

  public float getPositionY() {
    return AnimatorHelper.interpolate(1.0F, (positionY - marginY) / (boxBottom - knobHeight - marginY), maxY - minY, minY);
  }


  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn until configure has run; the two rects themselves come from onLayout.
    if (!ready) return;

    if (drawing) canvas.drawRect(boundsRect, framePaint);
    if (drawing) canvas.drawRect(selectionRect, selectionPaint);
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(MotionEvent event) {
    // An unconfigured view declines touches so they pass through; gestureDetector only exists
    // after configure.
    if (!ready) return false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Stops the parent from intercepting the drag once it starts. It is released on ACTION_UP
        // so the parent gets later gestures back.
        getParent().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_UP:
        getParent().requestDisallowInterceptTouchEvent(false);
        break;
    }

    gestureDetector.onTouchEvent(event);
    // Returning true keeps the rest of the gesture coming to this view.
    return true;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Skips layout passes with no size, which would give zero margins and a zero travel range.
    if (bottom == 0 && right == 0) return;

    // Geometry is computed once, on the first sized layout; later size changes keep the old
    // values.
    if (boundsRect == null || selectionRect == null) {
      // These use integer division. A width of 1000 and height of 600 give marginX 50, marginY 30,
      // boxRight 250, boxBottom 150, knobWidth 50 and knobHeight 30.
      marginX = getWidth() / 20;
      marginY = getHeight() / 20;

      boxRight = marginX + (getWidth() / 5);
      boxBottom = marginY + (getHeight() / 5);

      knobWidth = boxRight / 5;
      knobHeight = boxBottom / 5;

      boundsRect = new RectF(marginX, marginY, boxRight, boxBottom);
      selectionRect = new RectF();
    }
  }

  public final void updateSelection() {
    drawing = true;

    float nX = (positionX - marginX) / (boxRight - knobWidth - marginX);
    float nY = (positionY - marginY) / (boxBottom - knobHeight - marginY);

    // selectionRect is null until the first sized layout, so this must not run before it.
    selectionRect.set(positionX, positionY, positionX + knobWidth, positionY + knobHeight);

    if (listener != null) {
      ((PtzMoveListener) listener).onPositionChanged(
          AnimatorHelper.interpolate(maxX, minX, nX, minX),
          AnimatorHelper.interpolate(1.0F, nY, maxY - minY, minY));
    }

    // invalidate() must be called on the UI thread; the delayed hides use postInvalidate()
    // instead.
    invalidate();
  }

  public final void scheduleHide() {
    // Each call posts its own hide; earlier pending hides are not removed.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        drawing = false;
        postInvalidate();
      }
    }, 2000);
  }

  /**
   * Callback that occurs when PTZ user moves area.
   */
  public interface PositionCallback {
  }

  /**
   * Moves the footprint to the given values and notifies the listener.
   */
  public void moveSelection(float y, float p) {
    drawing = true;

    positionX = (((y - minX) / (maxX - minX)) * getWidth() / 5.0F) + marginX - (knobWidth / 2);
    positionY = (((1 - (p - minY) / (maxY - minY)) * getHeight() / 5.0F) + marginY - (knobHeight / 2));

    // Clamps to the travel range so the footprint stays inside the frame. With the numbers above,
    // X is held to 50..200.
    positionX = Math.max(Math.min(boxRight - knobWidth, positionX), marginX);
    positionY = Math.max(Math.min(boxBottom - knobHeight, positionY), marginY);

    updateSelection();
    // This is the same two-second hide as scheduleHide, posted directly.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        drawing = false;
        postInvalidate();
      }
    }, 2000);
  }
}
