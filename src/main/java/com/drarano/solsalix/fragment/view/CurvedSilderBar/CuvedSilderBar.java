/*
 * Renders a circular slide bar: a colored ring of width beltWidth around an inner disc, with a
 * triangular pointer at the inner disc's top. It places CurvedItem objects along the upper arc of
 * the outer circle. onLayout derives the circle geometry from the view size and the configured
 * defaults, then positions pending items. It also pushes the center, radius and spacer sizes into
 * the cover view and label of the attached LiveViewSlideListener's helper. Item positions come
 * from yForX, which turns an x into a point on the arc, and angleOf, which turns a point into
 * degrees around the center. The configuration setters only store values, which take effect at the
 * next layout.
 */
package com.drarano.solsalix.fragment.view.CurvedSilderBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lib.core.app.liveview.LiveViewHelper;
import lib.core.app.liveview.LiveViewSlideListener;
import lib.core.app.liveview.slider.item.CurvedItem;
import lib.core.app.liveview.slider.item.CurvedItemComparator;

import java.util.ArrayList;
import java.util.Collections;

public class CuvedSilderBar extends View {
    public Context context;
    public float width;
    public float height;
    public float centerX;
    public float centerY;
    public float radius;
    public float itemWidth = 50f;
    /**
     * A negative value means unset, and onLayout replaces it with height / 15, e.g. 20 for a
     * height of 300.
     */
    public float beltWidth = -1; //default=height/15
    public float additionWidth = 0f;
    public ArrayList<CurvedItem> childViews = new ArrayList<CurvedItem>();
    public int innerColor = Color.BLACK;
    public int slideBarColor = Color.LTGRAY;
    /**
     * Zero means unset, and onLayout replaces it with half the height; onLayout then sets the
     * drawn radius to this value plus 100.
     */
    public float baseRadius = 0f;
    /**
     * Lets onLayout position children only once, on the first pass that finds any; setChildView
     * for a single item lays out the list by itself.
     */
    public boolean needsLayout = true;
    public Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path arrowPath = new Path();
    public SlideListener listener;
    public int defaultCenterIndex = -1;     //-1: center the middle CurvedItem, otherwise: center the x-index CurvedItem
    public boolean itemAlignEdge = false;   //TRUE:CurvedItem just touch edge
    public boolean autoAdjust = false;      //Limit to keep visible 2/3 of the bar

    public CuvedSilderBar(Context context) {
        super(context);
        this.context = context;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setRadius(float radius) {
        this.baseRadius = radius;
    }

    public void setAdditionWidth(float additionWidth) {
        this.additionWidth = additionWidth;
    }

    public interface SlideListener {
    }

    public void setDefaultCenterItemIndex(int index) {
        this.defaultCenterIndex = index;
    }

    public void setItemAlignEdge(boolean align) {
        this.itemAlignEdge = align;
    }

    public void setAutoAdjust(boolean adjust) {
        this.autoAdjust = adjust;
    }

    /**
     * Overrides the View method so the color only fills the inner disc; the view's own background
     * is left unchanged and no redraw is requested.
     */
    @Override
    public void setBackgroundColor(int innerColor) {
        this.innerColor = innerColor;
    }

    public void setSlideBarColor(int slideBarColor) {
        this.slideBarColor = slideBarColor;
    }

    public void setBeltWidth(int beltWidth) {
        this.beltWidth = beltWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints are reconfigured on every draw so that colors set through the setters since
        // the last frame take effect.
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(slideBarColor);
        outerPaint.setStrokeWidth(3);
        outerPaint.setStyle(Paint.Style.FILL);

        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);
        innerPaint.setStrokeWidth(3);
        innerPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(centerX, centerY, radius, outerPaint);
        // The inner disc covers all but an outer band of beltWidth, which leaves the slide bar
        // visible as a ring.
        canvas.drawCircle(centerX, centerY, radius - beltWidth, innerPaint);

        //draw pointer arrow at the top of the inner circle
        arrowPath.reset();
        // The triangle's apex sits 20 pixels above the inner disc's top edge and its 40-pixel base
        // 5 pixels below it; it is filled with the inner color, so it points up into the ring.
        arrowPath.moveTo(centerX, centerY - (radius - beltWidth) - 20);
        arrowPath.lineTo(centerX + 20, centerY - (radius - beltWidth) + 5);
        arrowPath.lineTo(centerX - 20, centerY - (radius - beltWidth) + 5);
        arrowPath.close();
        canvas.drawPath(arrowPath, innerPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (height == 0)
            height = bottom - top;
        if (width == 0)
            width = right - left;
        if (baseRadius == 0)
            baseRadius = height / 2;
        if (beltWidth < 0)
            beltWidth = height / 15;

        centerX = width / 2;
        centerY = height / 2;
        // With a 300-pixel-high view and the defaults, baseRadius is 150, beltWidth 20 and radius
        // 250 around a centerY of 150.
        radius = baseRadius + 100;

        //keep visible 2/3 bar
        if (autoAdjust) {
            // (bottom - top) is an int, so this divides in integers: 2 * 301 / 3 gives 200. If the
            // ring's inner top edge lies below that line, the center moves up so that the edge
            // sits exactly on it.
            float visibleBottom = (2 * (bottom - top) / 3);
            if (centerY - radius + beltWidth > visibleBottom) {
                centerY = radius + visibleBottom - beltWidth;
            }
        }

        yForX(0);
        // This is the side of a square whose diagonal equals beltWidth, so an item fits across the
        // ring: a beltWidth of 20 gives about 14.14.
        itemWidth = (float) Math.sqrt(beltWidth * beltWidth / 2);

        if (needsLayout && childViews.size() > 0) {
            layoutChildren();
            needsLayout = false;
        }

        if (listener != null) {
            // The listener must be a LiveViewSlideListener, or this cast throws
            // ClassCastException.
            LiveViewSlideListener slideListener = (LiveViewSlideListener) listener;
            slideListener.liveViewHelper.coverView.setCenter(centerX, centerY);
            LiveViewHelper helper = slideListener.liveViewHelper;
            // The cover disc shares this circle's center and takes this radius minus the belt
            // value reported by the helper's slide bar.
            helper.coverView.setCoverCircleRadius(radius - helper.slideBar.getCuvedBelt());
            slideListener.liveViewHelper.coverView.invalidate();
            slideListener.liveViewHelper.refreshSlider();
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) LiveViewHelper.getSpacerView(slideListener.liveViewHelper).getLayoutParams();
            // This is the distance from the view top to the top of the outer circle. It goes
            // negative when the circle reaches above the view, and the spacer then clamps to 0:
            // centerY 150 and radius 250 give -100 and a spacer height of 0.
            float spaceAbove = centerY - radius;
            int spacerHeight = Math.max(0, (int) spaceAbove);
            // The layout params are reassigned only when the height changes, since setLayoutParams
            // requests a new layout.
            if (layoutParams.height != spacerHeight) {
                layoutParams.height = spacerHeight;
                LiveViewHelper.getSpacerView(slideListener.liveViewHelper).setLayoutParams(layoutParams);
            }
            // Places the label so its bottom edge rests on the circle's top; unlike the spacer,
            // this uses the unclamped value.
            LiveViewHelper.getSliderLabelView(slideListener.liveViewHelper).setY(spaceAbove - LiveViewHelper.getSliderLabelView(slideListener.liveViewHelper).getMeasuredHeight());
            slideListener.liveViewHelper.getHostActivity().setRequestedOrientation(4);
        }
    }

    /**
     * Returns the vertical distance from the center to a circle of radius + beltWidth at
     * horizontal position x; the result is NaN when x lies farther than that radius from centerX.
     */
    public double chordY(double x) {
        double y = Math.sqrt((radius + beltWidth) * (radius + beltWidth) - (x - centerX) * (x - centerX));
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public float getCenterPosX() {
        return centerX;
    }

    public float getCenterPosY() {
        return centerY;
    }

    public float getBeltWidth() {
        return beltWidth;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    /**
     * Appends the item after the last one at a step of itemWidth + additionWidth, with the first
     * at x 0. It then sorts with the comparator and reruns layoutChildren, which recomputes every
     * item's x, y and angle from its list position.
     */
    public void setChildView(CurvedItem childView) {
        if (childViews.size() == 0) {
            childView.x = 0f;
            childView.y = (float) (centerY - yForX(childView.x));
        } else {
            childView.x = childViews.get(childViews.size() - 1).x + itemWidth + additionWidth;
            childView.y = (float) (centerY - yForX(childView.x));
        }
        childView.angle = angleOf(childView.x + itemWidth / 2, childView.y + itemWidth / 2);
        childViews.add(childView);
        Collections.sort(childViews, new CurvedItemComparator(this));
        layoutChildren();
    }

    /**
     * Returns the vertical distance from the center to the circle at x, so centerY minus it is the
     * arc's upper y. Radius 250, centerX 200 and x 0 give 150. The result is NaN when x is more
     * than radius from centerX.
     */
    public double yForX(double x) {
        double y = Math.sqrt(radius * radius - (centerX - x) * (centerX - x));
        return y;
    }

    public void layoutChildren() {

        // By default the middle item is centered: five items give index 2, and four also give
        // index 2.
        int centerChildIndex = (defaultCenterIndex >= 0) ? defaultCenterIndex : childViews.size() / 2;
        float posGap = additionWidth;
        if (itemAlignEdge) {
            float mDensity = context.getResources().getDisplayMetrics().density;
            // Spreads the items so the centered one sits mid-view and its neighbours land near the
            // edges: width 400, itemWidth 14 and density 2 give 193 - 14 + 8 = 187.
            posGap = (width - itemWidth) / 2 - itemWidth + (4 * mDensity);
        }

        for (int i = 0; i < childViews.size(); i++) {
            CurvedItem childView = childViews.get(i);
            if (i == 0) {
                if (centerChildIndex == i) {
                    //center the first one
                    childView.x = centerX - itemWidth / 2;
                    childView.y = (float) (centerY - yForX(childView.x));
                } else if (centerChildIndex > 0) {
                    //center and backward all others
                    childView.x = centerX - itemWidth / 2;
                    // Starts the first item far enough left that stepping by itemWidth + posGap
                    // lands the chosen item at the center. With itemWidth 14, posGap 0 and center
                    // index 2, the items start at centerX - 35, then -21, then -7.
                    childView.x -= (itemWidth + posGap) * (centerChildIndex - i);
                    childView.y = (float) (centerY - yForX(childView.x));
                } else {
                    if (childViews.size() % 2 > 0)
                        childView.x = (float) (centerX - (getItemWidth() * childViews.size() / 2 + 60));
                    else
                        childView.x = (float) (centerX - (getItemWidth() * childViews.size() / 2 + 30));
                    if (childViews.size() > 6)
                        childView.x = 0;
                    childView.y = (float) (centerY - yForX(childView.x));
                }
            } else {
                if (centerChildIndex == i) {
                    //center current one
                    childView.x = centerX - itemWidth / 2;
                    childView.y = (float) (centerY - yForX(childView.x));
                } else {
                    //forward all others
                    childView.x = childViews.get(i - 1).x + itemWidth + posGap;
                    childView.y = (float) (centerY - yForX(childView.x));
                }
            }
            // The angle is taken at the item's middle, half an item right of and below its x, y.
            childView.angle = angleOf(childView.x + itemWidth / 2, childView.y + itemWidth / 2);
        }
    }

    /**
     * Returns the angle of a point around the center in degrees, in [0, 360), in screen
     * coordinates where y grows downward. Offsets (10, 10) give 45, (-10, 10) give 135, (-10, -10)
     * give 225 and (10, -10) give 315. A point exactly at the center gives NaN, because the sine
     * ratio is then 0 / 0.
     */
    public double angleOf(double x, double y) {
        double dx = x - centerX;
        double dy = y - centerY;
        int quardrant = quadrantOf(dx, dy);
        double arcsin = Math.asin(dy / Math.hypot(dx, dy));
        double degree = 0.0D;
        switch (quardrant) {
            case 1:
                degree = arcsin * 180 / Math.PI;
                break;
            case 2:
                degree = 180 - arcsin * 180 / Math.PI;
                break;
            case 3:
                arcsin = Math.asin(dy / Math.hypot(dx, dy));
                degree = 180 - arcsin * 180 / Math.PI;
                break;
            case 4:
                degree = arcsin * 180 / Math.PI + 360;
                break;
        }
        return degree;
    }

    public static int quadrantOf(double x, double y) {
        // Zero offsets count as non-negative, so a point on an axis falls in quadrant 1, 2 or 4.
        return (x >= 0) ? (y >= 0 ? 1 : 4) : (y >= 0 ? 2 : 3);
    }

    @Keep
    public float getAdditionWidth() {
        return additionWidth;
    }

    @Keep
    public void setChildView(ArrayList<CurvedItem> views) {
        // Replaces the list without laying it out; the items are positioned at the next onLayout
        // only while needsLayout is still true.
        this.childViews = views;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double x = 0f;
        double y = 0f;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                x = event.getX();
                y = event.getY();
                double angle = angleOf(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x = event.getX();
                y = event.getY();
                double angle = angleOf(x, y);
                break;
            }
        }

        // Every touch is consumed and triggers a redraw, so the view keeps receiving the whole
        // gesture.
        invalidate();
        return true;
    }
}
