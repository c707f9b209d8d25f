/*
 * Lets the user place, drag and rotate a pair of handle points on a view, and reports them as a
 * four-corner shape in a coordinate range that the caller sets. The handles are stored in points
 * in view pixels. onDraw places them at default positions on the first draw. It then paints two
 * offset strokes, two gradient bands fading away from the segment on either side, labels A and B,
 * and circular handles. onTouchEvent drives every edit. One finger drags a handle it hits, or
 * drags both handles when the touch lands in the band from getRectPath; two fingers rotate the
 * pair about its midpoint, using the finger angles kept in startHistory and moveHistory. After
 * each move the points are swapped so index 0 is the upper one. getPointList and setPoint convert
 * between view pixels and the range from setRange, so setRange must come first.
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
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.view.MotionEvent;

import common.view.touch.base.TouchBaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.util.graphics.path.AnimatorHelper;

public class TouchImageView
        extends TouchBaseView {

    /**
     * Radius in pixels of each drawn handle circle. Touch hit tests accept a square reaching twice
     * this radius from a handle's centre, and getRectPath pads the segment by the same doubled
     * amount.
     */
    public float handleRadius;
    /**
     * Shared by every stroke, label and handle in onDraw, which changes its colour, style and
     * width before each use; it must be assigned before the first draw.
     */
    public Paint strokePaint;
    /**
     * Finger position from the previous single-finger event; each move subtracts it from the new
     * position to get the drag delta, then overwrites it.
     */
    public PointF lastTouch;


    /**
     * The two handles in view pixels. onDraw fills in defaults when the list is empty, and after
     * each move index 0 holds the point with the smaller y.
     */
    public List<PointF> points = new ArrayList<PointF>();
    /**
     * Index of the handle under the finger at the last single-finger down, or -1 when none was
     * hit; it is flipped when the move step swaps the two points.
     */
    public int selectedIndex = 0;
    /**
     * True while a single-finger drag moves only the handle at selectedIndex.
     */
    public boolean pointGrabbed = false;

    /**
     * Output coordinate range used by getPointList and setPoint; setRange stores two less than the
     * size it is given.
     */
    public int rangeWidth;
    public int rangeHeight;

    /**
     * Set when a single-finger down misses both handles but lands inside the band from
     * getRectPath; a following move then shifts both handles together.
     */
    public boolean insideRect = false;






    /**
     * Finger positions for two-finger rotation, stored in pairs (pointer 0, then pointer 1).
     * moveHistory holds current positions; startHistory holds the positions each rotation step is
     * measured from.
     */
    public List<PointF> moveHistory = new ArrayList<PointF>();
    public List<PointF> startHistory = new ArrayList<PointF>();

    /**
     * Created lazily by getPaint; onDraw swaps its shader for each gradient band.
     */
    public Paint gradientPaint;
    /**
     * Where the labels were last drawn, recomputed on every onDraw.
     */
    public PointF labelAPosition=new PointF(0,0);
    public PointF labelBPosition=new PointF(0,0);





    /**
     * Direction perpendicular to the segment from point1 to point2, in radians. Example: (0,0) to
     * (10,0) gives atan2(0,10)+π/2 = π/2, so cos is 0 and sin is 1, and an offset along it moves
     * straight down on screen, where y grows downward.
     */
    public static double angleBetween(PointF point1, PointF point2) {
        return Math.atan2(point2.y - point1.y, point2.x - point1.x)+Math.PI / 2;
    }

    /**
     * The paint is anti-aliased and gets a repeating four-colour gradient at creation, but onDraw
     * replaces that shader before every use.
     */
    private Paint getPaint() {
        if (gradientPaint != null) return gradientPaint;

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] colors = {
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.YELLOW
        };
        Shader shader = new LinearGradient(0, 0, 100, 100, colors, null, Shader.TileMode.REPEAT);
        gradientPaint.setShader(shader);

        return gradientPaint;
    }

    /**
     * Builds the hit area for dragging both handles at once; with any count other than two points
     * it returns an empty path, which contains no touch.
     */
    private Path getRectPath() {
        Path path = new Path();
        if (points.size() == 2) {
            PointF left, right;
            // Whichever point has the smaller y becomes left, so the corner offsets below are
            // taken from the upper point; on equal y the second point becomes left.
            if (points.get(0).y<points.get(1).y) {
                left = points.get(0);
                right = points.get(1);
            }else{
                right = points.get(0);
                left = points.get(1);
            }
            // When the upper point is at or right of the lower one, the outline is built through
            // AnimatorHelper.addArcPoint; otherwise a parallelogram is used.
            if (left.x>=right.x) {
            path.moveTo(left.x - handleRadius * 2, left.y - handleRadius * 2);
            AnimatorHelper.addArcPoint(handleRadius ,2,left.y, path,left.x + handleRadius * 2);
            AnimatorHelper.addArcPoint(handleRadius,2,right.y, path,right.x + handleRadius * 2);

            path.lineTo(right.x - handleRadius * 2, right.y - handleRadius * 2);
            path.close();
            }else{
                // Each corner is a handle offset by twice handleRadius along one diagonal.
                // Example: radius 20, upper (100,400), lower (300,500) give (60,440), (140,360),
                // (340,460), (260,540), a band around the segment.
                path.moveTo(left.x - handleRadius * 2, left.y + handleRadius * 2);
                path.lineTo(left.x + handleRadius * 2, left.y - handleRadius * 2);
                path.lineTo(right.x + handleRadius * 2, right.y - handleRadius * 2);
                path.lineTo(right.x - handleRadius * 2, right.y + handleRadius * 2);
                path.close();
            }

        }
        return path;
    }

    /**
     * Each of the four setters writes one coordinate of one handle and redraws; startPointAnimator
     * picks among them, and points must hold two entries.
     */
    @Keep
    private void setPointAX(float value) {
        points.get(0).x = value;
        invalidate();
    }

    @Keep
    private void setPointAY(float value){
        points.get(0).y = value;
        invalidate();
    }

    @Keep
    private void setPointBX(float value){
        points.get(1).x = value;
        invalidate();
    }

    @Keep
    private void setPointBY(float value){
        points.get(1).y = value;
        invalidate();
    }

    @Override
    public void animateSelection() {

    }

    @Override
    public void animateReset() {
        // Sends both handles back to the positions onDraw uses by default, a quarter and three
        // quarters across at half height, with four independent animators starting from the
        // current coordinates.
        startPointAnimator(points.get(0).x, getWidth() / 4, 0);
        startPointAnimator(points.get(0).y, getHeight() / 2, 1);
        startPointAnimator(points.get(1).x, getWidth() * 3 / 4, 2);
        startPointAnimator(points.get(1).y, getHeight() / 2, 3);
    }

    /**
     * which selects the coordinate: 0 is A's x, 1 A's y, 2 B's x, and any other value B's y. Each
     * frame's value goes through the matching setter, which redraws.
     */
    private void startPointAnimator(float from, float to, final int which) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (which == 0) setPointAX(value);
                else if (which == 1) setPointAY(value);
                else if (which == 2) setPointBX(value);
                else setPointBY(value);
            }
        });
        animator.start();
    }

    @Override
    public List<Point> getPointList() {
        List<Point> list = new ArrayList<Point>();
        // Scales view pixels to the range set by setRange and rounds. Example: rangeWidth 98, view
        // width 1000, x 250 gives 98*250/1000 = 24.5, which rounds to 25.
        int ax = Math.round(rangeWidth * points.get(0).x / getWidth());
        int ay = Math.round(rangeHeight * points.get(0).y / getHeight());
        int bx = Math.round(rangeWidth * points.get(1).x / getWidth());
        int by = Math.round(rangeHeight * points.get(1).y / getHeight());
        Point pointA = new Point(ax,ay);
        Point pointB = new Point(bx,by);
        // Builds four corners from the two handles, adding a one- or two-unit offset so the shape
        // has area. Every pair of positions falls into exactly one branch, so the list always has
        // four entries. Example: A (10,20), B (30,40) gives A, B, (30,42), (10,22). setPoint reads
        // this layout back.
        if (pointA.x<pointB.x && pointA.y<pointB.y){
            list.add(0,pointA);
            list.add(1,pointB);
            list.add(2,new Point(pointB.x,pointB.y+2));
            list.add(3, new Point(pointA.x, pointA.y+2));
        } else
        if (pointA.x<pointB.x && pointA.y>pointB.y){
            list.add(0,pointA);
            list.add(1,pointB);
            list.add(2,new Point(pointB.x,pointB.y+2));
            list.add(3, new Point(pointA.x, pointA.y+2));
        } else
        if (pointA.x>pointB.x && pointA.y<pointB.y){
            list.add(0,pointA);
            list.add(1,new Point(pointA.x+1,pointA.y+1));
            list.add(2,new Point(pointB.x+1,pointB.y+1));
            list.add(3, pointB);
        } else
        if (pointA.x>pointB.x && pointA.y>pointB.y){
            list.add(0,pointA);
            list.add(1,pointB);
            list.add(2,new Point(pointB.x+1, pointB.y+1));
            list.add(3, new Point(pointA.x+1,pointA.y+1));
        } else
        if (pointA.x==pointB.x){
            if (pointA.y<pointB.y){
                list.add(0,pointA);
                list.add(1,new Point(pointA.x + 2, pointA.y));
                list.add(2,new Point(pointB.x + 2, pointB.y));
                list.add(3, pointB);
            }else{
                list.add(0,pointB);
                list.add(1,new Point(pointB.x + 2, pointB.y));
                list.add(2,new Point(pointA.x + 2, pointA.y));
                list.add(3, pointA);
            }
        }else if (pointA.y==pointB.y){
            list.add(0,pointA);
            list.add(1,pointB);
            list.add(2,new Point(pointB.x, pointB.y+2));
            list.add(3, new Point(pointA.x, pointA.y+2));
        }
        return list;
    }

    @Override
    public List<TouchRectangleView.RectItem> getRectList() {
         // This view has no rectangle items, so callers get null rather than a list and must check
         // for it.
         return null;
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // On the first draw, or after points was emptied, default handles are placed at a quarter
        // and three quarters of the width at half height, using the view size known at draw time.
        if (points.size() == 0) {
            points.add(new PointF(getWidth() / 4, getHeight() / 2));
            points.add(new PointF(getWidth() * 3 / 4, getHeight() / 2));
        }

        PointF left = points.get(0);
        PointF right = points.get(1);
        strokePaint.setColor(Color.parseColor("#F9A620"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20);
        strokePaint.setColor(Color.rgb(26,147,219)); //파
        // Every angle in onDraw is this same perpendicular direction. The blue stroke starts 10 px
        // along it from the first point and continues through AnimatorHelper.addArcPoint.
        double angle = (double) angleBetween(left, right);
        Path pathA = new Path();
        pathA.moveTo(
                left.x + 10 * (float) Math.cos(angle),
                left.y + 10 * (float) Math.sin(angle));
        AnimatorHelper.addArcPoint((float) Math.sin(angle), 10,right.y, pathA, right.x + 10 * (float) Math.cos(angle));
        canvas.drawPath(pathA, strokePaint);

        strokePaint.setColor(Color.rgb(21,182,165)); //녹

        // The green stroke is a straight line offset 10 px in the opposite direction. Example:
        // handles (100,500) and (300,500) give angle π/2, so this line runs from (100,490) to
        // (300,490).
        double angleB = (double) angleBetween(left, right);
        Path pathB = new Path();
        pathB.moveTo(
                left.x - 10 * (float) Math.cos(angleB),
                left.y - 10 * (float) Math.sin(angleB));
        pathB.lineTo(
                right.x - 10 * (float) Math.cos(angleB),
                right.y - 10 * (float) Math.sin(angleB));
        canvas.drawPath(pathB, strokePaint);


        strokePaint.setColor(Color.parseColor("#F9A620"));
        strokePaint.setStrokeWidth(15);



        // A filled band on the blue side, starting at the stroke and reaching 300 px out. Its
        // gradient runs outward from the midpoint and clamps to transparent beyond 300 px.
        float startX = (left.x + right.x) / 2;
        float startY = (left.y + right.y) / 2;
        float radius = 300;
        double angleC = (double) angleBetween(left, right);
        Path pathC = new Path();
        pathC.moveTo(
                left.x + 10 * (float) Math.cos(angleC),
                left.y + 10 * (float) Math.sin(angleC));
        AnimatorHelper.addArcPoint((float) Math.sin(angle), 10, right.y,pathC, right.x + 10 * (float) Math.cos(angleC));
        AnimatorHelper.addArcPoint((float) Math.sin(angle), radius, right.y, pathC,right.x + radius * (float) Math.cos(angleC));
        AnimatorHelper.addArcPoint((float) Math.sin(angle), radius, left.y, pathC,left.x + radius * (float) Math.cos(angleC));

        int[] colorsC = {Color.parseColor("#69B3DF"), Color.TRANSPARENT};

        Shader shaderC = new LinearGradient(startX, startY,
                startX + radius * (float) Math.cos(angleC), startY + radius * (float) Math.sin(angleC),
                colorsC, null, Shader.TileMode.CLAMP);
        getPaint().setShader(shaderC);


        pathC.close();
        canvas.drawPath(pathC, getPaint());



        // The mirror band on the green side: a quadrilateral from 10 px to 300 px along the
        // negative direction, with a gradient fading from the midpoint to transparent. For the
        // example handles it spans y 490 up to 200.
        float startX1 = (left.x + right.x) / 2;
        float startY1 = (left.y + right.y) / 2;
        float radius1 = 300;
        double angleD = (double) angleBetween(left, right);
        Path pathD = new Path();
        pathD.moveTo(
                left.x - 10 * (float) Math.cos(angleD),
                left.y - 10 * (float) Math.sin(angleD));
        pathD.lineTo(
                right.x - 10 * (float) Math.cos(angleD),
                right.y - 10 * (float) Math.sin(angleD));
        pathD.lineTo(
                right.x - radius1 * (float) Math.cos(angleD),
                right.y - radius1 * (float) Math.sin(angleD));
        pathD.lineTo(
                left.x - radius1 * (float) Math.cos(angleD),
                left.y - radius1 * (float) Math.sin(angleD));
        int[] colorsD = {Color.parseColor("#78D7CD"), Color.TRANSPARENT};
        Shader shaderD = new LinearGradient(startX1, startY1,
                startX1 - radius1 * (float) Math.cos(angleD), startY1 - radius1 * (float) Math.sin(angleD),
                colorsD, null, Shader.TileMode.CLAMP);
        getPaint().setShader(shaderD);

        pathD.close();
        canvas.drawPath(pathD, getPaint());

        // Labels sit 100 px either side of the midpoint along the perpendicular; for the example
        // handles A is drawn at (200,600) and B at (200,400).
        strokePaint.setTextSize(50);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.WHITE);
        float startX2 = (left.x + right.x) / 2;
        float startY2 = (left.y + right.y) / 2;
        float radius2 = 100;
        double angleE = (double) angleBetween(left, right);
        labelAPosition.set(
                startX2 + radius2 * (float) Math.cos(angleE),
                startY2 + radius2 * (float) Math.sin(angleE));

        canvas.drawText("A", labelAPosition.x, labelAPosition.y, strokePaint);

        float startX3 = (left.x + right.x) / 2;
        float startY3 = (left.y + right.y) / 2;
        float radius3 = 100;
        double angleF = (double) angleBetween(left, right);
        labelBPosition.set(
                startX3 - radius3 * (float) Math.cos(angleF),
                startY3 - radius3 * (float) Math.sin(angleF));
        canvas.drawText("B", labelBPosition.x, labelBPosition.y, strokePaint);

        // only the first two points get a handle
        for (int i=0;i<2;i++) {
            // Each handle is a white filled circle of handleRadius with a 10 px orange outline
            // drawn over it.
            PointF p = points.get(i);

            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p.x, p.y, handleRadius, strokePaint);

            strokePaint.setColor(Color.parseColor("#F9A620"));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(10);
            canvas.drawCircle(p.x, p.y, handleRadius, strokePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Three or more fingers are not consumed, and single-finger handling uses only pointer 0's
        // position.
        int pointerCount = event.getPointerCount();
        if (pointerCount >= 3) return false;
        float x = event.getX(0);
        float y = event.getY(0);
        // ANDing the action with its own masked low bits leaves just those bits, so this equals
        // getActionMasked and drops the pointer index.
        int maskedAction = event.getAction() & event.getActionMasked();
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN: {
                if (pointerCount == 1) {
                    // Runs while fewer than two handles exist: a tap that misses every handle adds
                    // a new one at the touch point. Handles are searched from the last, so the
                    // most recently added one wins when hit areas overlap.
                    if (points.size() < 2) {

                        selectedIndex = -1;
                        for (int i = points.size() - 1; i >= 0; i--) {
                            PointF p = points.get(i);
                            if (Math.abs(x - p.x) <= handleRadius * 2 && Math.abs(y - p.y) <= handleRadius * 2) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        boolean pointSelected = selectedIndex >= 0;
                        if (!pointSelected) {
                            points.add(new PointF(x, y));
                            if (points.size()==2){
                                float theta = (float) Math.atan2(points.get(0).y - points.get(1).y,
                                        points.get(0).x - points.get(1).x);
                                double angle1 = Math.toDegrees(theta);
                                double angle2 = Math.toDegrees((float) Math.atan2(points.get(1).y - points.get(0).y,
                                        points.get(1).x - points.get(0).x));

                            }
                            invalidate();
                        }
                    } else if (points.size() == 2) {
                        int oldPointCount = points.size();
                        selectedIndex = -1;
                        for (int i = points.size() - 1; i >= 0; i--) {
                            PointF p = points.get(i);
                            if (Math.abs(x - p.x) <= handleRadius * 2 && Math.abs(y - p.y) <= handleRadius * 2) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        pointGrabbed = selectedIndex >= 0;
                        boolean invalidated = (oldPointCount != points.size());
                        if (invalidated) {
                            invalidate();
                        }
                        if (!invalidated) {
                            // Stored on every two-handle down, so the next move's delta is
                            // measured from here.
                            lastTouch = new PointF(x, y);
                            if (!pointGrabbed) {
                                // When both handles are missed, the touch is tested against the
                                // band from getRectPath, turned into an integer Region clipped to
                                // the path's bounds; the touch is truncated to whole pixels.
                                boolean contains = false;
                                if (points.size() == 2) {
                                    Path path = getRectPath();
                                    Region region = new Region();
                                    RectF bounds = new RectF();
                                    path.computeBounds(bounds, true);
                                    region.setPath(path, new Region((int)bounds.left, (int)bounds.top, (int)(bounds.right), (int)(bounds.bottom)));
                                    contains = region.contains((int) x, (int) y);
                                }

                                if (contains) {
                                    insideRect = true;
                                }
                            }
                        }
                    }
                } else if (pointerCount == 2 && points.size() == 2) {
                    // A down that already reports two pointers records both as the base for
                    // rotation.
                    addStartPoint(event.getX(0), event.getY(0));
                    addStartPoint(event.getX(1), event.getY(1));
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second finger cancels any single-finger drag and records both fingers as the
                // reference for rotation.
                if (pointerCount == 2) {
                    pointGrabbed = false;
                    insideRect = false;
                    addStartPoint(event.getX(0), event.getY(0));
                    addStartPoint(event.getX(1), event.getY(1));

                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (pointerCount == 2) {
                    // Each move appends both current positions, so the last two entries of each
                    // history are the latest pair.
                    addMovePoint(event.getX(0), event.getY(0));
                    addMovePoint(event.getX(1), event.getY(1));
                    int movePointCount = moveHistory.size();
                    int startPointCount = startHistory.size();
                    if (movePointCount >= 2 && startPointCount >= 2) {
                        PointF p0, p1, p2, p3;
                        p0 = moveHistory.get(movePointCount - 2);
                        p1 = moveHistory.get(movePointCount - 1);
                        p2 = startHistory.get(startPointCount - 2);
                        p3 = startHistory.get(startPointCount - 1);
                        // This event's positions become the reference for the next one, so each
                        // step rotates only by the change since the previous event.
                        startHistory.add(p0);
                        startHistory.add(p1);
                        float diff1X = p2.x - p3.x;
                        float diff1Y = p2.y - p3.y;
                        float diff2X = p0.x - p1.x;
                        float diff2Y = p0.y - p1.y;
                        // The rotation is the change in direction of the line between the fingers.
                        // Example: fingers (0,0),(100,0) moving to (0,0),(0,100) give
                        // atan2(0,-100)=π before and atan2(-100,0)=-π/2 after, a step of -3π/2,
                        // which turns the same as π/2.
                        float angle1 = (float) Math.atan2(diff1Y, diff1X);
                        float angle2 = (float) Math.atan2(diff2Y, diff2X);
                        float rotateDiffRad = angle2 - angle1;


                        // rotate both points around their midpoint
                        if (points.size() == 2) {
                            // Example: handles (100,500) and (300,500) rotated by π/2 about
                            // (200,500) become (200,400) and (200,600).
                            PointF p1_ = points.get(0);
                            PointF p2_ = points.get(1);

                            PointF pc_ = new PointF(
                                    0.5f * (p1_.x + p2_.x),
                                    0.5f * (p1_.y + p2_.y));

                            double cosRad = Math.cos(rotateDiffRad);
                            double sinRad = Math.sin(rotateDiffRad);

                            float dp1_x = p1_.x - pc_.x;
                            float dp1_y = p1_.y - pc_.y;
                            float dp1_x_ = (float) ((cosRad * dp1_x) - (sinRad * dp1_y));
                            float dp1_y_ = (float) ((sinRad * dp1_x) + (cosRad * dp1_y));
                            float p1_x_ = pc_.x + dp1_x_;
                            float p1_y_ = pc_.y + dp1_y_;

                            float dp2_x = p2_.x - pc_.x;
                            float dp2_y = p2_.y - pc_.y;
                            float dp2_x_ = (float) ((cosRad * dp2_x) - (sinRad * dp2_y));
                            float dp2_y_ = (float) ((sinRad * dp2_x) + (cosRad * dp2_y));
                            float p2_x_ = pc_.x + dp2_x_;
                            float p2_y_ = pc_.y + dp2_y_;

                            // Each coordinate is written only if its rotated value lies strictly
                            // inside the view; a coordinate that would leave keeps its old value
                            // while the others still change.
                            if(p1_x_>0&&p1_x_<getWidth()) points.get(0).x = pc_.x + dp1_x_;
                            if(p1_y_>0&&p1_y_<getHeight()) points.get(0).y = pc_.y + dp1_y_;
                            if(p2_x_>0&&p2_x_<getWidth()) points.get(1).x = pc_.x + dp2_x_;
                            if(p2_y_>0&&p2_y_<getHeight()) points.get(1).y = pc_.y + dp2_y_;
                        }
                    }
                } else if (pointerCount == 1) {
                    if (points.size()==2) {
                        // A grabbed handle follows the finger by the delta since lastTouch;
                        // moveControlPoint skips any axis that would leave the view.
                        if (pointGrabbed) {
                            if (selectedIndex >= 0 && points.size() >= selectedIndex) {
                                if (null != lastTouch) {
                                    PointF p = new PointF(x, y);
                                    float deltaX = x - lastTouch.x;
                                    float deltaY = y - lastTouch.y;
                                    lastTouch.x = x;
                                    lastTouch.y = y;
                                    p = new PointF(deltaX, deltaY);
                                    moveControlPoint(selectedIndex, p);
                                }
                            }
                        } else {
                            if (points.size()==2) {
                                // Without a grabbed handle, a drag that began inside the band
                                // moves both handles by the same delta, each axis checked on its
                                // own.
                                if (null != lastTouch && insideRect) {
                                    PointF p = new PointF(x, y);
                                    float deltaX = x - lastTouch.x;
                                    float deltaY = y - lastTouch.y;
                                    lastTouch.x = x;
                                    lastTouch.y = y;
                                    p = new PointF(deltaX, deltaY);
                                    for (int i = 0; i < points.size(); i++) {
                                        moveControlPoint(i, p);
                                    }
                                }
                            }
                        }
                    }
                }
                // After every move the handles are swapped by value if the first lies below the
                // second, keeping index 0 the upper point; two handles must exist here.
                if (points.get(0).y>points.get(1).y){
                    PointF temp = new PointF();
                    temp.set(points.get(0));
                    points.get(0).set(points.get(1));
                    points.get(1).set(temp);
                    // The flip keeps a grabbed handle under the finger. Example: dragging handle 0
                    // from (100,400) to (100,600) while handle 1 is at (300,500) swaps them, and
                    // selectedIndex becomes 1, the handle now at (100,600).
                    selectedIndex = selectedIndex==0 ? 1 : 0;
                }
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Lifting the last finger clears the rotation history and both drag modes, so the
                // next gesture starts fresh.
                moveHistory.clear();
                startHistory.clear();
                pointGrabbed = false;
                insideRect = false;
                break;
            }

        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Drops the oldest entries until at most four remain, then appends, so the history holds at
     * most five positions.
     */
    public final void addStartPoint(float x, float y) {
        while (startHistory.size() > 4) startHistory.remove(0);
        startHistory.add(new PointF(x, y));
    }

    public final void addMovePoint(float x, float y) {
        while (moveHistory.size() > 4) moveHistory.remove(0);
        moveHistory.add(new PointF(x, y));
    }

    /**
     * Indexes past the end are ignored. Each axis moves only if the result stays strictly between
     * 0 and the view size. Example: width 1000, x 990, delta x 20 gives 1010, so x stays 990 while
     * y may still move.
     */
    public final void moveControlPoint(int index, PointF delta) {
        if (index <= points.size() - 1) {
            if(points.get(index).x + delta.x>0&&points.get(index).x + delta.x<getWidth()) points.get(index).x += delta.x;
            if(points.get(index).y + delta.y>0&&points.get(index).y + delta.y<getHeight()) points.get(index).y += delta.y;
        }
    }

    @Override
    public void setPoint(List<Point> pointList) {
        // Existing handles are replaced. A four-entry list is read in getPointList's layout; any
        // other list has every entry taken as a handle.
        points.clear();
        if (pointList.size() == 4) {
            // A shape from getPointList starts with the first handle. The second handle is at
            // index 1 when index 3 is index 0 offset by (0,2) or (1,1), and at index 3 otherwise.
            int dx = pointList.get(3).x - pointList.get(0).x;
            int dy = pointList.get(3).y - pointList.get(0).y;
            boolean offsetCorner = (dx == 0 && dy == 2) || (dx == 1 && dy == 1);
            pointList = Arrays.asList(pointList.get(0), pointList.get(offsetCorner ? 1 : 3));
        }
        // Scales from the range back to view pixels, the reverse of getPointList, so setRange must
        // already have been called with sizes greater than 2. Example: rangeWidth 98, view width
        // 1000, x 25 gives 25*1000/98 ≈ 255.1, so after rounding in getPointList a round trip can
        // shift a handle by a few pixels.
        for (Point r:pointList) {
            points.add(new PointF(
                    1f * r.x * getWidth() / rangeWidth,
                    1f * r.y * getHeight() / rangeHeight
            ));
        }
        invalidate();
    }

    @Override
    public void setRect(List<TouchRectangleView.RectItem> rectList) {
        points.clear();
        // Uses only the first item and places both handles along its top edge, at its left and
        // right ends; the list must not be empty.
        points.add(new PointF(rectList.get(0).rect.left,rectList.get(0).rect.top));
        points.add(new PointF(rectList.get(0).rect.right,rectList.get(0).rect.top));
        invalidate();
    }

    @Override
    public void setRange(int width, int height) {
        // Subtracting two means a handle scaled to at most rangeWidth, plus the offset of up to 2
        // that getPointList adds, still fits within width, and likewise for height.
        this.rangeWidth = width - 2;
        this.rangeHeight = height - 2;
    }

    @Override
    public void setMaxItemCount(int maxItemCount) {

    }

    /**
     * Sets none of the fields, so strokePaint and handleRadius need values before the view draws
     * or handles touches.
     */
    protected TouchImageView() {
        super(null);
    }
}
