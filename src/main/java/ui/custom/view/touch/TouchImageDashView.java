/*
 * Lets the user drag a straight line across the view, draws it as a dashed guide extended far past
 * both touch points with a blue and teal stroke between them, and can shade either side, labelled
 * A and B. onTouchEvent keeps the down point and current move point in points, rebuilds lineEnds
 * on each move, and on release animates the points out to lineEnds. setPoint and getPointList
 * convert between view pixels and a caller's range through rangeWidth and rangeHeight. A shown
 * side or a non-null animator makes onTouchEvent ignore input, and playFinishAnimation grows a
 * filled circle from the bottom-right corner.
 */
package ui.custom.view.touch;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.util.Property;
import android.view.MotionEvent;

import app.view.touch.base.BaseTouchView;
import app.view.touch.base.FinishAnimatorListener;
import app.view.touch.base.SnapAnimatorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TouchImageDashView extends BaseTouchView {
    /**
     * Drawn points in view pixels, normally two, put in order of x when a touch ends; setPoint may
     * load more, and getTruePoint replaces them with zero to four edge crossings.
     */
    public List<PointF> points = new ArrayList(2);
    /**
     * Created lazily by getPaint; its color is set again before each fill.
     */
    public Paint fillPaint;
    /**
     * Which sides of the line onDraw shades, labels and marks with an arrow; while either is true,
     * touch input is ignored.
     */
    public boolean sideAVisible = false;
    public boolean sideBVisible = false;
    // 0 when a touch starts, 2 while dragging, 1 when idle
    public int mode = 1;
    /**
     * Half the width and half the height of the glyph B at text size 50, used to center the B
     * label on its anchor point.
     */
    public int textWidth;
    public int textHeight;
    /**
     * Fill colors for side A and side B; both carry alpha 0x99, so the shading is partly
     * transparent.
     */
    public int fillColorA;
    public int fillColorB;
    /**
     * Size of the caller's coordinate range; setRange stores the given size minus 2, and points
     * scale by getWidth() / rangeWidth and getHeight() / rangeHeight.
     */
    public int rangeWidth = 100;
    public int rangeHeight = 100;
    /**
     * The two far ends of the extended line, in order of x; after setPoint it holds the same
     * PointF objects as points.
     */
    public List<PointF> lineEnds = new ArrayList();
    /**
     * Non-null from the first playFinishAnimation on; its presence blocks touch.
     */
    public ObjectAnimator circleAnimator;
    /**
     * Animator for the last coordinate of the release snap; once set, touch is ignored.
     */
    public ObjectAnimator snapAnimator;
    /**
     * Radius of the filled circle drawn at the bottom-right corner; starts at 0 and is driven by
     * the finish animation.
     */
    public float circleRadius = 0.0F;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; these paints keep the default fill style, so drawCircle
     * with linePaint paints solid discs.
     */
    public Paint linePaint = new Paint(1);
    public Paint dashPaint = new Paint(1);
    public Paint circlePaint = new Paint(1);
    public Paint textPaint = new Paint(1);

    @Override
    public void reset() {
    }

    public TouchImageDashView(Context context) {
        super(context);
        this.linePaint.setStrokeWidth(10.0F);
        this.linePaint.setColor(-1);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint.setStrokeWidth(5.0F);
        this.dashPaint.setColor(Color.parseColor("#1A93DB"));
        // Dashes of 15 px on and 15 px off for the extended guide line.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{15.0F, 15.0F}, 0.0F));
        this.circlePaint.setColor(Color.argb(255, 0, 176, 208));
        this.textPaint.setTextSize(50.0F);
        this.textPaint.setColor(-1);
        Rect bounds = new Rect();
        this.textPaint.getTextBounds("B", 0, 1, bounds);
        this.textWidth = bounds.width() / 2;
        this.textHeight = bounds.height() / 2;
        this.fillColorA = Color.parseColor("#9969B3DF");
        this.fillColorB = Color.parseColor("#9978D7CD");
    }

    /**
     * Returns the one fill paint, creating it anti-aliased with FILL style on first use; callers
     * set its color before each draw.
     */
    private Paint getPaint() {
        if (this.fillPaint != null) {
            return this.fillPaint;
        } else {
            this.fillPaint = new Paint(1);
            this.fillPaint.setStyle(Paint.Style.FILL);
            return this.fillPaint;
        }
    }

    // Replaces the two points by the places where the line through them crosses the view's edges.
    private void getTruePoint() {
        // Needs at least two points; reads them, then clears the list before adding crossings, so
        // points afterwards holds zero to four edge points.
        PointF start = this.points.get(0);
        double lineSlope = this.slope(start, this.points.get(1));
        // Y where the line meets x = 0, truncated to int. Example on a 1000 x 2000 view with
        // points (100,300) and (300,700): slope 2, intercept 100.
        int intercept = (int) (start.y - start.x * lineSlope);
        this.points.clear();
        // Left edge, corners excluded; the example adds (0,100).
        if (intercept > 0 && intercept < this.getHeight()) {
            this.points.add(new PointF(0.0F, (float) intercept));
        }

        // Top edge at y = 0; the example gives x = -50, outside the view, so nothing is added.
        double topX = (double) (-intercept) / lineSlope;
        if (0.0D < topX && topX < (double) this.getWidth()) {
            this.points.add(new PointF((float) topX, 0.0F));
        }

        // Right edge at x = width; the example gives 2100, not below 2000, so it is skipped.
        float rightY = (float) ((double) this.getWidth() * lineSlope + (double) intercept);
        if (0.0F < rightY && rightY < (float) this.getHeight()) {
            this.points.add(new PointF((float) this.getWidth(), rightY));
        }

        // Bottom edge at y = height; the example gives 950, so (950,2000) is added and the list
        // ends as the left crossing, then the bottom one.
        double bottomX = (double) (this.getHeight() - intercept) / lineSlope;
        if (0.0D < bottomX && bottomX < (double) this.getWidth()) {
            this.points.add(new PointF((float) bottomX, (float) this.getHeight()));
        }

    }

    /**
     * Rise over run in screen pixels, where y grows downward; swapping the two points gives the
     * same result. Float division, so equal x values give an infinite slope, or NaN when both
     * points coincide.
     */
    public double slope(PointF start, PointF end) {
        float rise = start.y - end.y;
        float run = start.x - end.x;
        return (double) (rise / run);
    }

    /**
     * Direction from start to end by atan2 in screen coordinates, in radians from -pi to pi;
     * positive means end lies below start. Example: (0,0) to (0,10) gives pi/2.
     */
    public static double angleBetween(PointF start, PointF end) {
        return Math.atan2((double) (end.y - start.y), (double) (end.x - start.x));
    }

    /**
     * Called by the finish animation each frame; the redraw lets the corner circle grow visibly.
     */
    private void setCircleRadius(float radius) {
        this.circleRadius = radius;
        this.invalidate();
    }

    @Keep
    private void setPointAX(float x) {
        this.points.get(0).x = x;
        this.invalidate();
    }

    @Keep
    private void setPointAY(float y) {
        this.points.get(0).y = y;
        this.invalidate();
    }

    @Keep
    private void setPointBX(float x) {
        this.points.get(1).x = x;
        this.invalidate();
    }

    @Keep
    private void setPointBY(float y) {
        this.points.get(1).y = y;
        this.invalidate();
    }

    /**
     * Builds an animator property over one coordinate of points[index]. The point is looked up on
     * every get and set, so it follows whatever PointF sits at that index at the time, and each
     * set redraws the view.
     */
    private static Property<TouchImageDashView, Float> pointProperty(final int index, final boolean horizontal) {
        return new Property<TouchImageDashView, Float>(Float.class, "point") {
            @Override
            public Float get(TouchImageDashView view) {
                PointF point = view.points.get(index);
                return horizontal ? point.x : point.y;
            }

            @Override
            public void set(TouchImageDashView view, Float value) {
                PointF point = view.points.get(index);
                if (horizontal) {
                    point.x = value;
                } else {
                    point.y = value;
                }
                view.invalidate();
            }
        };
    }

    @Override
    public void playFinishAnimation() {
        if (this.circleAnimator == null) {
            // The property forwards to setCircleRadius. The animator is created at most once.
            // Once it is non-null, touch input is ignored and later calls do nothing.
            this.circleAnimator = ObjectAnimator.ofFloat(this, new Property<TouchImageDashView, Float>(Float.class, "circleRadius") {
                @Override
                public Float get(TouchImageDashView view) {
                    return view.circleRadius;
                }

                @Override
                public void set(TouchImageDashView view, Float value) {
                    view.setCircleRadius(value);
                }
            }, new float[]{0.0F, 2000.0F});
            this.circleAnimator.addListener(new FinishAnimatorListener(this));
            // The radius runs from 0 to 2000 px over 500 ms; onDraw centers the circle on the
            // bottom-right corner, so it spreads across the view from there.
            this.circleAnimator.setDuration(500L);
            this.circleAnimator.start();
        }
    }

    /**
     * Shows only side A. Does nothing until a line exists, meaning points and lineEnds are both
     * non-empty; otherwise notifies the inherited changeListener if set and redraws. While a side
     * flag stays set, onTouchEvent ignores input.
     */
    public void showSideA() {
        if (!this.points.isEmpty() && !this.lineEnds.isEmpty()) {
            this.sideAVisible = true;
            this.sideBVisible = false;
            if (this.changeListener != null) {
                this.changeListener.onChanged();
            }

            this.invalidate();
        }
    }

    /**
     * Same guard, notification and redraw as showSideA, for side B only.
     */
    public void showSideB() {
        if (!this.points.isEmpty() && !this.lineEnds.isEmpty()) {
            this.sideAVisible = false;
            this.sideBVisible = true;
            if (this.changeListener != null) {
                this.changeListener.onChanged();
            }

            this.invalidate();
        }
    }

    /**
     * Same guard and notification, with both flags set.
     */
    public void showBothSides() {
        if (!this.points.isEmpty() && !this.lineEnds.isEmpty()) {
            this.sideAVisible = true;
            this.sideBVisible = true;
            if (this.changeListener != null) {
                this.changeListener.onChanged();
            }

            this.invalidate();
        }
    }

    @Override
    public List<TouchRectangleView.RectItem> getRectList() {
        return null;
    }

    @Override
    public List<Point> getPointList() {
        // Only the first two points are used. Each is scaled from view pixels to the range and
        // rounded; with width 1000 and rangeWidth 98, x = 500 gives round(49.0) = 49.
        if (this.points != null && this.points.size() >= 2) {
            List<Point> list = new ArrayList();
            int startX = Math.round((float) this.rangeWidth * this.points.get(0).x / (float) this.getWidth());
            int startY = Math.round((float) this.rangeHeight * this.points.get(0).y / (float) this.getHeight());
            int endX = Math.round((float) this.rangeWidth * this.points.get(1).x / (float) this.getWidth());
            int endY = Math.round((float) this.rangeHeight * this.points.get(1).y / (float) this.getHeight());
            Point start = new Point(startX, startY);
            Point end = new Point(endX, endY);
            // The branches turn the two points into the four corners of a thin outline 1 or 2
            // units wide, chosen by the direction from start to end, and every case adds four
            // points. Start above-left of end: end and start are repeated 2 units lower.
            if (start.x < end.x && start.y < end.y) {
                list.add(0, start);
                list.add(1, end);
                list.add(2, new Point(end.x, end.y + 2));
                list.add(3, new Point(start.x, start.y + 2));
            } else if (start.x < end.x && start.y > end.y) {
                list.add(0, start);
                list.add(1, end);
                list.add(2, new Point(end.x, end.y + 2));
                list.add(3, new Point(start.x, start.y + 2));
            } else if (start.x > end.x && start.y < end.y) {
                list.add(0, start);
                list.add(1, new Point(start.x + 1, start.y + 1));
                list.add(2, new Point(end.x + 1, end.y + 1));
                list.add(3, end);
            } else if (start.x > end.x && start.y > end.y) {
                list.add(0, start);
                list.add(1, end);
                list.add(2, new Point(end.x + 1, end.y + 1));
                list.add(3, new Point(start.x + 1, start.y + 1));
            } else if (start.x == end.x) {
                if (start.y < end.y) {
                    list.add(0, start);
                    list.add(1, new Point(start.x + 2, start.y));
                    list.add(2, new Point(end.x + 2, end.y));
                    list.add(3, end);
                } else {
                    list.add(0, end);
                    list.add(1, new Point(end.x + 2, end.y));
                    list.add(2, new Point(start.x + 2, start.y));
                    list.add(3, start);
                }
            } else if (start.y == end.y) {
                list.add(0, start);
                list.add(1, end);
                list.add(2, new Point(end.x, end.y + 2));
                list.add(3, new Point(start.x, start.y + 2));
            }

            return list;
        } else {
            return null;
        }
    }

    @Override
    public void setRange(int width, int height) {
        // Example: setRange(100, 100) makes both fields 98.
        this.rangeWidth = width - 2;
        this.rangeHeight = height - 2;
    }

    @Override
    public void setMaxItemCount(int count) {
    }

    @Override
    public void setRect(List<TouchRectangleView.RectItem> list) {
    }

    /**
     * Loads points given in range units. Puts the point with the smaller y first, then scales
     * every point, not just two, to view pixels; with width 1000 and rangeWidth 98, x = 49 becomes
     * 500. A width or height of 0, as before layout, puts every point at 0 on that axis.
     */
    @Override
    public void setPoint(List<Point> list) {
        this.points.clear();
        // Changes the caller's list in place: its second element moves to the front.
        if (list.size() >= 2 && list.get(0).y > list.get(1).y) {
            list.add(0, list.remove(1));
        }

        Iterator<Point> iterator = list.iterator();

        while (iterator.hasNext()) {
            Point point = iterator.next();
            this.points.add(new PointF((float) point.x * (float) this.getWidth() / (float) this.rangeWidth, (float) point.y * (float) this.getHeight() / (float) this.rangeHeight));
        }

        this.lineEnds.clear();
        // Same PointF objects, not copies, so changing a point's coordinates changes both lists.
        this.lineEnds.addAll(this.points);
        this.invalidate();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // All input is ignored, though still consumed, while a side is shown or either animator
        // exists. Raw action codes are 0 down, 1 up, 2 move and 3 cancel; pointer down and up
        // actions of a second finger match no case.
        if (!this.sideBVisible && !this.sideAVisible && this.circleAnimator == null && this.snapAnimator == null) {
            switch (event.getAction()) {
            case 0:
                // A new touch discards the old line and starts from the down point; nothing is
                // redrawn until the first move.
                this.mode = 0;
                this.points.clear();
                this.lineEnds.clear();
                this.points.add(new PointF(event.getX(), event.getY()));
                break;
            case 1:
            case 3:
                this.mode = 1;
                // Put the leftmost point first, and likewise the leftmost line end, so each point
                // snaps to the end on its own side.
                if (this.points.size() >= 2 && this.points.get(0).x > this.points.get(1).x) {
                    this.points.add(0, this.points.remove(1));
                }

                if (this.lineEnds.size() >= 2 && this.lineEnds.get(0).x > this.lineEnds.get(1).x) {
                    this.lineEnds.add(0, this.lineEnds.remove(1));
                }

                // Snap the drawn points to the ends of the extended line
                if (this.points.size() >= 2 && this.lineEnds.size() >= 2) {
                    // Each property writes one coordinate of a drawn point and redraws.
                    // None of these animators sets a duration,
                    // so all four run with the same default. Only the last one is kept and given
                    // the listener, so it stands for the whole snap.
                    ObjectAnimator.ofFloat(this, pointProperty(0, true), new float[]{this.points.get(0).x, this.lineEnds.get(0).x}).start();
                    ObjectAnimator.ofFloat(this, pointProperty(0, false), new float[]{this.points.get(0).y, this.lineEnds.get(0).y}).start();
                    ObjectAnimator.ofFloat(this, pointProperty(1, true), new float[]{this.points.get(1).x, this.lineEnds.get(1).x}).start();
                    this.snapAnimator = ObjectAnimator.ofFloat(this, pointProperty(1, false), new float[]{this.points.get(1).y, this.lineEnds.get(1).y});
                    this.snapAnimator.addListener(new SnapAnimatorListener(this));
                    this.snapAnimator.start();
                }
                break;
            case 2:
                this.mode = 2;
                // The first move adds the second point and later moves replace it, so the down
                // point stays fixed.
                if (this.points.size() <= 1) {
                    this.points.add(new PointF(event.getX(), event.getY()));
                } else {
                    this.points.set(1, new PointF(event.getX(), event.getY()));
                }

                // Reached only when the move found points empty, as when no down point was
                // recorded.
                if (this.points.size() < 2) {
                    return true;
                }

                PointF start = this.points.get(0);
                PointF end = this.points.get(1);
                float midX = (start.x + end.x) / 2.0F;
                float midY = (start.y + end.y) / 2.0F;
                double angle = angleBetween(start, end);
                this.lineEnds.clear();
                // Each line end lies 1920 px from the midpoint along the drawn direction. Example:
                // (100,100) to (200,100) has midpoint (150,100) and angle 0, giving ends
                // (-1770,100) and (2070,100).
                this.lineEnds.add(new PointF(midX - (float) Math.cos(angle) * 1920.0F, midY - (float) Math.sin(angle) * 1920.0F));
                this.lineEnds.add(new PointF(midX + (float) Math.cos(angle) * 1920.0F, midY + (float) Math.sin(angle) * 1920.0F));
                if (this.lineEnds.size() >= 2 && this.lineEnds.get(0).x > this.lineEnds.get(1).x) {
                    this.lineEnds.add(0, this.lineEnds.remove(1));
                }

                this.invalidate();
            }
        }

        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing of the line is drawn until lineEnds has two entries, which comes after a first
        // move or a setPoint with two or more points.
        if (this.lineEnds.size() >= 2) {
            canvas.drawLine(this.lineEnds.get(0).x, this.lineEnds.get(0).y, this.lineEnds.get(1).x, this.lineEnds.get(1).y, this.dashPaint);

            // Shading and labels appear only when idle, never during a drag.
            if (this.mode == 1) {
                // Reorders points by x while drawing; reads two points, which exist whenever
                // lineEnds has two from touch or setPoint.
                if (this.points.size() >= 2 && this.points.get(0).x > this.points.get(1).x) {
                    this.points.add(0, this.points.remove(1));
                }

                PointF first = this.points.get(0);
                PointF second = this.points.get(1);
                // Side A shading is a 3840 px band along the line, from 5 px to 2000 px out along
                // the normal. The normal rule, adding pi/2 when angle > 0 and otherwise
                // subtracting it, always gives a cosine of 0 or less, so side A lies toward
                // smaller x; for angle 0 the normal is -pi/2, pointing up.
                if (this.sideAVisible) {
                    float midX = (first.x + second.x) / 2.0F;
                    float midY = (first.y + second.y) / 2.0F;
                    double angle = angleBetween(first, second);
                    System.out.println(Math.toDegrees(angle));
                    PointF lineStart = new PointF(midX - (float) Math.cos(angle) * 1920.0F, midY - (float) Math.sin(angle) * 1920.0F);
                    PointF lineEnd = new PointF(midX + (float) Math.cos(angle) * 1920.0F, midY + (float) Math.sin(angle) * 1920.0F);
                    Path path = new Path();
                    double normal;
                    if (angle > 0.0D) {
                        normal = angle + 1.5707963267948966D;
                    } else {
                        normal = angle - 1.5707963267948966D;
                    }

                    path.moveTo(lineStart.x + 5.0F * (float) Math.cos(normal), lineStart.y + 5.0F * (float) Math.sin(normal));
                    path.lineTo(lineEnd.x + 5.0F * (float) Math.cos(normal), lineEnd.y + 5.0F * (float) Math.sin(normal));
                    path.lineTo(lineEnd.x + 2000.0F * (float) Math.cos(normal), lineEnd.y + 2000.0F * (float) Math.sin(normal));
                    path.lineTo(lineStart.x + 2000.0F * (float) Math.cos(normal), lineStart.y + 2000.0F * (float) Math.sin(normal));
                    path.close();
                    this.getPaint().setColor(this.fillColorA);
                    canvas.drawPath(path, this.getPaint());
                }

                // Side B uses the opposite normal, so it covers the side toward larger x, or the
                // lower side of a horizontal line.
                if (this.sideBVisible) {
                    float midX = (first.x + second.x) / 2.0F;
                    float midY = (first.y + second.y) / 2.0F;
                    double angle = angleBetween(first, second);
                    PointF lineStart = new PointF(midX - (float) Math.cos(angle) * 1920.0F, midY - (float) Math.sin(angle) * 1920.0F);
                    PointF lineEnd = new PointF(midX + (float) Math.cos(angle) * 1920.0F, midY + (float) Math.sin(angle) * 1920.0F);
                    Path path = new Path();
                    double normal;
                    if (angle > 0.0D) {
                        normal = angle - 1.5707963267948966D;
                    } else {
                        normal = angle + 1.5707963267948966D;
                    }

                    path.moveTo(lineStart.x + 5.0F * (float) Math.cos(normal), lineStart.y + 5.0F * (float) Math.sin(normal));
                    path.lineTo(lineEnd.x + 5.0F * (float) Math.cos(normal), lineEnd.y + 5.0F * (float) Math.sin(normal));
                    path.lineTo(lineEnd.x + 2000.0F * (float) Math.cos(normal), lineEnd.y + 2000.0F * (float) Math.sin(normal));
                    path.lineTo(lineStart.x + 2000.0F * (float) Math.cos(normal), lineStart.y + 2000.0F * (float) Math.sin(normal));
                    path.close();
                    this.getPaint().setColor(this.fillColorB);
                    canvas.drawPath(path, this.getPaint());
                }

                // Label A sits 150 px from the midpoint on side A, with its left baseline at that
                // point.
                if (this.sideAVisible) {
                    PointF start = this.points.get(0);
                    PointF end = this.points.get(1);
                    float midX = (start.x + end.x) / 2.0F;
                    float midY = (start.y + end.y) / 2.0F;
                    double normal;
                    if (angleBetween(start, end) > 0.0D) {
                        normal = angleBetween(start, end) + 1.5707963267948966D;
                    } else {
                        normal = angleBetween(start, end) - 1.5707963267948966D;
                    }

                    float textX = midX + 150.0F * (float) Math.cos(normal);
                    float textY = midY + 150.0F * (float) Math.sin(normal);
                    PointF textPoint = new PointF(textX, textY);
                    canvas.drawText("A", textPoint.x, textPoint.y, this.textPaint);
                }

                if (this.sideBVisible) {
                    PointF start = this.points.get(0);
                    PointF end = this.points.get(1);
                    float midX = (start.x + end.x) / 2.0F;
                    float midY = (start.y + end.y) / 2.0F;
                    double normal;
                    if (angleBetween(start, end) > 0.0D) {
                        normal = angleBetween(start, end) - 1.5707963267948966D;
                    } else {
                        normal = angleBetween(start, end) + 1.5707963267948966D;
                    }

                    // B is shifted left by half its width and down by half its height, so the
                    // glyph is centered on its anchor.
                    float textX = midX + 150.0F * (float) Math.cos(normal) - (float) this.textWidth;
                    float textY = midY + 150.0F * (float) Math.sin(normal) + (float) this.textHeight;
                    PointF textPoint = new PointF(textX, textY);
                    canvas.drawText("B", textPoint.x, textPoint.y, this.textPaint);
                }
            }
        }

        // Two 10 px strokes lie 5 px to either side of the segment between the points: blue on
        // side A and teal on side B. linePaint returns to white afterwards.
        if (this.points.size() >= 2) {
            PointF first = this.points.get(0);
            PointF second = this.points.get(1);
            double normal;
            if (angleBetween(first, second) > 0.0D) {
                normal = angleBetween(first, second) + 1.5707963267948966D;
            } else {
                normal = angleBetween(first, second) - 1.5707963267948966D;
            }

            this.linePaint.setColor(Color.parseColor("#1A93DB"));
            canvas.drawLine((float) ((double) first.x + 5.0D * Math.cos(normal)), first.y + 5.0F * (float) Math.sin(normal), second.x + 5.0F * (float) Math.cos(normal), second.y + 5.0F * (float) Math.sin(normal), this.linePaint);
            this.linePaint.setColor(Color.parseColor("#15B6A5"));
            canvas.drawLine((float) ((double) first.x - 5.0D * Math.cos(normal)), first.y - 5.0F * (float) Math.sin(normal), second.x - 5.0F * (float) Math.cos(normal), second.y - 5.0F * (float) Math.sin(normal), this.linePaint);
            this.linePaint.setColor(-1);
            // During a drag each end gets a handle: a blue disc of radius 20 under a white disc of
            // radius 15, leaving a 5 px blue ring.
            if (this.mode == 2) {
                this.linePaint.setColor(Color.parseColor("#1A93DB"));
                canvas.drawCircle(first.x, first.y, 20.0F, this.linePaint);
                canvas.drawCircle(second.x, second.y, 20.0F, this.linePaint);
                this.linePaint.setColor(-1);
                canvas.drawCircle(first.x, first.y, 15.0F, this.linePaint);
                canvas.drawCircle(second.x, second.y, 15.0F, this.linePaint);
            }

            // The arrow appears only while a side is shown, and it is centered on the stretch of
            // line inside the view, not on the drawn points.
            if (this.points.size() >= 2 && this.lineEnds.size() >= 2 && (this.sideAVisible || this.sideBVisible)) {
                // Where the line crosses the view's edges
                List<PointF> edgePoints = new ArrayList();
                PointF start = this.points.get(0);
                PointF end = this.points.get(1);
                double lineSlope = this.slope(start, end);
                int intercept = (int) (start.y - start.x * lineSlope);
                // Same edge test as getTruePoint, but into a local list, so points is left
                // unchanged.
                if (intercept > 0 && intercept < this.getHeight()) {
                    edgePoints.add(new PointF(0.0F, (float) intercept));
                }

                double topX = (double) (-intercept) / lineSlope;
                if (0.0D < topX && topX < (double) this.getWidth()) {
                    edgePoints.add(new PointF((float) topX, 0.0F));
                }

                float rightY = (float) ((double) this.getWidth() * lineSlope + (double) intercept);
                if (0.0F < rightY && rightY < (float) this.getHeight()) {
                    edgePoints.add(new PointF((float) this.getWidth(), rightY));
                }

                double bottomX = (double) (this.getHeight() - intercept) / lineSlope;
                if (0.0D < bottomX && bottomX < (double) this.getWidth()) {
                    edgePoints.add(new PointF((float) bottomX, (float) this.getHeight()));
                }

                // Needs two crossings; the first two found, in the order left, top, right, bottom,
                // set the arrow center.
                if (edgePoints.size() >= 2) {
                    PointF edgeA = edgePoints.get(0);
                    PointF edgeB = edgePoints.get(1);
                    PointF center = new PointF((edgeA.x + edgeB.x) / 2.0F, (edgeA.y + edgeB.y) / 2.0F);
                    double arrowNormal = angleBetween(start, end);
                    if (arrowNormal > 0.0D) {
                        arrowNormal += 1.5707963267948966D;
                    } else {
                        arrowNormal -= 1.5707963267948966D;
                    }

                    // tipA is 80 px toward side A and tipB 80 px toward side B; a dashed white
                    // line joins them across the line.
                    PointF tipA = new PointF(center.x + 80.0F * (float) Math.cos(arrowNormal), center.y + 80.0F * (float) Math.sin(arrowNormal));
                    PointF tipB = new PointF(center.x - 80.0F * (float) Math.cos(arrowNormal), center.y - 80.0F * (float) Math.sin(arrowNormal));
                    this.linePaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 15.0F}, 0.0F));
                    canvas.drawLine(tipA.x, tipA.y, tipB.x, tipB.y, this.linePaint);
                    // Clearing the dash keeps later strokes with linePaint solid.
                    this.linePaint.setPathEffect(null);
                    // Arrow heads pointing to the selected sides
                    if (this.sideAVisible) {
                        // Angle from the tip back to the center; two 30 px arms at 45 degrees
                        // either side of it form a head that points away from the line.
                        double headAngle = angleBetween(tipA, center);
                        double leftAngle = headAngle - 0.7853981633974483D;
                        canvas.drawLine(tipA.x, tipA.y, tipA.x + 30.0F * (float) Math.cos(leftAngle), tipA.y + 30.0F * (float) Math.sin(leftAngle), this.linePaint);
                        double rightAngle = headAngle + 0.7853981633974483D;
                        canvas.drawLine(tipA.x, tipA.y, tipA.x + 30.0F * (float) Math.cos(rightAngle), tipA.y + 30.0F * (float) Math.sin(rightAngle), this.linePaint);
                    }

                    if (this.sideBVisible) {
                        double headAngle = angleBetween(tipB, center);
                        double leftAngle = headAngle - 0.7853981633974483D;
                        canvas.drawLine(tipB.x, tipB.y, tipB.x + 30.0F * (float) Math.cos(leftAngle), tipB.y + 30.0F * (float) Math.sin(leftAngle), this.linePaint);
                        double rightAngle = headAngle + 0.7853981633974483D;
                        canvas.drawLine(tipB.x, tipB.y, tipB.x + 30.0F * (float) Math.cos(rightAngle), tipB.y + 30.0F * (float) Math.sin(rightAngle), this.linePaint);
                    }
                }
            }
        }

        // Drawn last, over everything else, and centered on the bottom-right corner.
        canvas.drawCircle((float) this.getWidth(), (float) this.getHeight(), this.circleRadius, this.circlePaint);
    }

    /**
     * Static bridges let code outside the class run the private getTruePoint and read or set
     * state; each assign method returns the value it stores.
     */
    public static void refreshTruePoint(TouchImageDashView view) {
        view.getTruePoint();
    }

    public static List lineEndsOf(TouchImageDashView view) {
        return view.lineEnds;
    }

    /**
     * Sets the radius without the redraw that setCircleRadius does.
     */
    public static float assignCircleRadius(TouchImageDashView view, float radius) {
        view.circleRadius = radius;
        return radius;
    }

    /**
     * Sets a side flag directly, without the guard, listener call or redraw of the show methods.
     */
    public static boolean assignSideBVisible(TouchImageDashView view, boolean visible) {
        view.sideBVisible = visible;
        return visible;
    }

    public static boolean assignSideAVisible(TouchImageDashView view, boolean visible) {
        view.sideAVisible = visible;
        return visible;
    }

    public static ObjectAnimator assignCircleAnimator(TouchImageDashView view, ObjectAnimator animator) {
        view.circleAnimator = animator;
        return animator;
    }
}
