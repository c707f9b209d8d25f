/*
 * Animates its first child as a circle that drifts between four points set around the view's
 * center, and on request draws fading rings around it on a second child. onSizeChanged sizes the
 * circle and the points once, places the children and calls startAnimation, which posts a
 * RippleTask on the handler. Each run moves the circle one tick, posts the next task and, while
 * rippleStep is set, redraws the ring. Losing focus, detaching, setIsShow(false) or being far off
 * screen marks the pending task finished. startAnimation then either clears that mark or, once the
 * chain has stopped, posts a new task.
 */
package ui.custom.view.circle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drarano.unify.R;

public class CircleAnimationLayout extends FrameLayout {
    /**
     * The four points are fixed at the first size change. currentTarget is the point the circle
     * last settled on and nextTarget the one it heads for, and currentTarget stays null until that
     * first size change.
     */
    public Point topPoint, rightPoint, bottomPoint, leftPoint, currentTarget = null, nextTarget = null;
    /**
     * speed is the number of ticks per leg and progress counts them from 1. Ticks are duration /
     * speed apart, so 1500 / 30 gives 50 ms ticks and about 1.5 s per leg. The corner is kept as
     * floats so that fractional steps add up.
     */
    public float speed = 30, progress = 0, currentX = 0, currentY = 0;
    public int circleWidth, circleHeight, duration = 1500;
    public Handler handler;
    public DisplayMetrics displayMetrics;
    public RippleTask rippleTask;
    /**
     * rippleStep is -1 while no ripple runs; the percents are -1 when the attribute is absent.
     */
    public int rippleStep = -1, widthPercent, heightPercent;
    /**
     * The circle's side is the view's shorter side divided by scaleRatio, and each point lies
     * circleWidth / sizeDivisor pixels from the centered spot.
     */
    public float scaleRatio = 1.15f;
    public int sizeDivisor = 30;
    public boolean customSize = false;

    @TargetApi(21)
    public CircleAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CircleAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleAnimationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public CircleAnimationLayout(Context context) {
        this(context, null, 0);
        init(context, null);
        init(context, null);
    }

    /**
     * Reads the screen size used by onMeasure and the off-screen check, then the attributes by
     * index: 0 is customSize, 1 is heightPercent and 2 is widthPercent. The handler posts to the
     * looper of the thread that builds the view.
     */
    public void init(Context context, AttributeSet attrs) {
        handler = new Handler();
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleAnimationLayout);
            customSize = a.getBoolean(0, false);
            heightPercent = a.getInt(1, -1);
            widthPercent = a.getInt(2, -1);
            a.recycle();
        }
    }

    /**
     * Each run posts a fresh instance unless finished is set. Setting finished on the pending
     * instance ends the chain when it next runs, unless startAnimation clears it first: the run
     * clears rippleTask, so startAnimation can post again.
     */
    private class RippleTask implements Runnable {
        public boolean finished = false;

        @Override
        public void run() {
            int childCount = getChildCount();
            int[] location = new int[2];
            getLocationInWindow(location);
            // stop once the view has scrolled far outside the screen
            if (location[0] > displayMetrics.widthPixels * 2 || location[0] < -displayMetrics.widthPixels) {
                finished = true;
            }
            View first = getChildAt(0);
            // This returns before reposting, so the chain stops here; rippleTask is cleared so
            // that the next startAnimation posts again.
            if (currentTarget == null || first.getVisibility() == View.GONE) {
                rippleTask = null;
                return;
            }
            // Each tick moves one speed-th of the leg, e.g. a 10 px offset with speed 30 moves
            // about 0.33 px.
            currentX = currentX + (nextTarget.x - currentTarget.x) / speed;
            currentY = currentY + (nextTarget.y - currentTarget.y) / speed;
            // At progress == speed the leg ends and the corner snaps onto the target, dropping
            // accumulated rounding. The next target lies on the other axis, so side points and top
            // or bottom points alternate.
            if (progress == speed) {
                currentTarget = nextTarget;
                if (currentTarget == leftPoint || currentTarget == rightPoint) {
                    nextTarget = randomVerticalPoint();
                } else {
                    nextTarget = randomHorizontalPoint();
                }
                currentX = currentTarget.x;
                currentY = currentTarget.y;
                progress = 1;
            } else {
                progress = progress + 1;
            }
            first.layout((int) currentX, (int) currentY, (int) (currentX + circleWidth), (int) (currentY + circleHeight));
            // The next tick is posted before the ripple is drawn, and a finished task still makes
            // this last move.
            if (finished) {
                rippleTask = null;
            } else {
                rippleTask = new RippleTask();
                handler.postDelayed(rippleTask, (int) (duration / speed));
            }
            // Steps 1 to 5 each draw one ring on a fresh bitmap. Step 6 then becomes 0 and 0
            // becomes -1; those two ticks only clear the background, so one ripple lasts seven
            // ticks. With circleWidth 300 the radii are 150, 157, 166, 176 and 187, with a 10 px
            // stroke from integer 300 / 28.
            if (rippleStep >= 0) {
                View second = getChildAt(1);
                second.setBackground(null);
                Bitmap bit = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bit);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circleWidth / 28);
                int radius = 0;
                // each step draws a larger, more transparent ring
                if (rippleStep == 1) {
                    paint.setColor(0x55ffffff);
                    radius = (int) ((float) circleWidth / 2);
                    rippleStep++;
                } else if (rippleStep == 2) {
                    paint.setColor(0x45ffffff);
                    radius = (int) ((float) circleWidth / 1.9f);
                    rippleStep++;
                } else if (rippleStep == 3) {
                    paint.setColor(0x35ffffff);
                    radius = (int) ((float) circleWidth / 1.8f);
                    rippleStep++;
                } else if (rippleStep == 4) {
                    paint.setColor(0x25ffffff);
                    radius = (int) ((float) circleWidth / 1.7f);
                    rippleStep++;
                } else if (rippleStep == 5) {
                    paint.setColor(0x15ffffff);
                    radius = (int) ((float) circleWidth / 1.6f);
                    rippleStep++;
                } else {
                    if (rippleStep == 0) {
                        rippleStep = -1;
                    } else {
                        rippleStep = 0;
                    }
                }
                // A finished task ends the ripple without drawing, so no ring stays after the
                // chain stops.
                if (rippleStep > 0) {
                    if (finished) {
                        second.setBackground(null);
                        rippleStep = -1;
                    } else {
                        second.layout(0, 0, getWidth(), getHeight());
                        // The bitmap spans the whole view, so the second child is stretched to the
                        // view first; the ring is centered on the circle's middle.
                        canvas.drawCircle((int) (currentX + circleWidth / 2), (int) (currentY + circleWidth / 2), radius, paint);
                        second.setBackground(new BitmapDrawable(getResources(), bit));
                    }
                }
            }
        }
    }

    /**
     * The two side points have equal odds: the number runs from 1 to 1000, half even and half odd.
     */
    public Point randomHorizontalPoint() {
        int result = (int) (Math.random() * 1000) + 1;
        if (result % 2 == 0) {
            return leftPoint;
        } else {
            return rightPoint;
        }
    }

    public Point randomVerticalPoint() {
        int result = (int) (Math.random() * 1000) + 1;
        if (result % 2 == 0) {
            return topPoint;
        } else {
            return bottomPoint;
        }
    }

    /**
     * Posts only when no task is pending; a pending task that was told to finish keeps the chain
     * going instead. The first tick waits a random 1 to 1501 ms, so separate instances start out of
     * phase.
     */
    public final synchronized void startAnimation() {
        if (rippleTask == null) {
            double startDelay = Math.random() * 1500 + 1;
            rippleTask = new RippleTask();
            handler.postDelayed(rippleTask, (int) (startDelay * 1.0));
        } else {
            rippleTask.finished = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The posted task is not removed; it runs once more after detaching and then stops.
        if (rippleTask != null) {
            rippleTask.finished = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's own layout is not called, so a layout pass moves no child. Positions come
        // only from onSizeChanged and the ticks.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (currentTarget != null) {
                view.getVisibility();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // customSize makes the view a square sized from the screen, ignoring the parent's specs.
        // It is heightPercent of the screen height, replaced by widthPercent of the screen width
        // when that is set; e.g. widthPercent 50 on a 1080 px wide screen gives 540 by 540.
        if(customSize){
            if(heightPercent != -1) {
                setMeasuredDimension(displayMetrics.heightPixels * heightPercent / 100, displayMetrics.heightPixels * heightPercent / 100);
            }
            if(widthPercent != -1) {
                setMeasuredDimension(displayMetrics.widthPixels * widthPercent / 100, displayMetrics.widthPixels * widthPercent / 100);
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view.getVisibility() != GONE) {
                    measureChild(view, getMeasuredWidth(), getMeasuredHeight());
                }
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        int maxCircleWidth = 0, wPadding, hPadding;
        int width = xNew, height = yNew;
        // Geometry is set only on the first size change. Example: 400 by 300 with scaleRatio 1.15
        // gives circleWidth 260, padding 70 and 20 and an offset of 260 / 30 = 8. That puts left
        // at (62, 20), top at (70, 12), right at (78, 20) and bottom at (70, 28).
        if (currentTarget == null) {
            if (width > height) {
                maxCircleWidth = height / 1;
            } else {
                maxCircleWidth = width / 1;
            }
            circleWidth = (int) ((float) maxCircleWidth / scaleRatio);
            circleHeight = (int) ((float) maxCircleWidth / scaleRatio);
            wPadding = (width - circleWidth) / 2;
            hPadding = (height - circleHeight) / 2;
            int wDiff = circleWidth / sizeDivisor;
            int hDiff = circleHeight / sizeDivisor;
            leftPoint = new Point(wPadding - wDiff, hPadding);
            topPoint = new Point(wPadding, hPadding - hDiff);
            rightPoint = new Point(wPadding + wDiff, hPadding);
            bottomPoint = new Point(wPadding, hPadding + hDiff);
            currentTarget = leftPoint;
            nextTarget = randomVerticalPoint();
            currentX = currentTarget.x;
            currentY = currentTarget.y;
            progress = 1;

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                int left, top, right, bottom;
                if (view.getVisibility() == GONE) {
                    continue;
                }
                // Child 0, the circle, starts at the left point; other children fill the view,
                // which is where the rings are drawn.
                if (i == 0) {
                    left = currentTarget.x;
                    top = currentTarget.y;
                    right = left + circleWidth;
                    bottom = top + circleHeight;
                    view.layout(left, top, right, bottom);
                }else{
                    view.layout(0, 0, width, height);
                }
            }
        }
        // Runs on every size change; a pending task is kept rather than doubled.
        startAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus ends the chain at its next tick. Gaining focus restarts it, or keeps the
        // pending task going.
        if (hasWindowFocus) {
            startAnimation();
        } else {
            if (rippleTask != null) {
                rippleTask.finished = true;
            }
        }
    }

    public void setIsShow(boolean show) {
        if (show) {
            startAnimation();
        } else {
            if (rippleTask != null) {
                rippleTask.finished = true;
            }
        }
    }

    public synchronized void startRipple() {
        // This only arms the ripple. The running task draws it, so nothing shows while the chain
        // is stopped. The rings go on a plain View added at index 1 when fewer than two children
        // exist.
        rippleStep = 1;
        if (getChildCount() < 2) {
            addView(new View(getContext()), 1);
        }
    }
}
