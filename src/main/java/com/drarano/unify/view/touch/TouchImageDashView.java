/*
 * Lets the user drag one straight line across the view, stretches it to a long dashed guide, and
 * then shades either or both sides of it with labels and arrowheads. A drag records two endpoints
 * in points, and targetPoints holds a 1920-pixel extension each way from their midpoint. On
 * release, animators move each endpoint onto its extension, and touch input is locked while they
 * run. The showFirstArrow/showSecondArrow methods pick the highlighted side, and onDraw rebuilds
 * every shape from points, targetPoints, the two flags and touchState. setPoint and getPointList
 * convert lines to and from a sampleWidth × sampleHeight grid.
 */
package com.drarano.unify.view.touch;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import app.touch.BaseTouchView;
import app.touch.RectItem;
import app.touch.ViewAnimatorListener;

public class TouchImageDashView extends BaseTouchView {
    /**
     * The values do not follow the order of the stages: a gesture moves from INIT (0) to DRAWING
     * (2) on the first move and then to DRAWING_FINISH (1) on release.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_DRAWING = 2;
    private static final int STATUS_DRAWING_FINISH = 1;

    /**
     * Half the width and height of the text bounds of "B" at the label size, used to centre the
     * "B" label on its anchor point; the "A" label gets no such shift.
     */
    public final int labelOffsetX;
    public final int labelOffsetY;
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill colours for the shaded regions on the first and second side of the line; the 8-digit
     * strings carry an alpha byte below full, so the image beneath stays visible.
     */
    public final int firstFillColor;
    public final int secondFillColor;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The two endpoints of the line in view pixels; onDraw and the release handler reorder them so
     * index 0 has the smaller x.
     */
    public final ArrayList<PointF> points = new ArrayList<>(2);
    /**
     * While either flag is true, onTouchEvent swallows every gesture, so the line can no longer be
     * redrawn.
     */
    public boolean showFirstArrow = false;
    public boolean showSecondArrow = false;
    /**
     * Starts at the finished state, so a line loaded through setPoint is drawn with fills and
     * labels without any touch.
     */
    public int touchState = STATUS_DRAWING_FINISH;
    /**
     * Size of the grid that setPoint reads from and getPointList writes to; with the default 100,
     * a sample x of 50 on a 1080-pixel-wide view maps to 540.
     */
    public int sampleWidth = 100;
    public int sampleHeight = 100;
    /**
     * The long dashed guide through the line's midpoint; it is also the destination of the
     * endpoint animations on release.
     */
    public final ArrayList<PointF> targetPoints = new ArrayList<>();
    /**
     * Radius of the disc drawn at the bottom-right corner; at 0 nothing visible is drawn.
     */
    public float circleRadius = 0;
    /**
     * While either animator field is non-null, onTouchEvent ignores input.
     */
    public ObjectAnimator circleAnimator;
    public ObjectAnimator pointBAnimator;

    @Override
    public void setPoint(List<Point> allPoint) {
        // Points are scaled with getWidth()/getHeight(), so before layout (size 0) every point
        // lands on (0, 0).
        points.clear();
        // Puts the point with the smaller y first by reordering the caller's own list; onDraw
        // later reorders by x once touchState is finished.
        if (allPoint.size() >= 2) {
            if (allPoint.get(0).y > allPoint.get(1).y) {
                allPoint.add(0, allPoint.remove(1));
            }
        }
        for (Point p : allPoint) {
            points.add(new PointF((float) p.x * getWidth() / sampleWidth, (float) p.y * getHeight() / sampleHeight));
        }
        // addAll stores the same PointF objects, so points and targetPoints share them until a
        // touch replaces either list.
        targetPoints.clear();
        targetPoints.addAll(points);
        invalidate();
    }

    @Override
    public List<Point> getPointList() {
        if (points != null && points.size() >= 2) {
            ArrayList<Point> result = new ArrayList<>();
            // Scales pixels back to the sample grid and rounds; on a 1000-pixel-wide view with
            // sampleWidth 100, x = 456 gives 45.6, which rounds to 46.
            int startX = Math.round(points.get(0).x * sampleWidth / getWidth());
            int startY = Math.round(points.get(0).y * sampleHeight / getHeight());
            int endX = Math.round(points.get(1).x * sampleWidth / getWidth());
            int endY = Math.round(points.get(1).y * sampleHeight / getHeight());
            Point pointStart = new Point(startX, startY);
            Point pointEnd = new Point(endX, endY);
            // Every direction case adds exactly four corners of a thin quad along the line, offset
            // by 1 or 2 grid units; for example, start (10,20) and end (60,70) give (10,20),
            // (60,70), (60,72), (10,22).
            if (pointStart.x < pointEnd.x && pointStart.y < pointEnd.y) {
                result.add(0, pointStart);
                result.add(1, pointEnd);
                result.add(2, new Point(pointEnd.x, pointEnd.y + 2));
                result.add(3, new Point(pointStart.x, pointStart.y + 2));
            } else if (pointStart.x < pointEnd.x && pointStart.y > pointEnd.y) {
                result.add(0, pointStart);
                result.add(1, pointEnd);
                result.add(2, new Point(pointEnd.x, pointEnd.y + 2));
                result.add(3, new Point(pointStart.x, pointStart.y + 2));
            } else if (pointStart.x > pointEnd.x && pointStart.y < pointEnd.y) {
                // When x falls and y rises, both extra corners are shifted diagonally by (1,1),
                // and the end point is placed last instead of second.
                result.add(0, pointStart);
                result.add(1, new Point(pointStart.x + 1, pointStart.y + 1));
                result.add(2, new Point(pointEnd.x + 1, pointEnd.y + 1));
                result.add(3, pointEnd);
            } else if (pointStart.x > pointEnd.x && pointStart.y > pointEnd.y) {
                result.add(0, pointStart);
                result.add(1, pointEnd);
                result.add(2, new Point(pointEnd.x + 1, pointEnd.y + 1));
                result.add(3, new Point(pointStart.x + 1, pointStart.y + 1));
            } else if (pointStart.x == pointEnd.x) {
                if (pointStart.y < pointEnd.y) {
                    result.add(0, pointStart);
                    result.add(1, new Point(pointStart.x + 2, pointStart.y));
                    result.add(2, new Point(pointEnd.x + 2, pointEnd.y));
                    result.add(3, pointEnd);
                } else {
                    result.add(0, pointEnd);
                    result.add(1, new Point(pointEnd.x + 2, pointEnd.y));
                    result.add(2, new Point(pointStart.x + 2, pointStart.y));
                    result.add(3, pointStart);
                }
            } else if (pointStart.y == pointEnd.y) {
                result.add(0, pointStart);
                result.add(1, pointEnd);
                result.add(2, new Point(pointEnd.x, pointEnd.y + 2));
                result.add(3, new Point(pointStart.x, pointStart.y + 2));
            }
            return result;
        } else {
            // With fewer than two endpoints no line exists, and the caller gets null rather than
            // an empty list.
            return null;
        }
    }

    /**
     * This view handles a single line, not rectangles: setRect and setMaxItemCount ignore their
     * arguments, and getRectList always returns null.
     */
    @Override
    public void setRect(List<RectItem> rects) {
    }

    @Override
    public void setMaxItemCount(int number) {
    }

    @Override
    public List<RectItem> getRectList() {
        return null;
    }

    /**
     * Static entry to the private getTruePoint; the view must already hold at least two points, or
     * points.get throws.
     */
    public static void refreshTruePoint(TouchImageDashView view) {
        view.getTruePoint();
    }

    /**
     * Redraws the finished line and tells the selected-done listener, if any, that a line is
     * drawn.
     */
    public final void refresh() {
        invalidate();
        if (selectedDoneListener != null) {
            selectedDoneListener.onSelectDone();
        }
    }

    public TouchImageDashView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The line paint has no style set, so it keeps Paint's default FILL, which makes the
        // endpoint handles drawn with it in onDraw solid discs.
        linePaint.setStrokeWidth(10);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // 15-pixel dashes with 15-pixel gaps for the target guide.
        dashPaint.setStrokeWidth(5);
        dashPaint.setColor(Color.parseColor("#1A93DB"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{15, 15}, 0));

        circlePaint.setColor(Color.argb(255, 0, 176, 208));

        labelPaint.setTextSize(50);
        labelPaint.setColor(Color.WHITE);

        // Measures "B" once here so that onDraw can centre that label without measuring on every
        // frame.
        Rect text = new Rect();
        labelPaint.getTextBounds("B", 0, 1, text);
        labelOffsetX = text.width() / 2;
        labelOffsetY = text.height() / 2;

        firstFillColor = Color.parseColor("#9969B3DF");
        secondFillColor = Color.parseColor("#9978D7CD");
    }

    /**
     * Created on first use by getPaint and shared by both fills; each caller sets its colour just
     * before drawing.
     */
    public Paint fillPaint;

    private Paint getPaint() {
        if (fillPaint != null)
            return fillPaint;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        return fillPaint;
    }

    /**
     * Replaces the two endpoints with the points where the infinite line through them crosses the
     * view's edges. Edges are tested in the order left, top, right, bottom, and strict bounds skip
     * corners. The list can end with fewer than two points when the line misses the view or passes
     * through a corner.
     */
    private void getTruePoint() {
        PointF a = points.get(0);
        PointF b = points.get(1);

        // k is the slope; null marks a vertical line, which becomes a full-height segment, and 0
        // marks a horizontal one, which becomes a full-width segment.
        Float k = (a.x - b.x) == 0 ? null : (a.y - b.y) / (a.x - b.x);
        points.clear();
        if (k == null) {
            points.add(new PointF(a.x, 0));
            points.add(new PointF(a.x, getHeight()));
        } else if (k == 0) {
            points.add(new PointF(0, a.y));
            points.add(new PointF(getWidth(), a.y));
        } else {
            // Intercept at x = 0, truncated to int. For example, in a 1000×2000 view, a =
            // (100,300) and b = (300,700) give k = 2 and b1 = 100, so the new points are (0,100)
            // on the left edge and (950,2000) on the bottom edge.
            int b1 = (int) (a.y - k * a.x);
            if (0 < b1 && b1 < getHeight()) {
                points.add(new PointF(0, b1));
            }
            if (0 < (-b1) / k && (-b1) / k < getWidth()) {
                points.add(new PointF((-b1) / k, 0));
            }
            if (0 < (getWidth() * k + b1) && (getWidth() * k + b1) < getHeight()) {
                points.add(new PointF(getWidth(), getWidth() * k + b1));
            }
            if (0 < (getHeight() - b1) / k && (getHeight() - b1) / k < getWidth()) {
                points.add(new PointF((getHeight() - b1) / k, getHeight()));

            }
        }
    }

    /**
     * Setter named for the "circleRadius" property that startCircleAnimation animates; it redraws
     * on every change.
     */
    private void setCircleRadius(float radius) {
        this.circleRadius = radius;
        invalidate();
    }

    /**
     * The four setters below move one coordinate of endpoint A or B in place and redraw; their
     * names match the property names used by the release animators in onTouchEvent.
     */
    @Keep
    private void setPointAX(float ax) {
        points.get(0).x = ax;
        invalidate();
    }

    @Keep
    private void setPointAY(float ay) {
        points.get(0).y = ay;
        invalidate();
    }

    @Keep
    private void setPointBX(float bx) {
        points.get(1).x = bx;
        invalidate();
    }

    @Keep
    private void setPointBY(float by) {
        points.get(1).y = by;
        invalidate();
    }

    /**
     * Shades and labels only the first side. It does nothing until both a line and its target
     * exist, and it notifies the listener's onChanged before the redraw.
     */
    public final void showFirstArrow() {
        if (!points.isEmpty() && !targetPoints.isEmpty()) {
            showFirstArrow = true;
            showSecondArrow = false;
            if (selectedDoneListener != null) {
                selectedDoneListener.onChanged();
            }
            invalidate();
        }
    }

    /**
     * Same guard and notification as showFirstArrow, but it highlights only the opposite side.
     */
    public final void showSecondArrow() {
        if (!points.isEmpty() && !targetPoints.isEmpty()) {
            showFirstArrow = false;
            showSecondArrow = true;
            if (selectedDoneListener != null) {
                selectedDoneListener.onChanged();
            }
            invalidate();
        }
    }

    /**
     * Highlights both sides at once with the same guard and notification.
     */
    public final void showBothArrows() {
        if (!points.isEmpty() && !targetPoints.isEmpty()) {
            showFirstArrow = true;
            showSecondArrow = true;
            if (selectedDoneListener != null) {
                selectedDoneListener.onChanged();
            }
            invalidate();
        }
    }

    /**
     * Grows the corner disc from radius 0 to 2000 over 500 ms; it returns at once while
     * circleAnimator is already set, and a non-null animator also blocks touch.
     */
    public final void startCircleAnimation() {
        if (circleAnimator != null) {
            return;
        }
        circleAnimator = ObjectAnimator.ofFloat(this, "circleRadius", 0, 2000);
        circleAnimator.addListener(new ViewAnimatorListener(this, 1));
        circleAnimator.setDuration(500);
        circleAnimator.start();
    }

    /**
     * Calculate angle between two points
     *
     * @param pt1 first point
     * @param pt2 second point
     * @return angle in RADIAN
     */
    public static double angleBetween(PointF pt1, PointF pt2) {
        // Screen y grows downward, so a positive result means pt2 lies below pt1; for example,
        // (0,0) to (0,10) gives π/2.
        return Math.atan2(pt2.y - pt1.y, pt2.x - pt1.x);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw dashes target
        if (targetPoints.size() >= 2) {
            // The dashed guide is drawn in every state once two target points exist, under all
            // other shapes.
            canvas.drawLine(
                    targetPoints.get(0).x, targetPoints.get(0).y,
                    targetPoints.get(1).x, targetPoints.get(1).y,
                    dashPaint
            );
            int label_offset = 150;
            //draw arrows target
            if (touchState == STATUS_DRAWING_FINISH) {
                // This return skips the line, indicator and corner disc for the frame, not only
                // the fills.
                if (points.size() < 2) {
                    return;
                }
                // Sorting by x here changes the view's state during drawing; it keeps
                // angleBetween(A, B) within [-π/2, π/2], so the side choices below stay
                // consistent.
                if (points.get(0).x > points.get(1).x) {
                    points.add(0, points.remove(1));
                }
                PointF pointA = points.get(0);
                PointF pointB = points.get(1);

                float maxSize = 1920;

                // draw the trapezoid target
                if (showFirstArrow) {
                    // Both fills are built around the midpoint of the current endpoints, not of
                    // the target.
                    float pointX = (pointA.x + pointB.x) / 2;
                    float pointY = (pointA.y + pointB.y) / 2;

                    double angle = angleBetween(pointA, pointB);
                    System.out.println(Math.toDegrees(angle));

                    // point1 and point2 lie 1920 pixels before and after the midpoint along the
                    // line, so the filled band spans past any normal view width.
                    PointF point1 = new PointF(pointX - (float) Math.cos(angle) * maxSize, pointY - (float) Math.sin(angle) * maxSize);
                    PointF point2 = new PointF(pointX + (float) Math.cos(angle) * maxSize, pointY + (float) Math.sin(angle) * maxSize);
                    Path trapezoid = new Path();
                    // Choosing +90° for positive angles and −90° otherwise gives the first side:
                    // above for a horizontal line (angle 0 → −π/2) and left for a vertical one
                    // (±π/2 → ±π).
                    double perpendicularAngle = angle > 0 ? angle + Math.PI / 2 : angle - Math.PI / 2;

                    trapezoid.moveTo(
                            point1.x + (float) Math.cos(perpendicularAngle) * 5,
                            point1.y + (float) Math.sin(perpendicularAngle) * 5
                    );
                    trapezoid.lineTo(
                            point2.x + (float) Math.cos(perpendicularAngle) * 5,
                            point2.y + (float) Math.sin(perpendicularAngle) * 5
                    );
                    // The quad runs from 5 pixels off the line, which leaves the coloured stroke
                    // uncovered, out to 2000 pixels, so it fills that whole side of the view.
                    trapezoid.lineTo(
                            point2.x + (float) Math.cos(perpendicularAngle) * 2000,
                            point2.y + (float) Math.sin(perpendicularAngle) * 2000
                    );
                    trapezoid.lineTo(
                            point1.x + (float) Math.cos(perpendicularAngle) * 2000,
                            point1.y + (float) Math.sin(perpendicularAngle) * 2000
                    );
                    trapezoid.close();
                    getPaint().setColor(firstFillColor);
                    canvas.drawPath(trapezoid, getPaint());
                }
                if (showSecondArrow) {
                    float pointX = (pointA.x + pointB.x) / 2;
                    float pointY = (pointA.y + pointB.y) / 2;

                    double angle = angleBetween(pointA, pointB);

                    PointF point1 = new PointF(pointX - (float) Math.cos(angle) * maxSize, pointY - (float) Math.sin(angle) * maxSize);
                    PointF point2 = new PointF(pointX + (float) Math.cos(angle) * maxSize, pointY + (float) Math.sin(angle) * maxSize);
                    Path trapezoid = new Path();
                    // The opposite choice of perpendicular puts the second fill on the other side
                    // of the line from the first.
                    double perpendicularAngle = angle > 0 ? angle - Math.PI / 2 : angle + Math.PI / 2;
                    trapezoid.moveTo(
                            point1.x + (float) Math.cos(perpendicularAngle) * 5,
                            point1.y + (float) Math.sin(perpendicularAngle) * 5
                    );
                    trapezoid.lineTo(
                            point2.x + (float) Math.cos(perpendicularAngle) * 5,
                            point2.y + (float) Math.sin(perpendicularAngle) * 5
                    );
                    trapezoid.lineTo(
                            point2.x + (float) Math.cos(perpendicularAngle) * 2000,
                            point2.y + (float) Math.sin(perpendicularAngle) * 2000
                    );
                    trapezoid.lineTo(
                            point1.x + (float) Math.cos(perpendicularAngle) * 2000,
                            point1.y + (float) Math.sin(perpendicularAngle) * 2000
                    );
                    trapezoid.close();
                    getPaint().setColor(secondFillColor);
                    canvas.drawPath(trapezoid, getPaint());
                }
                //draw the side labels
                if (showFirstArrow) {
                    // "A" is placed 150 pixels out on the first side, along the same perpendicular
                    // as the first fill.
                    PointF startPoint = points.get(0);
                    PointF endPoint = points.get(1);
                    float middleX = (startPoint.x + endPoint.x) / 2;
                    float middleY = (startPoint.y + endPoint.y) / 2;
                    double angle = angleBetween(startPoint, endPoint);
                    double anotherAngle = angle > 0 ? angle + Math.PI / 2 : angle - Math.PI / 2;
                    PointF newMiddlePoint = new PointF(
                            middleX + (float) Math.cos(anotherAngle) * label_offset,
                            middleY + (float) Math.sin(anotherAngle) * label_offset
                    );
                    canvas.drawText("A", newMiddlePoint.x, newMiddlePoint.y, labelPaint);
                }
                if (showSecondArrow) {
                    PointF startPoint = points.get(0);
                    PointF endPoint = points.get(1);
                    float middleX = (startPoint.x + endPoint.x) / 2;
                    float middleY = (startPoint.y + endPoint.y) / 2;
                    double angle = angleBetween(startPoint, endPoint);
                    // "B" goes 150 pixels out on the second side and is shifted left and down by
                    // half its text size, so the glyph centres on that point.
                    double anotherAngle = angle > 0 ? angle - Math.PI / 2 : angle + Math.PI / 2;
                    PointF newMiddlePoint = new PointF(
                            middleX + (float) Math.cos(anotherAngle) * label_offset - labelOffsetX,
                            middleY + (float) Math.sin(anotherAngle) * label_offset + labelOffsetY
                    );
                    canvas.drawText("B", newMiddlePoint.x, newMiddlePoint.y, labelPaint);
                }
            }
        }
        //draw lines
        if (points.size() >= 2) {
            //draw two parallel lines in different colors
            PointF firstPoint = points.get(0);
            // The stroke is drawn as two 10-pixel lines offset 5 pixels to either side: blue on
            // the first side and teal on the second, matching the order of the fills.
            PointF secondPoint = points.get(1);
            double angle = angleBetween(firstPoint, secondPoint);
            double anotherAngle = angle > 0 ? angle + Math.PI / 2 : angle - Math.PI / 2;

            linePaint.setColor(Color.parseColor("#1A93DB"));
            canvas.drawLine(
                    (float) (firstPoint.x + Math.cos(anotherAngle) * 5),
                    firstPoint.y + (float) Math.sin(anotherAngle) * 5,
                    secondPoint.x + (float) Math.cos(anotherAngle) * 5,
                    secondPoint.y + (float) Math.sin(anotherAngle) * 5,
                    linePaint
            );

            linePaint.setColor(Color.parseColor("#15B6A5"));
            canvas.drawLine(
                    (float) (firstPoint.x - Math.cos(anotherAngle) * 5),
                    firstPoint.y - (float) Math.sin(anotherAngle) * 5,
                    secondPoint.x - (float) Math.cos(anotherAngle) * 5,
                    secondPoint.y - (float) Math.sin(anotherAngle) * 5,
                    linePaint
            );
            //drawPoint
            linePaint.setColor(Color.WHITE);
            // While dragging, each endpoint gets a handle: a 20-pixel blue disc with a 15-pixel
            // white disc on top, which reads as a blue ring.
            if (touchState == STATUS_DRAWING) {
                linePaint.setColor(Color.parseColor("#1A93DB"));
                canvas.drawCircle(firstPoint.x, firstPoint.y, 20, linePaint);
                canvas.drawCircle(secondPoint.x, secondPoint.y, 20, linePaint);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(firstPoint.x, firstPoint.y, 15, linePaint);
                canvas.drawCircle(secondPoint.x, secondPoint.y, 15, linePaint);
            }
            //draw indicator
            if (points.size() >= 2 && targetPoints.size() >= 2) {
                // The indicator appears only once a side is highlighted, and it is centred on the
                // part of the line that is visible on screen.
                if (showFirstArrow || showSecondArrow) {
                    //find where the line crosses the view bounds
                    ArrayList<PointF> trueDashTarget = new ArrayList<>();
                    // Same edge-crossing maths as getTruePoint, but written to a local list, so
                    // the stored endpoints are left unchanged.
                    PointF a = points.get(0);
                    PointF b = points.get(1);

                    Float k = (a.x - b.x) == 0 ? null : (a.y - b.y) / (a.x - b.x);
                    if (k == null || k == 0) {
                        if (k == null) {
                            trueDashTarget.add(new PointF(a.x, 0));
                            trueDashTarget.add(new PointF(a.x, getHeight()));
                        } else if (k == 0) {
                            trueDashTarget.add(new PointF(0, a.y));
                            trueDashTarget.add(new PointF(getWidth(), a.y));
                        }
                    } else {
                        int b1 = (int) (a.y - k * a.x);
                        if (0 < b1 && b1 < getHeight()) {
                            trueDashTarget.add(new PointF(0, b1));
                        }
                        if (0 < (-b1) / k && (-b1) / k < getWidth()) {
                            trueDashTarget.add(new PointF(-b1 / k, 0));
                        }
                        if (0 < (getWidth() * k + b1) && (getWidth() * k + b1) < getHeight()) {
                            trueDashTarget.add(new PointF(getWidth(), getWidth() * k + b1));
                        }
                        if (0 < (getHeight() - b1) / k && (getHeight() - b1) / k < getWidth()) {
                            trueDashTarget.add(new PointF((getHeight() - b1) / k, getHeight()));
                        }
                    }
                    // If the line crosses fewer than two edges, no indicator is drawn.
                    if (trueDashTarget.size() >= 2) {
                        //draw guide line
                        PointF pointA = trueDashTarget.get(0);
                        PointF pointB = trueDashTarget.get(1);
                        PointF p = new PointF((pointA.x + pointB.x) / 2, (pointA.y + pointB.y) / 2);
                        // a2 and b2 lie 80 pixels to the first and second side of the visible
                        // midpoint, using the same perpendicular rule as the fills, so the dashed
                        // tick crosses the line.
                        double circle_angle = angleBetween(a, b);
                        double circle_angle2 = circle_angle > 0 ? circle_angle + Math.PI / 2 : circle_angle - Math.PI / 2;
                        PointF a2 = new PointF(
                                p.x + (float) Math.cos(circle_angle2) * 80,
                                p.y + (float) Math.sin(circle_angle2) * 80
                        );
                        PointF b2 = new PointF(
                                p.x - (float) Math.cos(circle_angle2) * 80,
                                p.y - (float) Math.sin(circle_angle2) * 80
                        );
                        // The dash effect is set only for the tick and then cleared, because
                        // linePaint is reused for the solid arrowheads and for later frames.
                        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 15}, 0));
                        canvas.drawLine(
                                a2.x, a2.y, b2.x, b2.y,
                                linePaint
                        );
                        linePaint.setPathEffect(null);
                        //draw arrow
                        if (showFirstArrow) {
                            // The two 30-pixel strokes leave a2 at ±45° from the direction toward
                            // the midpoint, so the arrowhead's tip sits at a2 and points away from
                            // the line toward the first side.
                            double arrow_angle = angleBetween(a2, p);
                            double arrow_angle1 = arrow_angle - Math.PI / 4;
                            canvas.drawLine(
                                    a2.x,
                                    a2.y,
                                    a2.x + (float) Math.cos(arrow_angle1) * 30,
                                    a2.y + (float) Math.sin(arrow_angle1) * 30,
                                    linePaint
                            );
                            double arrow_angle2 = arrow_angle + Math.PI / 4;
                            canvas.drawLine(
                                    a2.x,
                                    a2.y,
                                    a2.x + (float) Math.cos(arrow_angle2) * 30,
                                    a2.y + (float) Math.sin(arrow_angle2) * 30,
                                    linePaint
                            );
                        }
                        if (showSecondArrow) {
                            // Mirror of the first arrowhead, with its tip at b2 pointing toward
                            // the second side.
                            double arrow_angle = angleBetween(b2, p);
                            double arrow_angle1 = arrow_angle - Math.PI / 4;
                            canvas.drawLine(
                                    b2.x,
                                    b2.y,
                                    b2.x + (float) Math.cos(arrow_angle1) * 30,
                                    b2.y + (float) Math.sin(arrow_angle1) * 30,
                                    linePaint
                            );
                            double arrow_angle2 = arrow_angle + Math.PI / 4;
                            canvas.drawLine(
                                    b2.x,
                                    b2.y,
                                    b2.x + (float) Math.cos(arrow_angle2) * 30,
                                    b2.y + (float) Math.sin(arrow_angle2) * 30,
                                    linePaint
                            );
                        }
                    }
                }
            }
        }
        // Centred on the bottom-right corner, so as circleRadius grows toward 2000 the quarter
        // disc spreads over the view.
        canvas.drawCircle(getWidth(), getHeight(), circleRadius, circlePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Once a side is highlighted, every event is consumed but ignored, which freezes the line.
        if (showSecondArrow || showFirstArrow) {
            return true;
        }
        // Touch also stays blocked while the corner disc grows or after the release animation has
        // been created.
        if (circleAnimator != null || pointBAnimator != null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the drag; this is undone at the end of the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchState = STATUS_INIT;
                points.clear();
                targetPoints.clear();
                // A new gesture discards the old line and target, so only one line exists at a
                // time.
                points.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                touchState = STATUS_DRAWING;
                // The first move adds the second endpoint, and later moves replace it, so points
                // never grows past two.
                if (points.size() <= 1) {
                    points.add(new PointF(event.getX(), event.getY()));
                } else {
                    points.set(1, new PointF(event.getX(), event.getY()));
                }
                // Reached with one point only when a move arrives without a preceding down,
                // because points was then empty.
                if (points.size() < 2) return true;
                PointF start = points.get(0);
                PointF end = points.get(1);
                float x = (start.x + end.x) / 2;
                float y = (start.y + end.y) / 2;

                // The target extends 1920 pixels each way from the midpoint along the drag
                // direction; for example, a drag from (100,100) to (300,100) gives (-1720,100) and
                // (2120,100).
                double angle = angleBetween(start, end);
                targetPoints.clear();
                targetPoints.add(new PointF(
                        x - (float) Math.cos(angle) * 1920,
                        y - (float) Math.sin(angle) * 1920
                ));
                targetPoints.add(new PointF(
                        x + (float) Math.cos(angle) * 1920,
                        y + (float) Math.sin(angle) * 1920
                ));

                // Keeps the target's left end at index 0, so the release can pair it with the left
                // endpoint.
                if (targetPoints.size() >= 2) {
                    if (targetPoints.get(0).x > targetPoints.get(1).x) {
                        targetPoints.add(0, targetPoints.remove(1));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like release, so an interrupted drag still finishes and
                // animates.
                touchState = STATUS_DRAWING_FINISH;
                // Both lists are sorted by x first, so each endpoint animates to the target end on
                // its own side instead of crossing over.
                if (points.size() >= 2) {
                    if (points.get(0).x > points.get(1).x) {
                        points.add(0, points.remove(1));
                    }
                }
                if (targetPoints.size() >= 2) {
                    if (targetPoints.get(0).x > targetPoints.get(1).x) {
                        targetPoints.add(0, targetPoints.remove(1));
                    }
                }
                // A tap with no move leaves a single point and no target, so nothing animates.
                if (points.size() >= 2 && targetPoints.size() >= 2) {
                    ObjectAnimator a = ObjectAnimator.ofFloat(this, "pointAX", points.get(0).x, targetPoints.get(0).x);
                    a.start();
                    ObjectAnimator b = ObjectAnimator.ofFloat(this, "pointAY", points.get(0).y, targetPoints.get(0).y);
                    b.start();
                    ObjectAnimator c = ObjectAnimator.ofFloat(this, "pointBX", points.get(1).x, targetPoints.get(1).x);
                    c.start();
                    pointBAnimator = ObjectAnimator.ofFloat(this, "pointBY", points.get(1).y, targetPoints.get(1).y);
                    // The four animators use the default duration and start together; only the
                    // pointBY one is kept and given a listener, and keeping it in pointBAnimator
                    // also locks touch.
                    pointBAnimator.addListener(new ViewAnimatorListener(this, 0));
                    pointBAnimator.start();
                }
                // Hands interception back to the parent for the next gesture, whether or not an
                // animation started.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return true;
    }
}
