/*
 * Lets the user mark one dividing line across the view with a single press-and-release, and draws
 * it as two offset colored strokes, a translucent gradient band on each side, "A" and "B" labels
 * and two handle circles. onTouchEvent records the press and release points, extends the line
 * through them to the view edges and stores the crossings in points, which onDraw reads as the
 * line ends; onDraw seeds a horizontal line at mid-height when points is empty. getPointList and
 * setPoint convert between view pixels and the range stored by setRange, and resetPoints animates
 * both ends back to the default line. The drawing helpers change the shared paints and leave them
 * changed, so their order in onDraw decides the color, style and width each one starts with.
 */
package ui.custom.view.touch;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.view.MotionEvent;

import app.ui.base.touch.BaseTouchView;

import java.util.ArrayList;
import java.util.List;

public class TouchImageViewAutoCut extends BaseTouchView {
    /**
     * Radius of both the white fill and the orange outline of each handle circle.
     */
    public float pointRadius;
    /**
     * Shared by strokes, labels and circles; each helper sets only some of color, style, width and
     * text size, and the rest carry over from the previous helper.
     */
    public Paint strokePaint;
    /**
     * Label positions are overwritten on every draw, 100 px from the line's midpoint on opposite
     * sides.
     */
    public PointF labelA;
    public PointF labelB;
    /**
     * Created lazily by getPaint; both band helpers replace its shader before drawing with it.
     */
    public Paint gradientPaint;
    /**
     * Indices 0 and 1 are the line ends, and every method reading get(0) and get(1) needs at least
     * two entries.
     */
    public List<PointF> points;
    /**
     * Range used by getPointList and setPoint, stored by setRange as the given size minus 2.
     */
    public int rangeWidth;
    public int rangeHeight;

    /**
     * Adds a quarter turn to the direction of AB, so cos and sin of the result give a unit vector
     * at right angles to the line. For A(0,400) and B(1000,400) the angle is π/2, so cos is about
     * 0 and sin is 1: a positive offset moves down the screen, since y grows downward, and a
     * negative one moves up.
     */
    public static double perpendicularAngle(PointF pointA, PointF pointB) {
        return Math.atan2(pointB.y - pointA.y, pointB.x - pointA.x) + Math.PI / 2;
    }

    /**
     * The initial repeating four-color shader is replaced by both callers before anything is
     * drawn.
     */
    private Paint getPaint() {
        if (gradientPaint != null) {
            return gradientPaint;
        }
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Shader mShader = new LinearGradient(0, 0, 100, 100,
                new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW},
                null, Shader.TileMode.REPEAT);
        gradientPaint.setShader(mShader);
        return gradientPaint;
    }

    @Keep
    private void setPointAX(float value) {
        points.get(0).x = value;
        invalidate();
    }

    @Keep
    private void setPointAY(float value) {
        points.get(0).y = value;
        invalidate();
    }

    @Keep
    private void setPointBX(float value) {
        points.get(1).x = value;
        invalidate();
    }

    @Keep
    private void setPointBY(float value) {
        points.get(1).y = value;
        invalidate();
    }

    /**
     * The setter code selects the coordinate: 0 is A.x, 1 is A.y, 2 is B.x and any other value is
     * B.y. The animator is returned unstarted, and the caller starts it.
     */
    private ValueAnimator pointAnimator(float from, float to, final int setter) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (setter == 0) {
                    setPointAX(value);
                } else if (setter == 1) {
                    setPointAY(value);
                } else if (setter == 2) {
                    setPointBX(value);
                } else {
                    setPointBY(value);
                }
            }
        });
        return animator;
    }

    /**
     * Both coordinates are floats, so equal x values give an infinity or NaN instead of an
     * exception.
     */
    public double slope(PointF a, PointF b) {
        return (a.y - b.y) / (a.x - b.x);
    }

    @Override
    public void refresh() {

    }

    /**
     * Four animators run side by side, each from the current coordinate to the default; integer
     * division places A at a quarter of the width and B at three quarters, both at half height. In
     * a 1000x800 view A goes to (250,400) and B to (750,400).
     */
    @Override
    public void resetPoints() {
        pointAnimator(points.get(0).x, getWidth() / 4, 0).start();
        pointAnimator(points.get(0).y, getHeight() / 2, 1).start();
        pointAnimator(points.get(1).x, getWidth() * 3 / 4, 2).start();
        pointAnimator(points.get(1).y, getHeight() / 2, 3).start();
    }

    /**
     * Scales each end from view pixels into the range and rounds it: x 500 in a 1000 px view with
     * rangeWidth 998 becomes round(500*998/1000) = 499. It then builds a thin four-corner strip
     * from the two ends and copies of them offset by 1 or 2. Since the branches cover differing x
     * and y, equal x, and equal y with differing x, every input yields four points, coinciding
     * ends included.
     */
    @Override
    public List<Point> getPointList() {
        List<Point> list = new ArrayList<>();
        int pointAX = Math.round(points.get(0).x * rangeWidth / getWidth());
        int pointAY = Math.round(points.get(0).y * rangeHeight / getHeight());
        int pointBX = Math.round(points.get(1).x * rangeWidth / getWidth());
        int pointBY = Math.round(points.get(1).y * rangeHeight / getHeight());
        Point pointA = new Point(pointAX, pointAY);
        Point pointB = new Point(pointBX, pointBY);
        if (pointA.x < pointB.x && pointA.y < pointB.y) {//A在B的左上
            list.add(0, pointA);
            list.add(1, pointB);
            list.add(2, new Point(pointB.x, pointB.y + 2));
            list.add(3, new Point(pointA.x, pointA.y + 2));
        } else if (pointA.x < pointB.x && pointA.y > pointB.y) {//A在B的左下
            list.add(0, pointA);
            list.add(1, pointB);
            list.add(2, new Point(pointB.x, pointB.y + 2));
            list.add(3, new Point(pointA.x, pointA.y + 2));
        } else if (pointA.x > pointB.x && pointA.y < pointB.y) {//A在B的右上
            list.add(0, pointA);
            list.add(1, new Point(pointA.x + 1, pointA.y + 1));
            list.add(2, new Point(pointB.x + 1, pointB.y + 1));
            list.add(3, pointB);
        } else if (pointA.x > pointB.x && pointA.y > pointB.y) {//A在B的右下
            list.add(0, pointA);
            list.add(1, pointB);
            list.add(2, new Point(pointB.x + 1, pointB.y + 1));
            list.add(3, new Point(pointA.x + 1, pointA.y + 1));
        } else if (pointA.x == pointB.x) {//AB在同一个x上
            if (pointA.y < pointB.y) {   //A在B上
                list.add(0, pointA);
                list.add(1, new Point(pointA.x + 2, pointA.y));
                list.add(2, new Point(pointB.x + 2, pointB.y));
                list.add(3, pointB);
            } else {
                list.add(0, pointB);     //B在A上
                list.add(1, new Point(pointB.x + 2, pointB.y));
                list.add(2, new Point(pointA.x + 2, pointA.y));
                list.add(3, pointA);
            }
        } else if (pointA.y == pointB.y) {//AB在同一个y上
            list.add(0, pointA);
            list.add(1, pointB);
            list.add(2, new Point(pointB.x, pointB.y + 2));
            list.add(3, new Point(pointA.x, pointA.y + 2));
        }
        return list;
    }

    @Override
    public List<TouchRectangleView.RectItem> getRectList() {
        return null;
    }

    /**
     * Strokes come first, then bands, labels and finally the circles, so the handles are painted
     * on top of everything else.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() == 0) {
            points.add(new PointF(getWidth() / 4, getHeight() / 2));
            points.add(new PointF(getWidth() * 3 / 4, getHeight() / 2));
        }
        PointF pA = points.get(0);
        PointF pB = points.get(1);
        //画线
        strokePaint.setColor(Color.parseColor("#F9A620"));
        // const_hide_stroke_line sets STROKE style and width 20, and const_near_line only changes
        // the color, so the two must run in this order.
        const_hide_stroke_line(canvas, pA, pB);
        const_near_line(canvas, pA, pB);
        strokePaint.setColor(Color.parseColor("#F9A620"));
        strokePaint.setStrokeWidth(15);
        //画阴影
        const_shader_shade(canvas, pA, pB);
        const_far_away(canvas, pA, pB);
        //写文字
        const_text(canvas, pA, pB);
        //画圆点
        const_circle_big(canvas, pA, pB);
    }

    /**
     * Draws the segment shifted 10 px against the perpendicular, on the side where label B is
     * placed, in teal.
     */
    private void const_near_line(Canvas canvas, PointF pA, PointF pB) {
        double angle;
        Path path;
        //画另一侧的线
        strokePaint.setColor(Color.rgb(21, 182, 165));
        angle = perpendicularAngle(pA, pB);
        path = new Path();
        path.moveTo(pA.x - (float) Math.cos(angle) * 10, pA.y - (float) Math.sin(angle) * 10);
        path.lineTo(pB.x - (float) Math.cos(angle) * 10, pB.y - (float) Math.sin(angle) * 10);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Fills a quadrilateral from 10 px to 300 px out on the B side, shaded from the midpoint
     * outward from color to transparent, with CLAMP keeping it transparent past 300 px. For
     * A(0,400) and B(1000,400) the band spans y 390 up to y 100.
     */
    private void const_far_away(Canvas canvas, PointF pA, PointF pB) {
        int distance = 300;
        //另一侧的半透明渐变
        float middleX = (pA.x + pB.x) / 2;
        float middleY = (pA.y + pB.y) / 2;
        double angle = perpendicularAngle(pA, pB);
        Path path = new Path();
        path.moveTo(pA.x - (float) Math.cos(angle) * 10, pA.y - (float) Math.sin(angle) * 10);
        path.lineTo(pB.x - (float) Math.cos(angle) * 10, pB.y - (float) Math.sin(angle) * 10);
        path.lineTo(pB.x - (float) Math.cos(angle) * distance, pB.y - (float) Math.sin(angle) * distance);
        path.lineTo(pA.x - (float) Math.cos(angle) * distance, pA.y - (float) Math.sin(angle) * distance);

        // getPaint hands back the same object, so the shader set on it here is the one the
        // drawPath call uses.
        Paint paint = getPaint();
        paint.setShader(new LinearGradient(middleX, middleY,
                middleX - (float) Math.cos(angle) * distance,
                middleY - (float) Math.sin(angle) * distance,
                new int[]{Color.parseColor("#78D7CD"), 0x00000000},
                null,
                Shader.TileMode.CLAMP));

        path.close();
        canvas.drawPath(path, getPaint());
    }

    /**
     * Mirror image of const_far_away on the A side, in a bluer color; for A(0,400) and B(1000,400)
     * the band spans y 410 down to y 700.
     */
    private void const_shader_shade(Canvas canvas, PointF pA, PointF pB) {
        int distance = 300;
        //半透明的框
        float middleX = (pA.x + pB.x) / 2;
        float middleY = (pA.y + pB.y) / 2;
        double angle = perpendicularAngle(pA, pB);
        Path path = new Path();
        path.moveTo(pA.x + (float) Math.cos(angle) * 10, pA.y + (float) Math.sin(angle) * 10);
        path.lineTo(pB.x + (float) Math.cos(angle) * 10, pB.y + (float) Math.sin(angle) * 10);
        path.lineTo(pB.x + (float) Math.cos(angle) * distance, pB.y + (float) Math.sin(angle) * distance);
        path.lineTo(pA.x + (float) Math.cos(angle) * distance, pA.y + (float) Math.sin(angle) * distance);

        Paint paint = getPaint();
        paint.setShader(new LinearGradient(middleX, middleY,
                middleX + (float) Math.cos(angle) * distance,
                middleY + (float) Math.sin(angle) * distance,
                new int[]{Color.parseColor("#69B3DF"), 0x00000000},
                null,
                Shader.TileMode.CLAMP));

        path.close();
        canvas.drawPath(path, getPaint());
    }

    /**
     * Draws the A-side segment 10 px out along the perpendicular.
     */
    private void const_hide_stroke_line(Canvas canvas, PointF pA, PointF pB) {
        double angle;
        Path path;
        strokePaint.setColor(Color.rgb(26, 147, 219));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20);
        angle = perpendicularAngle(pA, pB);
        path = new Path();
        path.moveTo(pA.x + (float) Math.cos(angle) * 10, pA.y + (float) Math.sin(angle) * 10);
        path.lineTo(pB.x + (float) Math.cos(angle) * 10, pB.y + (float) Math.sin(angle) * 10);
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Labels sit 100 px from the midpoint along the perpendicular, A on the positive side and B on
     * the negative side, drawn at that point as the text baseline. For a horizontal line at y 400
     * with midpoint x 500, A is at (500,500) and B at (500,300). The helper leaves strokePaint in
     * FILL style and white.
     */
    private void const_text(Canvas canvas, PointF pA, PointF pB) {
        //写文字
        strokePaint.setTextSize(50);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        double angle;
        angle = perpendicularAngle(pA, pB);
        labelA.set((pA.x + pB.x) / 2 + (float) Math.cos(angle) * 100, (pA.y + pB.y) / 2 + (float) Math.sin(angle) * 100);
        canvas.drawText("A", labelA.x, labelA.y, strokePaint);
        angle = perpendicularAngle(pA, pB);
        labelB.set((pA.x + pB.x) / 2 - (float) Math.cos(angle) * 100, (pA.y + pB.y) / 2 - (float) Math.sin(angle) * 100);
        canvas.drawText("B", labelB.x, labelB.y, strokePaint);
    }

    /**
     * Reads the two ends from points. Each circle gets a white fill and then an orange outline of
     * width 10, leaving strokePaint in STROKE style at width 10.
     */
    private void const_circle_big(Canvas canvas, PointF pA, PointF pB) {
        for (int i = 0; i < 2; i++) {
            PointF point = points.get(i);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point.x, point.y, pointRadius, strokePaint);
            strokePaint.setColor(Color.parseColor("#F9A620"));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(10);
            canvas.drawCircle(point.x, point.y, pointRadius, strokePaint);
        }
    }


    /**
     * Press and release give the two points, and moves are ignored. Returning true for every event
     * keeps the view receiving the rest of the gesture after ACTION_DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {//单点触控，不需要判断索引
            case MotionEvent.ACTION_DOWN:
                // Starting a gesture discards the previous line and keeps only the press point.
                points.clear();
                points.add(new PointF(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like release, so the last known position becomes the second
                // point.
                points.add(new PointF(event.getX(), event.getY()));
                if (points != null && points.size() >= 2) {

                    PointF start = points.get(0);
                    PointF end = points.get(1);
                    double k1 = slope(start, end);
                    // y-intercept of the line, truncated to whole pixels
                    int b1 = (int) (start.y - k1 * start.x);
                    // The two touch points are replaced by where the line crosses the view edges,
                    // added in the order left, top, right, bottom. The left and right comparisons
                    // include the edge ends and the top and bottom ones exclude them, so a corner
                    // is added once. A vertical line is cut at the top and bottom. In a 1000x800 view the
                    // example gives (0,100) on the left edge and (700,800) on the bottom edge.
                    points.clear();
                    if (0 <= b1 && b1 <= this.getHeight()) {
                        points.add(new PointF(0, (float) b1));
                    }
                    if (0 < (-b1 / k1) && (-b1 / k1) < this.getWidth()) {
                        points.add(new PointF((float) (-b1 / k1), 0));
                    }
                    if (0 <= (float) (k1 * this.getWidth() + b1) && (float) (k1 * this.getWidth() + b1) <= this.getHeight()) {
                        points.add(new PointF(this.getWidth(), (float) (k1 * this.getWidth() + b1)));
                    }
                    if (0 < (-(b1 - this.getHeight()) / k1) && (-(b1 - this.getHeight()) / k1) < this.getWidth()) {
                        points.add(new PointF((float) (-(b1 - this.getHeight()) / k1), this.getHeight()));
                    }
                    if (start.x == end.x && start.y != end.y) {
                        points.clear();
                        points.add(new PointF(start.x, 0));
                        points.add(new PointF(start.x, this.getHeight()));
                    }

                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Inverse of the scaling in getPointList. Casting to float before multiplying avoids integer
     * truncation, so 499 with rangeWidth 998 in a 1000 px view gives 500. It replaces every point
     * with one per list entry.
     */
    @Override
    public void setPoint(List<Point> list) {
        points.clear();
        for (Point p : list) {
            points.add(new PointF((float) p.x * getWidth() / rangeWidth, (float) p.y * getHeight() / rangeHeight));
        }
        invalidate();
    }

    /**
     * Needs at least one item; only the first item's top edge is used, giving a horizontal line
     * from its left-top to its right-top corner.
     */
    @Override
    public void setRect(List<TouchRectangleView.RectItem> list) {
        points.clear();
        points.add(new PointF(list.get(0).rect.left, list.get(0).rect.top));
        points.add(new PointF(list.get(0).rect.right, list.get(0).rect.top));
        invalidate();
    }

    @Override
    public void setMaxItemCount(int maxCount) {


    }

    /**
     * In a 1000x800 image this stores 998x798, and getPointList maps the full view size onto those
     * values.
     */
    @Override
    public void setRange(int width, int height) {
        rangeWidth = width - 2;
        rangeHeight = height - 2;
    }

    protected TouchImageViewAutoCut() {
        super(null);
    }
}
