package ui.custom.view.circle;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.drarano.mydlinkunified.R;

import common.res.values.StyleableIds;

import feature.home.circle.listener.CenterClickHandler;
import feature.home.circle.listener.CircleReadyHandler;
import feature.home.circle.listener.IndexChangeHandler;
import feature.home.circle.listener.ItemClickHandler;
import feature.home.circle.listener.ItemEventClickHandler;
import feature.home.circle.listener.ItemSelectedHandler;
import feature.home.circle.task.AngleAnimatorListener;
import feature.home.circle.task.ChildUpdateRunnable;
import feature.home.circle.task.LateRotationStepRunnable;
import feature.home.circle.task.MaxIndexRunnable;
import feature.home.circle.task.MinIndexRunnable;
import feature.home.circle.task.RotationReturnRunnable;
import feature.home.circle.task.RotationStepRunnable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import ui.custom.view.circle.view.CircleView;

/**
 * Every child must be a CircleView, because the layout, hit-testing and index code cast getChildAt
 * results to it. Listener fields are typed by the empty interfaces below but are cast to concrete
 * handler classes before each callback, so any other implementation fails with ClassCastException
 * when its callback fires.
 */
@SuppressLint("ClickableViewAccessibility")
public class CircleLayout extends ViewGroup
        implements
        CircleView.OnIndexChangeListener {

    /**
     * Turns detector gestures into ring movement and callbacks: a fling becomes a snapped angle
     * animation, and a single tap selects a child, clicks it or reports the center. It reads and
     * writes the outer layout through the static accessors.
     */
    private class CircleGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // When rotation is off the fling is not consumed, so onTouchEvent goes on to its own
            // center and region checks.
            if (!isRotatable(CircleLayout.this)) {
                return false;
            }
            // Both quadrants are taken around (layoutWidth / 2, layoutHeight / 2) with y flipped
            // so up is positive, the same frame that getTouchAngle uses.
            int q1 = getQuadrant(e1.getX() - getLayoutWidth(CircleLayout.this) / 2,
                    getLayoutHeight(CircleLayout.this) - e1.getY() - getLayoutHeight(CircleLayout.this) / 2);
            int q2 = getQuadrant(e2.getX() - getLayoutWidth(CircleLayout.this) / 2,
                    getLayoutHeight(CircleLayout.this) - e2.getY() - getLayoutHeight(CircleLayout.this) / 2);
            // This table of start and end quadrants, together with which velocity dominates and
            // the quadrant-3 press flag set by onTouchEvent, picks the direction: listed cases
            // subtract the speed-derived angle and all others add it. The shift is (velocityX +
            // velocityY) / 25 degrees, so 500 + 500 px/s gives 40, and the duration 25000 /
            // scrollSpeed is 1000 ms at the default speed of 25; a scrollSpeed of 0 throws in this
            // integer division.
            if ((((((((q1 == 2 && q2 == 2 && Math.abs(velocityX) < Math
                    .abs(velocityY))) || (q1 == 3 && q2 == 3)) || (q1 == 1 && q2 == 3)) || (q1 == 4
                    && q2 == 4 && Math.abs(velocityX) > Math.abs(velocityY))) || (q1 == 2 && q2 == 3)) || (q1 == 3 && q2 == 2))
                    || (q1 == 3 && q2 == 4) || (q1 == 4 && q2 == 3)
                    || (q1 == 2 && q2 == 4 && getPressedFlags(CircleLayout.this)[3]) || (q1 == 4
                    && q2 == 2 && getPressedFlags(CircleLayout.this)[3])) {
                // The snapped target goes through animateAngle, which drops it if an angle
                // animation is already running.
                startAngleAnimation(
                        CircleLayout.this,
                        getSnapAngle(getCurrentAngle(CircleLayout.this)
                                - (velocityX + velocityY) / 25),
                        25000 / getScrollSpeed(CircleLayout.this));
            } else {
                startAngleAnimation(
                        CircleLayout.this,
                        getSnapAngle((velocityX + velocityY) / 25
                                + getCurrentAngle(CircleLayout.this)),
                        25000 / getScrollSpeed(CircleLayout.this));
            }
            return true;
        }

        /**
         * Rounds an angle down to the lower boundary of the sector it falls in, measured from
         * startAngle. Example with startAngle 90: angle 160 gives a = 70, which is in [58, 105).
         * moveTo = (int)(58 - 70) = -12 becomes 348, which is at least 178, so it returns to -12
         * and the result is 148, putting a on 58. The int cast truncates, so a = 70.5 ends at
         * 58.5. Only one 360 is added, so an angle more than a full turn below startAngle leaves a
         * negative, matches no branch and keeps moveTemp 0.
         */
        public final float getSnapAngle(float angle) {
            float angleOffset = getStartAngle(CircleLayout.this);
            float a = angle - angleOffset;
            a = a < 0 ? a + 360 : a;

            int moveTemp = 0;
            int moveTo;
            // Each branch tests a half-open interval [sectorAngles[k], sectorAngles[k + 1]); the
            // last branch takes everything from the final boundary upward.
            if (a >= sectorAngles[0] && a < sectorAngles[1]) {
                moveTemp = 0;
            } else if (a >= sectorAngles[1] && a < sectorAngles[2]) {
                moveTemp = 1;
            } else if (a >= sectorAngles[2] && a < sectorAngles[3]) {
                moveTemp = 2;
            } else if (a >= sectorAngles[3] && a < sectorAngles[4]) {
                moveTemp = 3;
            } else if (a >= sectorAngles[4] && a < sectorAngles[5]) {
                moveTemp = 4;
            } else if (a >= sectorAngles[5] && a < sectorAngles[6]) {
                moveTemp = 5;
            } else if (a >= sectorAngles[6] && a < sectorAngles[7]) {
                moveTemp = 6;
            } else if (a >= sectorAngles[7] && a < sectorAngles[8]) {
                moveTemp = 7;
            } else if (a >= sectorAngles[8] && a < sectorAngles[9]) {
                moveTemp = 8;
            } else if (a >= sectorAngles[9]) {
                moveTemp = 9;
            }
            moveTo = (int) (sectorAngles[moveTemp] - a);
            if (moveTo < 0) {
                moveTo = moveTo + 360;
            }
            // For a in [0, 360) the raw moveTo lies between minus the sector width and 0, so after
            // adding 360 it is either 0 or above 300; any non-zero shift therefore becomes the
            // negative distance back to the boundary.
            if (moveTo >= 180 - 2) {
                moveTo = (360 - moveTo) * -1;
            }
            if (moveTo <= -360) {
                moveTo = moveTo + 360;
            }
            return angle + moveTo;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Reset first, so a tap that hits no child does not reuse the previous index.
            setTappedIndex(CircleLayout.this, -1);
            // Hit-tests by child bounds in child order; the first child containing the point wins,
            // even where bounds overlap.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if ((child.getLeft() < e.getX())
                        && (child.getRight() > e.getX()) & (child.getTop() < e
                        .getY())
                        && (child.getBottom() > e.getY())) {
                    setTappedIndex(CircleLayout.this, i);
                    break;
                }
            }

            // There are three outcomes. A hit child is marked pressed. A hit on the center, when a
            // center listener exists, is reported and ends the tap. When nothing was hit, the
            // detector's default result is returned.
            if (getTappedIndex(CircleLayout.this) >= 0) {
                setTappedView(CircleLayout.this, getChildAt(getTappedIndex(CircleLayout.this)));
                getTappedView(CircleLayout.this).setPressed(true);
            } else if (isLayoutCenterTouched(CircleLayout.this, e)
                    && getCenterClickListener(CircleLayout.this) != null) {
                // The listener must be a CenterClickHandler. Its fragment is only called while it
                // is added; the tap is consumed either way.
                CenterClickHandler centerHandler = (CenterClickHandler) getCenterClickListener(CircleLayout.this);
                if (centerHandler.fragment.isAdded()) {
                    centerHandler.fragment.onCenterClick();
                }
                return true;
            } else if (getTappedView(CircleLayout.this) == null) {
                return super.onSingleTapUp(e);
            }

            if (getTappedView(CircleLayout.this) != null) {
                CircleView tapView = (CircleView) getTappedView(CircleLayout.this);
                // A tap on the child that is already selected is a click, possibly on its event
                // area; a tap on any other child moves that child into the selected slot.
                if (getSelectedPosition(CircleLayout.this) == getTappedIndex(CircleLayout.this)) {
                    // The labeled block lets each early exit fall through to the shared clearing
                    // of the tapped state below.
                    selectEventView: {
                        int mTappedIndex = getTappedIndex(CircleLayout.this);
                        final float x = e.getX();
                        final float y = e.getY();
                        boolean isEventClick = false;
                        if (mTappedIndex < 0) {
                            break selectEventView;
                        }
                        final CircleView tappedItem = ((CircleView) getChildAt(mTappedIndex));
                        // getEventRect is in the child's own coordinates, hence the getLeft and
                        // getTop offsets. A null rect leaves the block at once, so no click at all
                        // is reported for that tap.
                        Rect rect = tappedItem.getEventRect();
                        if (rect == null) {
                            break selectEventView;
                        }
                        if ((tappedItem.getLeft() + rect.left < x)
                                && (tappedItem.getLeft() + rect.right > x)
                                & (tappedItem.getTop() + rect.top < y)
                                && (tappedItem.getTop() + rect.bottom > y)) {
                            isEventClick = true;
                        }

                        if (isEnabled() && isEventClick
                                && getItemEventClickListener(CircleLayout.this) != null) {
                            // The event area was tapped: the item click only
                            // follows if the event listener did not handle it
                            if (!((ItemEventClickHandler) getItemEventClickListener(CircleLayout.this))
                                    .onItemEventClick(getTappedView(CircleLayout.this))
                                    && getItemClickListener(CircleLayout.this) != null) {
                                ((ItemClickHandler) getItemClickListener(CircleLayout.this)).onItemClick(
                                        getTappedView(CircleLayout.this), tapView.getName());
                            }
                            break selectEventView;
                        }

                        // Reached for a tap outside the event area, or inside it when no event
                        // listener is set.
                        if (isEnabled() && getItemClickListener(CircleLayout.this) != null) {
                            ((ItemClickHandler) getItemClickListener(CircleLayout.this)).onItemClick(
                                    getTappedView(CircleLayout.this), tapView.getName());
                        }
                    }
                } else {
                    // If the view can't move, only clear the tapped state
                    if (!tapView.getCanMove()) {
                        setTappedView(CircleLayout.this, null);
                        setTappedIndex(CircleLayout.this, -1);
                        return true;
                    }
                    // scrollToView does nothing when rotation is off, so the checks below handle
                    // that case directly. The selection index is set here, and onItemSelected
                    // fires here, because layoutChildren only reports selection when rotatable.
                    selectView(CircleLayout.this, tapView);
                    if (!isRotatable(CircleLayout.this)) {
                        selectedPosition = getTappedIndex(CircleLayout.this);
                    }
                    if (!isRotatable(CircleLayout.this) && isEnabled()
                            && getItemSelectedListener(CircleLayout.this) != null) {
                        ((ItemSelectedHandler) getItemSelectedListener(CircleLayout.this)).onItemSelected(
                                getTappedView(CircleLayout.this), tapView.getName());
                    }

                    if (isEnabled() && getItemClickListener(CircleLayout.this) != null) {
                        ((ItemClickHandler) getItemClickListener(CircleLayout.this)).onItemClick(
                                getTappedView(CircleLayout.this), tapView.getName());
                    }
                }
            } else {
                return super.onSingleTapUp(e);
            }

            // Clear the tapped state
            setTappedView(CircleLayout.this, null);
            // Both are cleared so the next tap starts from the -1 and null state that the checks
            // above rely on.
            setTappedIndex(CircleLayout.this, -1);

            return true;
        }
    }

    // Sector boundary angles
    public static final float sectorAngles[] = new float[] { 0, 58, 105, 137,
            160, 180, 200, 223, 255, 302 };
    // Sector width keyed by the item's offset from the start angle
    public static final HashMap<Float, Float> angleCache = new HashMap<Float, Float>();
    /**
     * Must be a CircleReadyHandler: arrangeChildren casts it to tell its fragment that the ring is
     * ready.
     */
    public CircleLayoutListener circleLayoutListener = null;
    /**
     * The listener fields below are each cast to a matching handler class where they are used
     * (ItemClickHandler, ItemSelectedHandler, CenterClickHandler, IndexChangeHandler,
     * ItemEventClickHandler); null means no callback.
     */
    public OnItemClickListener itemClickListener = null;
    public OnItemSelectedListener itemSelectedListener = null;
    public OnCenterClickListener centerClickListener = null;
    public OnItemIndexChangeListener indexChangeListener = null;
    public OnItemEventClickListener itemEventClickListener = null;
    /**
     * Drawn unscaled at the drawn ring center by onDraw and copied by getCircleCenterBitmap; it is
     * set from styleable attribute 0 or by setCircleBackgroundResource.
     */
    public Bitmap centerBitmap;
    /** Initial radius is zero. */
    public int radius = 0;
    /**
     * Computed in onLayout from the ring geometry; onDraw and getCircleCenterPoint use it to place
     * the drawn center vertically.
     */
    public int outerRadius = 0;
    /** The layout size and the largest child size. */
    public int layoutWidth, layoutHeight, maxChildWidth = 0,
            maxChildHeight = 0;
    /**
     * Created or reset only when attrs is non-null, so it stays null for a layout built in code.
     */
    public Matrix matrix;
    /**
     * These three are static, so every CircleLayout shares them. onLayout overwrites them (center
     * radius size / 6, outer gap a fifth of that, inner gap centerRadius / 3.5), so the initial
     * 240, /4 and /5 only hold until the first intro layout.
     */
    public static float centerRadius = 240;
    public static float ringGapOuter = centerRadius / 4;
    public static float ringGapInner = centerRadius / 5;

    /**
     * Padded square size from onLayout; the indicator dot radius is circleSize / 25 in integer
     * division.
     */
    public int circleSize;

    /**
     * Divides every animation duration. A fling takes 25000 / scrollSpeed ms in integer division,
     * so 0 throws; scrollToView takes 15000 / scrollSpeed and the intro 37500 / scrollSpeed.
     */
    public int scrollSpeed = 25;
    /**
     * Degrees in screen coordinates with y pointing down, so 90 is straight below the center and
     * larger angles run clockwise. currentAngle is where the first laid-out child sits; startAngle
     * is the selection slot and the zero of all sector math.
     */
    public float currentAngle = 90, startAngle = 90;
    /**
     * When false, flings are not consumed, scrollToView does nothing, drags do not turn the ring,
     * and taps select without rotating.
     */
    public boolean rotatable = true;
    /**
     * -1 means no child was under the last tap.
     */
    public int tappedIndex = -1;
    public View tappedView = null;
    /**
     * Child position (the getChildAt index) of the selected child, not its logical index;
     * layoutChildren updates it as children pass startAngle.
     */
    public int selectedPosition = 0;

    /**
     * At most one runs at a time, because animateAngle ignores requests while it is running.
     */
    public ObjectAnimator angleAnimator;
    /**
     * Logical index of the selected child, compared with minIndex and maxIndex on touch release.
     */
    public int currentIndex = -1;

    /**
     * While true, onLayout recomputes geometry, arrangeChildren places children, setCurrentItem
     * defers, scrollToView uses the intro spin and layoutChildren reveals children.
     */
    public boolean introPlaying = true;
    /**
     * Degrees the ring is first turned forward and then animated back during the intro.
     */
    public int introAngle = 200;
    /**
     * Child position requested during the intro. scrollToView adds sectorAngles at this index to
     * the intro spin, so it must stay below that array's ten entries; -1 means none.
     */
    public int pendingSelectIndex = -1;

    /**
     * Children revealed during the intro; logical indices are not rewritten until it holds ten
     * entries.
     */
    public ArrayList<View> visibleChildren = new ArrayList<View>();

    /**
     * Indexed by getQuadrant's results 1 to 4, so slot 0 is never set. A slot is set for each
     * touch event that reaches the end of onTouchEvent, all slots are cleared on a rotatable
     * ACTION_DOWN, and the fling test reads slot 3.
     */
    public boolean[] mPressedFlags;
    /**
     * Bounds for the logical index; crossing them in layoutChildren or on touch release sends the
     * ring back toward the child holding the bound.
     */
    public int minIndex = 0;
    public int maxIndex = 2147483637;
    /**
     * Refreshed in addView; the loops here use it instead of getChildCount.
     */
    public int childCount = 0;

    /**
     * Angle of the indicator dot drawn by onDraw, in the same screen-angle sense as currentAngle.
     */
    public float rotationAngle = startAngle + 0;

    /**
     * Set by the first addView; it gates drawing of the dot and the intro start in
     * arrangeChildren.
     */
    public boolean childAdded = false;

    /**
     * When false, the min and max index runnables are still created, which blocks new ones, but
     * they are never posted.
     */
    public boolean delayedScrollEnabled = true;
    /**
     * Created in readAttributes with the Looper of the thread that constructs the view.
     */
    public Handler handler;
    public GestureDetector gestureDetector;
    /**
     * Non-null while a return to minIndex or maxIndex is pending. They stop a second one being
     * scheduled and change scrollToView's direction; animateAngle clears both when pendingReset is
     * set and no further move is needed.
     */
    public Runnable minIndexRunnable;
    public Runnable maxIndexRunnable;
    /**
     * Last touch angle for turning the ring; touchAngle separately tracks the last angle for
     * moving the indicator dot, because the two are updated in different passes of onTouchEvent.
     */
    public double dragAngle;
    public double touchAngle;
    /**
     * When set and animateAngle gets a move under one degree, both index runnables are cleared and
     * input is re-enabled.
     */
    public boolean pendingReset;

    /**
     * Interface definition for a callback to be invoked when a item in the
     * circle is selected.
     */
    public interface OnItemSelectedListener {
    }

    /**
     * Interface definition for a callback to be invoked when a item in the
     * circle is clicked.
     */
    public interface OnItemClickListener {
    }

    /**
     * Interface definition for a callback to be invoked when an event in the
     * circle is clicked.
     */
    public interface OnItemEventClickListener {
    }

    /**
     * Interface definition for a callback to be invoked when circle center is
     * clicked.
     */
    public interface OnCenterClickListener {
    }

    /**
     * Interface definition for a callback to be invoked when a circleview index
     * changes.
     */
    public interface OnItemIndexChangeListener {
    }

    /**
     * Interface definition for a callback to be invoked when the children have
     * been arranged for the intro rotation.
     */
    public interface CircleLayoutListener {
    }

    public interface OnRotationFinishedListener {
    }

    /**
     * Instantiates a new CircleLayout.
     * 
     * @param context
     *            The application context
     */
    public CircleLayout(Context context) {
        // With null attrs, readAttributes skips the XML block, so matrix stays null and
        // setWillNotDraw(false) is not called.
        this(context, null, 0);
    }

    /**
     * Instantiates a new CircleLayout.
     * 
     * @param context
     *            The application context
     * @param attrs
     *            The attributes set in the circle XML declaration
     */
    public CircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new CircleLayout.
     * 
     * @param context
     *            The application context
     * @param attrs
     *            The attributes set in the circle XML declaration
     * @param defStyle
     *            The default style rules to apply to this view
     */
    public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Reads the relevant attributes from the XML declaration.
     * 
     * @param attrs
     *            The attributes set in the circle XML declaration
     */
    public void readAttributes(AttributeSet attrs) {
        // The handler and gesture detector are created whether or not attrs exist; the touch code
        // depends on both.
        handler = new Handler();
        gestureDetector = new GestureDetector(getContext(),
                new CircleGestureListener());
        // Five slots, so quadrant numbers 1 to 4 index it directly.
        mPressedFlags = new boolean[] { false, false, false, false, false };

        // Read attribute values
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    StyleableIds.CircleLayout);
            // Styleable indices: 1 is the angle, 3 the scroll speed, 2 rotatability and 0 the
            // center image resource; each default is the current field value.
            currentAngle = a.getInt(1, (int) currentAngle);
            // The configured angle becomes both the starting rotation and the selection slot.
            startAngle = currentAngle;
            scrollSpeed = a.getInt(3, scrollSpeed);
            rotatable = a.getBoolean(2, rotatable);

            // Use resource from attrs.xml if it's set and it wasn't already set
            // from code
            if (centerBitmap == null) {
                int resourceId = a.getResourceId(0, -1);
                if (resourceId != -1) {
                    centerBitmap = BitmapFactory.decodeResource(getResources(),
                            resourceId);
                }
            }
            // Recycled after the last read, so the TypedArray must not be used past here.
            a.recycle();
            if (matrix == null) {
                matrix = new Matrix();
            } else {
                matrix.reset();
            }
            setWillNotDraw(false);
        }
    }

    /**
     * Gets the touch angle.
     * 
     * @param x
     *            The x position of touch point.
     * @param y
     *            The y position of touch point.
     * @return The touch angle.
     */
    public final double getTouchAngle(final double x, final double y) {

        // Calculate the vector length for each side of the triangle
        final double triangleBottom = x - layoutWidth / 2d;
        // y is flipped so positive is up, which gives math-convention angles that grow
        // counterclockwise, opposite to the screen sense of currentAngle; the center is
        // (layoutWidth / 2, layoutHeight / 2).
        final double triangleLeft = layoutHeight - y - layoutHeight / 2d;
        double targetAngle = 0;

        // asin alone gives -90 to 90, so quadrants 2 and 3 mirror it about 180 and quadrant 4 adds
        // 360, covering 0 to 360. For offsets (dx, dy up) from the center: (100, 100) gives 45,
        // (-100, 0) gives 180, and (100, -100) gives 315. At the exact center the ratio is 0 / 0
        // and the result is NaN.
        switch (getQuadrant(triangleBottom, triangleLeft)) {
        case 1:
            // 1st quadrant
            targetAngle = (Math.asin(triangleLeft
                    / Math.hypot(triangleBottom, triangleLeft)) * 180 / Math.PI);
            break;
        case 2:
        case 3:
            // 2nd and 3rd quadrant
            targetAngle = 180 - (Math.asin(triangleLeft
                    / Math.hypot(triangleBottom, triangleLeft)) * 180 / Math.PI);
            break;
        case 4:
            // 4th quadrant
            targetAngle = Math.asin(triangleLeft
                    / Math.hypot(triangleBottom, triangleLeft)) * 180 / Math.PI + 360;
            break;
        }

        // Return the calculated angle
        return targetAngle;
    }

    /**
     * Gets the current angle.
     * 
     * @return The current angle.
     */
    public float getAngle() {
        return currentAngle;
    }

    /**
     * Gets triangle's quadrant
     * 
     * @param x
     *            The x position of touch point.
     * @param y
     *            The y position of touch point.
     * @return The quadrant number.
     */
    public static int getQuadrant(final double x, final double y) {
        // Points on an axis count as x >= 0 or y >= 0, so the center itself is quadrant 1 and the
        // result is always 1 to 4.
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Checks if center of the circle was touched.
     * 
     * @param event
     *            The motion event to check.
     * @return True if center was touched.
     */
    public final boolean isCenterTouched(MotionEvent event) {
        // Uses integer halves of the layout size, then a square of side radius / 2.5 around that
        // point. Example: radius 415 gives a buffer of 166, so touches within 83 px of the center
        // on both axes count.
        final float centerX = layoutWidth / 2;
        final float centerY = layoutHeight / 2;
        final float buffer = radius / 2.5f;
        if (event.getX() < centerX + (buffer / 2)
                && event.getX() > centerX - (buffer / 2)
                && event.getY() < centerY + (buffer / 2)
                && event.getY() > centerY - (buffer / 2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the angle of the circle.
     */
    public void setAngle(float angle) {
        // Java's % keeps the sign, so the stored angle stays in (-360, 360); layoutChildren wraps
        // each child's angle once, which covers that range. ObjectAnimator calls this on every
        // frame of an angle animation through the angle property.
        currentAngle = angle % 360.0f;
        layoutChildren();
    }

    public void setCurrentItem(int item) {
        // Only positions past the last child are rejected here. Outside the intro a negative one
        // makes getChildAt return null, which scrollToView ignores.
        if (item > childCount - 1) {
            return;
        }
        // During the intro the request is stored and picked up by scrollToView's intro branch
        // instead of starting a separate animation.
        if (introPlaying) {
            pendingSelectIndex = item;
            selectedPosition = item;
        } else {
            scrollToView((CircleView) getChildAt(item));
        }
    }

    /**
     * Sets the listener that will be called when an item in the circle has been
     * selected.
     * 
     * @param listener
     *            The callback that will be called.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Must be an ItemSelectedHandler; it is called from layoutChildren, updateChildren and
        // non-rotating taps.
        itemSelectedListener = listener;
    }

    /**
     * Sets the listener that will be called when an item in the circle has been
     * clicked.
     * 
     * @param listener
     *            The callback that will be called.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Must be an ItemClickHandler, which both tap paths cast it to.
        itemClickListener = listener;
    }

    /**
     * Sets the listener that will be called when an event in the circle has
     * been clicked.
     * 
     * @param listener
     *            The callback that will be called.
     */
    public void setOnItemEventClickListeer(OnItemEventClickListener listener) {
        // Must be an ItemEventClickHandler, which the tap handling casts it to.
        itemEventClickListener = listener;
    }

    /**
     * Sets the listener that will be called when the center of the circle has
     * been clicked.
     * 
     * @param listener
     *            The callback that will be called.
     */
    public void setOnCenterClickListener(OnCenterClickListener listener) {
        // Must be a CenterClickHandler; only its fragment's center callback is used.
        centerClickListener = listener;
    }

    /**
     * Sets the listener that will be called when a circleView index changes.
     * 
     * @param listener
     *            The callback that will be called.
     */
    public void setOnItemIndexChangeListener(OnItemIndexChangeListener listener) {
        // Must be an IndexChangeHandler; it receives the index changes that children report
        // through onIndexChanged.
        indexChangeListener = listener;
    }

    /**
     * Sets the listener that will be called when the children have been
     * arranged for the intro rotation.
     * 
     * @param listener
     *            The callback that will be called.
     */
    public void setCircleLayoutListener(CircleLayoutListener listener) {
        circleLayoutListener = listener;
    }

    /**
     * Gets the current index of item selected.
     */
    public int getSelected() {
        return selectedPosition;
    }

    /**
     * Gets the view of item selected.
     */
    public View getSelectedItem() {
        // A position into the children, so a negative selection gives null.
        return selectedPosition >= 0 ? getChildAt(selectedPosition) : null;
    }

    /**
     * Sets the index to be the min value at rotating.
     */
    public void setMinIndex(int min) {
        // Neither bound is applied here; they take effect on the next layoutChildren pass or touch
        // release.
        minIndex = min;
    }

    /**
     * Sets the index to be the max value at rotating.
     */
    public void setMaxIndex(int max) {
        maxIndex = max;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // ViewGroup's public addView overloads route through this one, so childCount keeps pace
        // with additions; childAdded also unlocks the intro start.
        super.addView(child, index, params);
        childCount = getChildCount();
        childAdded = true;
    }

    /**
     * Sets circle background bitmap resource.
     * 
     * @param resid
     *            The resource id of the new background bitmap.
     */
    public void setCircleBackgroundResource(int resid) {
        // -1 means no change. No invalidate follows, so the new image appears on the next draw.
        if (resid != -1) {
            this.centerBitmap = BitmapFactory.decodeResource(getResources(),
                    resid);
        }
    }

    /**
     * One step of the indicator rotation; the next step is posted with the
     * given delay until no steps remain.
     * 
     * @param rotationAngle
     * @param speed
     * @param steps
     * @param delayMillis
     */
    public final void stepRotation(float rotationAngle, float speed,
            int steps, int delayMillis) {

        // Moves the dot by subtracting speed from the field rotationAngle, then schedules the next
        // step with one fewer remaining after delayMillis. The step whose remaining count is 2
        // goes to LateRotationStepRunnable and others to RotationStepRunnable; a call that
        // receives 0 schedules nothing.
        this.rotationAngle -= speed;
        final float nextAngle = this.rotationAngle;
        final int nextSteps = steps - 1;
        if (nextSteps >= 0) {
            if (nextSteps == 2) {
                handler.postDelayed(new LateRotationStepRunnable(this, nextAngle,
                        speed, nextSteps, delayMillis), delayMillis);
            } else {
                handler.postDelayed(new RotationStepRunnable(this, nextAngle,
                        speed, nextSteps, delayMillis), delayMillis);
            }
        }
        // Only the dot moves, so a redraw is enough and the children are not laid out again.
        invalidate();
    }

    public CircleView findChildByIndex(int index) {
        // Linear search by logical index; it returns the first match or null, which callers must
        // check.
        for (int i = 0; i < childCount; i++) {
            CircleView child = (CircleView) getChildAt(i);
            if (child.getIndex() == index)
                return child;
        }
        return null;
    }

    public void updateChildren() {
        // Child updates are posted to run later, but the selected child's onItemSelected fires
        // inside this loop, before any of those posted updates have run.
        for (int i = 0; i < childCount; i++) {
            CircleView child = ((CircleView) getChildAt(i));
            handler.post(new ChildUpdateRunnable(this, child));

            if (selectedPosition == i) {
                if (itemSelectedListener != null) {
                    ((ItemSelectedHandler) itemSelectedListener).onItemSelected(child,
                            child.getName());
                }
            }
        }
    }

    /**
     * Static accessors used by the gesture listener and by the task classes that receive this
     * layout; the setters return the value they store.
     */
    public static int setTappedIndex(CircleLayout cl, int tappedIndex) {
        cl.tappedIndex = tappedIndex;
        return tappedIndex;
    }

    public static View setTappedView(CircleLayout cl, View tappedView) {
        cl.tappedView = tappedView;
        return tappedView;
    }

    public static ObjectAnimator setAngleAnimator(CircleLayout cl,
            ObjectAnimator animator) {
        cl.angleAnimator = animator;
        return animator;
    }

    public static void clearLayout(CircleLayout cl) {
    }

    /**
     * Delegates to scrollToView, so it does nothing when rotation is off.
     */
    public static void selectView(CircleLayout cl, CircleView v) {

        cl.scrollToView(v);
    }

    public static void startAngleAnimation(CircleLayout cl, float angle,
            long angleAnimationDuration) {
        cl.animateAngle(angle, angleAnimationDuration);
    }

    public static void postRotationStep(CircleLayout cl, float rotationAngle,
            float speed, int steps, int delayMillis) {
        cl.stepRotation(rotationAngle, speed, steps, delayMillis);
    }

    /**
     * Works out how far to turn so that the child lands on startAngle. pTemp encodes the child's
     * sector from a = startAngle minus the child's angle: the first six sectors map to 0 down to
     * -5 and the last four to 4 down to 1. dTemp is the sector of the current ring offset, with an
     * exact 0 given -1. dPosition picks the boundary to aim for, and dMove is the forward distance
     * to it.
     */
    public final synchronized void scrollToView(CircleView child) {

        if (!rotatable) {
            return;
        }

        if (child == null) {
            return;
        }
        // The angle at which the child was last laid out, stored by layoutChildren or
        // arrangeChildren.
        float angle = child.getAngle();

        float a = startAngle - angle;
        a = a < 0 ? a + 360 : a;
        int pTemp = 0;
        if (a >= sectorAngles[0] && a < sectorAngles[1]) {
            pTemp = 0;
        } else if (a >= sectorAngles[1] && a < sectorAngles[2]) {
            pTemp = -1;
        } else if (a >= sectorAngles[2] && a < sectorAngles[3]) {
            pTemp = -2;
        } else if (a >= sectorAngles[3] && a < sectorAngles[4]) {
            pTemp = -3;
        } else if (a >= sectorAngles[4] && a < sectorAngles[5]) {
            pTemp = -4;
        } else if (a >= sectorAngles[5] && a < sectorAngles[6]) {
            pTemp = -5;
        } else if (a >= sectorAngles[6] && a < sectorAngles[7]) {
            pTemp = 4;
        } else if (a >= sectorAngles[7] && a < sectorAngles[8]) {
            pTemp = 3;
        } else if (a >= sectorAngles[8] && a < sectorAngles[9]) {
            pTemp = 2;
        } else if (a >= sectorAngles[9]) {
            pTemp = 1;
        }

        int dTemp = 0;
        float dtemp = currentAngle - startAngle;
        dtemp = dtemp < 0 ? dtemp + 360 : dtemp;
        if (dtemp == sectorAngles[0]) {
            dTemp = -1;
        } else if (dtemp >= sectorAngles[0] && dtemp < sectorAngles[1]) {
            dTemp = 0;
        } else if (dtemp >= sectorAngles[1] && dtemp < sectorAngles[2]) {
            dTemp = 1;
        } else if (dtemp >= sectorAngles[2] && dtemp < sectorAngles[3]) {
            dTemp = 2;
        } else if (dtemp >= sectorAngles[3] && dtemp < sectorAngles[4]) {
            dTemp = 3;
        } else if (dtemp >= sectorAngles[4] && dtemp < sectorAngles[5]) {
            dTemp = 4;
        } else if (dtemp >= sectorAngles[5] && dtemp < sectorAngles[6]) {
            dTemp = 5;
        } else if (dtemp >= sectorAngles[6] && dtemp < sectorAngles[7]) {
            dTemp = 6;
        } else if (dtemp >= sectorAngles[7] && dtemp < sectorAngles[8]) {
            dTemp = 7;
        } else if (dtemp >= sectorAngles[8] && dtemp < sectorAngles[9]) {
            dTemp = 8;
        } else if (dtemp >= sectorAngles[9]) {
            dTemp = 9;
        }

        // Worked example with the ring at rest (currentAngle == startAngle == 90), so dTemp is -1.
        // A child at 148 gives a = 302, pTemp 1, dPosition 9 (wrapped from -1) and dMove 302. A
        // child at 32 gives a = 58, pTemp -1, dPosition 1 and dMove 58. The selected child at 90
        // gives pTemp 0, dPosition 0 and dMove 0, which animateAngle ignores.
        int dPosition = dTemp - pTemp + 1;
        int len = sectorAngles.length;
        if (dPosition < 0) {
            dPosition = dPosition + len;
        } else if (dPosition >= len) {
            dPosition = dPosition - len;
        }
        int dMove = (int) (sectorAngles[dPosition] - dtemp);
        dMove = dMove < 0 ? dMove + 360 : dMove;
        // During the intro the computed move is replaced by a turn back of introAngle, or of
        // introAngle plus the pending child's boundary if that sum is at most 360. With children
        // on the boundaries set by arrangeChildren, the second case lands the pending child on
        // startAngle and clears the request. Example: introAngle 200 with pending 2 gives -305;
        // pending 5 gives 380, so only -200 is used and the request stays.
        if (introPlaying) {
            int angleTemp = introAngle;
            if (pendingSelectIndex > -1) {
                angleTemp = (int) (introAngle + sectorAngles[pendingSelectIndex]);
                if (angleTemp > 360) {
                    angleTemp = introAngle;
                } else {
                    pendingSelectIndex = -1;
                }
            }
            dMove = angleTemp * -1;
        } else {
            // Outside the intro the direction is chosen here. While a max-bound return is pending
            // the move stays forward; while only a min-bound return is pending it becomes the
            // backward equivalent; otherwise it turns backward when a is at least 178. In the
            // example, the child at 148 (a = 302) gets -58, so currentAngle goes from 90 to 32 and
            // that child reaches 90, while the child at 32 keeps +58.
            if (maxIndexRunnable == null) {
                if (minIndexRunnable != null) {
                    dMove = (360 - dMove) * -1;
                    if (dMove <= -360) {
                        dMove = dMove + 360;
                    }
                } else {
                    if (a >= 178) {
                        dMove = (360 - dMove) * -1;
                        if (dMove <= -360) {
                            dMove = dMove + 360;
                        }
                    }
                }
            }
        }
        // Durations at the default scrollSpeed of 25: 1500 ms for the intro and 600 ms otherwise.
        if (introPlaying) {
            animateAngle(currentAngle + dMove, (int) (50.0f * 750 / (scrollSpeed * 1.0f)));
        } else {
            animateAngle(currentAngle + dMove, (int) (50.0f * 300 / (scrollSpeed * 1.0f)));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Reset so that a child that shrank since the last pass lowers the maxima.
        maxChildWidth = 0;
        maxChildHeight = 0;

        // Measure once to find the maximum child size.

        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);

        // Both first-pass specs take the width's size, so each child is bounded by the available
        // width in both directions.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.AT_MOST);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            child.measure(childWidthSpec, childHeightSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Measure again for each child to be exactly the same size.

        childWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
                MeasureSpec.EXACTLY);
        // The second pass forces every visible child to the largest measured width and height;
        // arrangeChildren and layoutChildren later lay them out at their own angle-dependent sizes
        // instead.
        childHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight,
                MeasureSpec.EXACTLY);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            child.measure(childWidthSpec, childHeightSpec);
        }

        // The layout asks for the largest child size, resolved against the parent's specs; with
        // exact specs the parent's size wins.
        setMeasuredDimension(
                resolveSize(maxChildWidth, widthMeasureSpec),
                resolveSize(maxChildHeight, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        // After the intro the geometry is frozen: later layout passes keep the old sizes, and
        // child positions come only from layoutChildren.
        if (!introPlaying) {
            return;
        }

        final int w = r - l;
        final int h = b - t;
        float paddingScale = 0.9f;
        int size;
        if (w > h) {
            size = (int) (h * paddingScale);
        } else {
            size = (int) (w * paddingScale);
        }
        // Example: a 1080 x 1500 layout gives size 972, diameter 1312, centerRadius 162, outer gap
        // 32.4, inner gap about 46.29, radius 415 and outerRadius 526. layoutHeight is set to size
        // rather than h, so later vertical centering uses the padded square.
        int diameter = (int) (1.35f * size);
        layoutWidth = w;
        layoutHeight = size;
        circleSize = size;
        centerRadius = size / 6.0f;
        ringGapOuter = centerRadius / 5;
        ringGapInner = centerRadius / 3.5f;

        // The ring radius is what remains of half the diameter after one center radius and one of
        // each gap.
        radius = (int) ((diameter - ((centerRadius + ringGapOuter + ringGapInner) * 2)) / 2f);
        outerRadius = (int) ((ringGapOuter * 2) + ringGapInner + radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drawn center sits at layoutHeight / 3, moved by half the gap to outerRadius: with
        // layoutHeight 972 and outerRadius 526 that is 324 + 101 = 425. The touch tests and child
        // placement measure from layoutHeight / 2 instead.
        final int centerX = (layoutWidth / 2);
        final int centerY = layoutHeight / 3
                - (layoutHeight / 3 - outerRadius) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x35FFFFFF);
        // A translucent disc of radius radius / 1.7, which is 244 px for radius 415.
        canvas.drawCircle(centerX, centerY, (int) (radius / 1.7f), paint);
        // The dot orbits the drawn center at radius / 2.2 and angle rotationAngle, with y growing
        // downward like the ring; its own radius is circleSize / 25, which is 38 px for size 972.
        float cx = Math.round((float) (centerX + (radius / 2.2f) * Math.cos(Math.toRadians(rotationAngle))));
        float cy = Math.round((float) (centerY + (radius / 2.2f) * Math.sin(Math.toRadians(rotationAngle))));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x95FFFFFF);
        if (childAdded) {
            canvas.drawCircle(cx, cy, circleSize / 25, paint);
        }

        if (centerBitmap != null) {
            float xDelta = centerBitmap.getWidth();
            float yDelta = centerBitmap.getHeight();

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int viewsize = (int) (radius / 1.7f) * 2;
            int minDiameter = viewsize / 2;
            // The bitmap is drawn at its own size, centered on the drawn center, with no scaling
            // to the disc.
            canvas.drawBitmap(centerBitmap, centerX - xDelta / 2.0f, centerY
                    - yDelta / 2.0f, paint);
        }
    }

    public static OnCenterClickListener getCenterClickListener(
            CircleLayout cl) {
        return cl.centerClickListener;
    }

    public static boolean[] getPressedFlags(CircleLayout cl) {
        return cl.mPressedFlags;
    }

    public static boolean isLayoutCenterTouched(CircleLayout cl,
            MotionEvent e) {
        return cl.isCenterTouched(e);
    }

    public Bitmap getCircleCenterBitmap() {
        // Renders the same disc, dot and center image off screen into a square whose side is twice
        // radius / 1.7 (488 for radius 415). It needs onLayout to have set radius: with radius 0
        // the side is 0 and Bitmap.createBitmap throws IllegalArgumentException.
        int viewsize = (int) (radius / 1.7f) * 2;
        int minDiameter = viewsize / 2;
        Bitmap ob = Bitmap.createBitmap(viewsize, viewsize,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(ob);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.getResources().getColor(R.color.default_circle_color));
        int center = viewsize / 2;
        canvas.drawCircle(center, center, minDiameter, paint);

        if (childAdded) {
            // Same dot geometry as onDraw, but around the bitmap's own center.
            float cx = Math.round((float) (center + (radius / 2.2f) * Math.cos(Math.toRadians(rotationAngle))));
            float cy = Math.round((float) (center + (radius / 2.2f) * Math.sin(Math.toRadians(rotationAngle))));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x95FFFFFF);
            canvas.drawCircle(cx, cy, circleSize / 25, paint);
        }

        if (centerBitmap != null) {
            drawCenteredBitmap(canvas, centerBitmap, viewsize, viewsize);
        }
        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(ob);
        ob = softReference.get();
        return ob;
    }

    public int getCircleViewMaxWidth() {
        // With cos(0) = 1 this is the child size at a = 0, the selected slot: r + c equals
        // centerRadius, so the result is (int)(centerRadius) * 2, which is 324 for centerRadius
        // 162.
        double c = (centerRadius + ringGapOuter) / 2.0f;
        double r = (centerRadius - ringGapOuter) / 2.0f;
        int w = (int) (r * Math.cos(Math.toRadians(0)) + c) * 2;
        return w;
    }

    public int getCircleViewMaxHeight() {
        // Same value as the width, because children are laid out square.
        double c = (centerRadius + ringGapOuter) / 2.0f;
        double r = (centerRadius - ringGapOuter) / 2.0f;
        int w = (int) (r * Math.cos(Math.toRadians(0)) + c) * 2;
        return w;
    }

    public int[] getCircleCenterPoint() {
        final int centerX = (layoutWidth / 2);
        // Same center as onDraw, plus the disc radius as the third element.
        final int centerY = layoutHeight / 3
                - (layoutHeight / 3 - outerRadius) / 2;
        return new int[] { centerX, centerY, (int) (radius / 1.7f) };
    }

    public static int getScrollSpeed(CircleLayout cl) {
        return cl.scrollSpeed;
    }

    public final void animateAngle(float angle, long duration) {

        // A running animation wins: a new target that arrives while it runs is dropped, not
        // queued.
        if (angleAnimator != null) {
            if (angleAnimator.isRunning()) {
                return;
            }
        }
        // Moves under one degree are not animated. This is also where a pending index-bound reset
        // finishes, clearing both runnables and re-enabling touch.
        if (Math.abs(currentAngle - angle) < 1) {
            if (pendingReset) {
                minIndexRunnable = null;
                maxIndexRunnable = null;
                setEnabled(true);
                pendingReset = false;
            }
            return;
        }
        // ObjectAnimator drives setAngle through the angle property, so every frame lays out all
        // the children again.
        angleAnimator = ObjectAnimator.ofFloat(this, "angle", currentAngle,
                angle);
        angleAnimator.setDuration(duration);
        angleAnimator.setInterpolator(new DecelerateInterpolator());
        angleAnimator.addListener(new AngleAnimatorListener(this));
        angleAnimator.start();
    }

    public final void cancelAngleAnimator() {
        if (angleAnimator != null) {
            // Only a running animator is cancelled and dropped; a finished one stays referenced,
            // which animateAngle handles by checking isRunning.
            if (angleAnimator.isRunning()) {
                angleAnimator.cancel();
                angleAnimator = null;
            }
        }
    }

    public final void rotateBy(float rotateBy) {
        // A single wrap, enough for drag deltas under a full turn: 350 + 20 becomes 10. Unlike
        // setAngle, this keeps the angle within 0 to 360 inclusive.
        currentAngle += rotateBy;
        currentAngle = currentAngle > 360 ? currentAngle - 360 : currentAngle < 0 ? currentAngle + 360
                : currentAngle;
        layoutChildren();
    }

    public static int getTappedIndex(CircleLayout cl) {
        return cl.tappedIndex;
    }

    public static View getTappedView(CircleLayout cl) {
        return cl.tappedView;
    }

    public static int getSelectedPosition(CircleLayout cl) {
        return cl.selectedPosition;
    }

    public static float getStartAngle(CircleLayout cl) {
        return cl.startAngle;
    }

    public static OnItemEventClickListener getItemEventClickListener(
            CircleLayout cl) {
        return cl.itemEventClickListener;
    }

    public static OnItemClickListener getItemClickListener(CircleLayout cl) {
        return cl.itemClickListener;
    }

    public static OnItemSelectedListener getItemSelectedListener(
            CircleLayout cl) {
        return cl.itemSelectedListener;
    }

    public static float getCurrentAngle(CircleLayout cl) {
        return cl.currentAngle;
    }

    /**
     * return CircleLayoutListener
     * 
     * @param cl
     * @return CircleLayoutListener
     */
    public static CircleLayoutListener getCircleLayoutListener(CircleLayout cl) {
        return cl.circleLayoutListener;
    }

    /**
     * return rotatable
     * 
     * @param cl
     * @return whether the circle can be rotated by the user
     */
    public static boolean isRotatable(CircleLayout cl) {
        return cl.rotatable;
    }

    /**
     * return layout width
     * 
     * @param cl
     * @return Layout width
     */
    public static int getLayoutWidth(CircleLayout cl) {
        return cl.layoutWidth;
    }

    /**
     * return layout height
     * 
     * @param cl
     * @return Layout height
     */
    public static int getLayoutHeight(CircleLayout cl) {
        return cl.layoutHeight;
    }

    /**
     * Places the children for the intro. It walks the visible children clockwise from
     * currentAngle, puts each on the next sector boundary measured from startAngle, records each
     * sector's width, and assigns positions and starting logical indices. It then starts the intro
     * spin.
     */
    public void arrangeChildren() {

        if (!introPlaying) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            CircleView child = (CircleView) getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (introPlaying) {
                // Hidden now; layoutChildren reveals each child as the intro spin moves it.
                child.setVisibility(View.INVISIBLE);
                // Registered so that index changes reported by children reach onIndexChanged.
                child.setOnIndexChangeListener(this);
            }
            if (currentAngle > 360.0f) {
                currentAngle -= 360;
            } else if (currentAngle < 0.0f) {
                currentAngle += 360;
            }

            float a = currentAngle - startAngle;
            a = a < 0 ? a + 360 : a;


            float start = 0;
            float end = 0;
            if (a >= sectorAngles[0] && a < sectorAngles[1]) {
                start = sectorAngles[0];
                end = sectorAngles[1];
            } else if (a >= sectorAngles[1] && a < sectorAngles[2]) {
                start = sectorAngles[1];
                end = sectorAngles[2];
            } else if (a >= sectorAngles[2] && a < sectorAngles[3]) {
                start = sectorAngles[2];
                end = sectorAngles[3];
            } else if (a >= sectorAngles[3] && a < sectorAngles[4]) {
                start = sectorAngles[3];
                end = sectorAngles[4];
            } else if (a >= sectorAngles[4] && a < sectorAngles[5]) {
                start = sectorAngles[4];
                end = sectorAngles[5];
            } else if (a >= sectorAngles[5] && a < sectorAngles[6]) {
                start = sectorAngles[5];
                end = sectorAngles[6];
            } else if (a >= sectorAngles[6] && a < sectorAngles[7]) {
                start = sectorAngles[6];
                end = sectorAngles[7];
            } else if (a >= sectorAngles[7] && a < sectorAngles[8]) {
                start = sectorAngles[7];
                end = sectorAngles[8];
            } else if (a >= sectorAngles[8] && a < sectorAngles[9]) {
                start = sectorAngles[8];
                end = sectorAngles[9];
            } else if (a >= sectorAngles[9]) {
                start = sectorAngles[9];
                end = sectorAngles[0];
            }
            float angle = end - start;
            if (angle < 0) {
                angle = angle + 360;
            }
            // Keyed by this boundary's offset a. Starting from a = 0, the keys become 0, 58, 105
            // ... 302 with widths 58, 47, 32 ... 58. layoutChildren looks widths up by boundary,
            // and a missing key makes its unboxing throw NullPointerException, so it relies on
            // this walk having recorded every boundary.
            angleCache.put(a, angle);

            child.setAngle(currentAngle);
            child.setPosition(i);
            // The first six children get 0 to 5 and the rest count back from -1: with ten
            // children, positions 6 to 9 get -4 to -1.
            if (i <= 5) {
                child.setIndex(i);
            } else {
                child.setIndex(i - childCount);
            }
            // Size shrinks away from the selection slot. With centerRadius 162 and outer gap 32.4
            // (c 97.2, r 64.8), a = 0 gives 324, a = 90 gives 194 and a = 180 gives 64.
            double c = (centerRadius + ringGapOuter) / 2.0f;
            double r = (centerRadius - ringGapOuter) / 2.0f;
            int w = (int) (r * Math.cos(Math.toRadians(a)) + c) * 2;
            // Children are centered on (layoutWidth / 2, layoutHeight / 2) at radius minus the
            // inner gap, with (layoutWidth - w) halved by integer division.
            int x = (int) Math.round((layoutWidth - w) / 2
                    + ((radius - ringGapInner) * Math.cos(Math
                            .toRadians(currentAngle))));
            int y = (int) Math.round((layoutHeight - w) / 2
                    + ((radius - ringGapInner) * Math.sin(Math
                            .toRadians(currentAngle))));
            child.layout(x, y, x + w, y + w);

            // With ten children the advances add up to 360, so currentAngle ends where it began.
            currentAngle += angle;
        }

        // Starts the intro. It reports readiness, turns the ring forward by introAngle, puts the
        // dot at -startAngle and starts its steps, and lets scrollToView animate back. Input then
        // stays off until setEnabled(true) is called, as the pendingReset path in animateAngle
        // does.
        if (introPlaying && childAdded) {
            if (circleLayoutListener != null) {
                // Must be a CircleReadyHandler; its fragment is only called while it is added.
                CircleReadyHandler readyHandler = (CircleReadyHandler) circleLayoutListener;
                if (readyHandler.fragment.isAdded()) {
                    readyHandler.fragment.onCircleReady();
                }
            }
            rotateBy((float) introAngle);
            rotationAngle = -startAngle;
            stepRotation(180.0f, 7.2f, 30, 1);
            scrollToView((CircleView) getChildAt(0));
            setEnabled(false);
        }
    }

    /**
     * Places every visible child from currentAngle on each angle change. Each child sits at the
     * same fraction of its sector as the previous child does of its own, so spacing stretches and
     * shrinks with the uneven sectors. Along the way it picks the selection, reveals children
     * during the intro, and rewrites logical indices as children cross the far side.
     */
    public final void layoutChildren() {
        float angle = currentAngle;
        for (int i = 0; i < childCount; i++) {
            CircleView child = (CircleView) getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // One wrap only, enough for angles within a turn of the 0 to 360 range.
            if (angle > 360.0f) {
                angle -= 360;
            } else if (angle < 0.0f) {
                angle += 360;
            }

            float a = angle - startAngle;
            a = a < 0 ? a + 360 : a;

            float start = 0;
            float end = 0;
            if (a >= sectorAngles[0] && a < sectorAngles[1]) {
                start = sectorAngles[0];
                end = sectorAngles[1];
            } else if (a >= sectorAngles[1] && a < sectorAngles[2]) {
                start = sectorAngles[1];
                end = sectorAngles[2];
            } else if (a >= sectorAngles[2] && a < sectorAngles[3]) {
                start = sectorAngles[2];
                end = sectorAngles[3];
            } else if (a >= sectorAngles[3] && a < sectorAngles[4]) {
                start = sectorAngles[3];
                end = sectorAngles[4];
            } else if (a >= sectorAngles[4] && a < sectorAngles[5]) {
                start = sectorAngles[4];
                end = sectorAngles[5];
            } else if (a >= sectorAngles[5] && a < sectorAngles[6]) {
                start = sectorAngles[5];
                end = sectorAngles[6];
            } else if (a >= sectorAngles[6] && a < sectorAngles[7]) {
                start = sectorAngles[6];
                end = sectorAngles[7];
            } else if (a >= sectorAngles[7] && a < sectorAngles[8]) {
                start = sectorAngles[7];
                end = sectorAngles[8];
            } else if (a >= sectorAngles[8] && a < sectorAngles[9]) {
                start = sectorAngles[8];
                end = sectorAngles[9];
            } else if (a >= sectorAngles[9]) {
                start = sectorAngles[9];
                end = sectorAngles[0];
            }
            float sector = end - start;
            if (sector < 0) {
                sector = sector + 360;
            }
            // How far into its sector the child sits; it carries over to the next child's
            // placement.
            float offset = a - start;

            double c = (centerRadius + ringGapOuter) / 2.0f;
            double r = (centerRadius - ringGapOuter) / 2.0f;
            int w = (int) (r * Math.cos(Math.toRadians(a)) + c) * 2;
            int x = (int) Math.round((layoutWidth - w) / 2
                    + ((radius - ringGapInner) * Math.cos(Math
                            .toRadians(angle))));
            int y = (int) Math.round((layoutHeight - w) / 2
                    + ((radius - ringGapInner) * Math.sin(Math
                            .toRadians(angle))));
            // Selects the child when it is within half its sector of startAngle (within 29 degrees
            // in the 58-degree first sector), and only when the selection actually changes, so
            // listeners are not called twice for the same child.
            if (Math.abs(angle - startAngle) < sector / 2
                    && selectedPosition != child.getPosition()) {
                selectedPosition = child.getPosition();
                currentIndex = child.getIndex();
                if (itemSelectedListener != null && rotatable) {
                    ((ItemSelectedHandler) itemSelectedListener).onItemSelected(child, child.getName());
                }
            }

            boolean prepared = true;
            if (introPlaying) {
                CircleView lastChild = (CircleView) getChildAt(8);
                // Reveals a child once its angle plus startAngle, wrapped once, passes 45.
                float nextAngle = angle + startAngle > 360 ? angle
                        + startAngle - 360
                        : angle + startAngle;
                if (nextAngle > 45 && !child.isShown()) {
                    child.setVisibility(View.VISIBLE);
                    visibleChildren.add(child);
                }
                // Index rewriting below waits until ten children have been revealed.
                prepared = visibleChildren.size() >= 10;
            }

            // Neighbours by position, wrapping from the first child to the last and back.
            int leftIndex = i > 0 ? ((CircleView) getChildAt(i - 1)).getIndex()
                    : ((CircleView) getChildAt(childCount - 1)).getIndex();
            int rightIndex = i >= (childCount - 1) ? ((CircleView) getChildAt(0))
                    .getIndex() : ((CircleView) getChildAt(i + 1)).getIndex();

            // Between startAngle + 105 and + 185, a child takes its left neighbour's index plus
            // one; between there and + 255 it takes its right neighbour's minus one, so indices
            // keep counting as views come round. Example with ten children at -4 to 5: child 6
            // entering the first band next to child 5 (index 5) becomes 6.
            if (prepared && (angle >= (105 + startAngle) && angle <= (startAngle + 185))) {
                int index = leftIndex + 1;
                int max = maxIndex;
                // Ten past maxIndex (or nine below minIndex in the next branch) disables input,
                // stops a running animation and, after 100 ms, runs the bound's runnable for the
                // child holding the bound. The non-null runnable field keeps this from repeating
                // until animateAngle's reset clears it.
                if (!introPlaying && index >= max + 10) {
                    CircleView round = findChildByIndex(max);
                    if (maxIndexRunnable == null) {
                        setEnabled(false);
                        if (angleAnimator != null) {
                            if (angleAnimator.isRunning()) {
                                cancelAngleAnimator();
                            }
                        }
                        maxIndexRunnable = new MaxIndexRunnable(this, round);
                        if (delayedScrollEnabled) {
                            handler.postDelayed(maxIndexRunnable, 100);
                        }
                    }
                }
                child.setIndex(index);
            } else if (prepared && (angle > (185 + startAngle) && angle <= (startAngle + 255))) {
                int index = rightIndex - 1;
                int min = minIndex;
                if (!introPlaying && index <= min - 9) {
                    CircleView round = findChildByIndex(min);
                    if (minIndexRunnable == null) {
                        setEnabled(false);
                        if (angleAnimator != null) {
                            if (angleAnimator.isRunning()) {
                                cancelAngleAnimator();
                            }
                        }
                        minIndexRunnable = new MinIndexRunnable(this, round);
                        if (delayedScrollEnabled) {
                            handler.postDelayed(minIndexRunnable, 100);
                        }
                    }
                }
                child.setIndex(index);
            }

            // Stored for scrollToView, which reads it back through getAngle.
            child.setAngle(angle);
            child.layout(x, y, x + w, y + w);
            // The next child's angle keeps the same fraction into the following sector. Example
            // with startAngle 90 and currentAngle 119: child 0 has a = 29, half of [0, 58), so
            // child 1 gets 0.5 * 47 + 58 + 90 = 171.5. Its a = 81.5 is half of [58, 105), so child
            // 2 gets 0.5 * 32 + 105 + 90 = 211.
            angle = offset / sector * angleCache.get(end) + end + startAngle;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This first pass runs for every event, even when disabled: it moves the indicator dot
        // with the finger and, on release, settles the ring and starts the dot's return.
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchAngle = getTouchAngle(e.getX(), e.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            double a = getTouchAngle(e.getX(), e.getY());
            double delta = touchAngle - a;
            // Same sign rule as the drag below, so the dot turns with the finger.
            rotationAngle += (float) delta;
            touchAngle = a;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // An out-of-range selection scrolls to the child holding the crossed bound, and
            // nothing moves if no child holds it. Otherwise the ring snaps to the selected child,
            // finishing any drag.
            if (currentIndex > maxIndex) {
                CircleView round = findChildByIndex(maxIndex);
                if (round != null) {
                    scrollToView((CircleView) getChildAt(round.getPosition()));
                }
            } else if (currentIndex < minIndex) {
                CircleView round = findChildByIndex(minIndex);
                if (round != null) {
                    scrollToView((CircleView) getChildAt(round.getPosition()));
                }
            } else {
                scrollToView((CircleView) getChildAt(selectedPosition));
            }

            float angleTemp = startAngle + 0.0f;
            final float alphaTemp = rotationAngle;
            // One wrap into the 0 to 360 range.
            if (alphaTemp > 360) {
                rotationAngle = alphaTemp - 360;
            } else if (alphaTemp < 0) {
                rotationAngle = alphaTemp + 360;
            }
            final float rotateAngle = rotationAngle;
            // A twenty-fifth of the dot's offset from startAngle, with 360 taken off when
            // rotationAngle + startAngle passes 360. Example with startAngle 90: rotationAngle 150
            // gives 2.4, and rotationAngle 300 gives (300 - 360 - 90) / 25 = -6.
            float speed = rotateAngle + startAngle > 360 ? (rotateAngle - 360 - angleTemp) / 25
                    : (rotateAngle - angleTemp) / 25;
            handler.post(new RotationReturnRunnable(this, rotateAngle, speed));
            invalidate();
            break;
        }
        // Refused while disabled; returning false for ACTION_DOWN stops the rest of that gesture
        // from being delivered here.
        if (!isEnabled())
            return false;
        // Taps and flings go to the detector first; when it consumes the event, no drag or press
        // flag is recorded for it.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        // Center touches are consumed without turning the ring.
        if (isCenterTouched(e)) {
            return true;
        }
        final float centerX = layoutWidth / 2;
        final float centerY = layoutHeight / 2;
        // Touches outside a square of side 2.5 * radius around the center are consumed but
        // ignored; with radius 415 that is about 519 px each way.
        final float buffer = radius / 0.4f;
        if (e.getX() >= centerX + (buffer / 2)
                || e.getX() <= centerX - (buffer / 2)
                || e.getY() >= centerY + (buffer / 2)
                || e.getY() <= centerY - (buffer / 2)) {
            return true;
        }
        if (rotatable) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with fresh press flags and stops any animation so the
                // finger takes over.
                for (int i = 0; i < mPressedFlags.length; i++) {
                    mPressedFlags[i] = false;
                }
                cancelAngleAnimator();
                dragAngle = getTouchAngle(e.getX(), e.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                double a = getTouchAngle(e.getX(), e.getY());
                // Touch angles grow counterclockwise while currentAngle grows clockwise on screen,
                // so subtracting the new angle from the old one turns the ring with the finger.
                double delta = dragAngle - a;
                rotateBy((float) delta);
                dragAngle = a;
                break;

            case MotionEvent.ACTION_UP:
                break;
            }
        }
        // Recorded for every event that reaches here, including ACTION_UP; the flags build up over
        // the gesture for the fling direction test.
        int quadrant = getQuadrant(e.getX() - layoutWidth / 2, layoutHeight
                - e.getY() - layoutHeight / 2);
        mPressedFlags[quadrant] = true;
        return true;
    }

    public Animation createExitAnimation(Animation.AnimationListener listener,
            int durationMillis) {
        // Input is switched off at once, before the caller starts the animation. The shrink keeps
        // its end state and scales about the point 50% across and 30% down the view.
        setEnabled(false);
        AnimationSet shrink = new AnimationSet(true);
        shrink.setFillAfter(true);
        shrink.setDuration(durationMillis);
        shrink.setInterpolator(new AccelerateInterpolator());
        shrink.addAnimation(new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.3f));
        shrink.setAnimationListener(listener);
        return shrink;
    }

    public void setOnRotationFinishedListener(
            OnRotationFinishedListener onRotationFinishedListener) {
    }

    /**
     * Centers an unscaled bitmap in a parentWidth by parentHeight area: a 100 px bitmap in a 488
     * px square goes to (194, 194).
     */
    public void drawCenteredBitmap(Canvas canvas, Bitmap bitmap,
            int parentWidth, int parentHeight) {
        float xDelta = bitmap.getWidth();
        float yDelta = bitmap.getHeight();
        float left = parentWidth / 2 - xDelta / 2.0f;
        float top = parentHeight / 2 - yDelta / 2.0f;
        Matrix matrix = new Matrix();
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    @Override
    public void onIndexChanged(CircleView view, String name, int old_x, int new_x) {
        // Forwards child index changes to the listener, which must be an IndexChangeHandler.
        if (indexChangeListener != null) {
            ((IndexChangeHandler) indexChangeListener).onIndexChanged(view, name, old_x, new_x);
        }
    }
}
