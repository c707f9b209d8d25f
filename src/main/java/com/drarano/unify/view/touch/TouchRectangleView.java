/*
 * Lets the user draw, pick, move and resize rectangles laid over an image that is shown at view
 * scale, and converts them to and from image pixel coordinates. ACTION_DOWN in onTouchEvent grabs
 * a corner handle, picks a rect under the finger or creates one. ACTION_MOVE reshapes or moves
 * that rect, ACTION_UP normalises every rect, and onDraw paints them all. The active rect is kept
 * at index 0 of rects, and the animated setters found by property name ("left", "top", "right",
 * "bottom") write only to that index. setRect and getRectList scale with imageWidth and
 * imageHeight, so setImageSize must run after layout and before either of them.
 */
package com.drarano.unify.view.touch;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import anim.RectAnimatorListener;
import com.drarano.unify.R;
import app.touch.BaseTouchView;
import app.touch.BooleanSink;
import app.touch.RectItem;
import app.touch.TouchAnimatorListener;

public class TouchRectangleView extends BaseTouchView {
    /**
     * The privacy_zone string, read once at construction; onDraw measures it for unselected rects.
     */
    public final String label;
    /**
     * Receives true when a touch creates a new rect while at least one other rect already exists.
     */
    public BooleanSink rectListener;
    /**
     * Order carries meaning: index 0 is the rect being touched or animated, and getRectList emits
     * the list in reverse.
     */
    public final ArrayList<RectItem> rects = new ArrayList<>();
    /**
     * Alias of the bounds of rects[0] during a gesture, so ACTION_MOVE edits that rect in place;
     * it is set to null on ACTION_UP.
     */
    public RectF selectedRect;

    /**
     * Holds the last started animator (the "bottom" one); while it is non-null, onTouchEvent
     * consumes events without acting and collapseToCenter returns at once.
     */
    public ObjectAnimator animator;

    /**
     * Smallest allowed side in view pixels, worth 10 image pixels at view scale; an image 1920
     * wide in a view 960 wide gives (int) 5.0 = 5.
     */
    public float minSize;
    public int imageWidth = 0, imageHeight = 0;
    /**
     * Selects the middle-third default rect, the limit box for dragging, and the one-pixel inward
     * shift used when converting coordinates.
     */
    public boolean insideBorder = false;
    /**
     * Is -1 before any touch, 0 after a down, 2 while moving and 1 after release; onDraw reads 0
     * to seed a rect and 2 to draw the guide box.
     */
    public int touchState = -1;
    /**
     * Set only when a corner handle is grabbed; outside border mode it picks the resize branch
     * that keeps minSize between opposite edges.
     */
    public boolean edgeDragging = false;
    /**
     * Caps how many rects tapping empty space can create; it does not trim rects loaded by
     * setRect.
     */
    public int maxItemCount;
    /**
     * Free type ids: resetIds refills 0 to 3, a new rect takes the smallest free one, and setRect
     * removes the ids already in use.
     */
    public final ArrayList<Integer> availableIds = new ArrayList<>();
    /**
     * When set, new rects get type 4 instead of a pooled id, no full-view default rect is seeded,
     * and collapseToCenter is allowed with a single rect.
     */
    public boolean quavoLixMode = false;
    /**
     * When true, setRect copies type 4 rects without scaling them.
     */
    public Boolean privacyRetained = false;

    /**
     * Offset from the finger to the rect centre, taken on down, so a move keeps the finger at the
     * same spot inside the rect.
     */
    public Float offsetX = 0f;
    public Float offsetY = 0f;
    /**
     * Position of the last down; onDraw seeds a 100 by 100 type 4 square there in quavoLixMode.
     */
    public Float downX = 0f;
    public Float downY = 0f;
    /**
     * A non-null value marks an edge that follows the finger during ACTION_MOVE; only null checks
     * are made, so the stored values themselves are not read.
     */
    public Float dragLeft, dragRight, dragTop, dragBottom;

    /**
     * fillPaint draws both the translucent fill and the thin outline, strokePaint draws the
     * selection outline and handles, textPaint measures the label, and guidePaint draws the dashed
     * limit box.
     */
    public final Paint fillPaint, strokePaint, textPaint, guidePaint;

    // drag limits used when insideBorder is set
    public float limitLeft, limitTop, limitRight, limitBottom;

    /**
     * Sets up the paints and label, then fills the id pool. guidePaint draws 10px round-capped
     * dashes of 15 on and 20 off.
     */
    public TouchRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(25);
        textPaint.setAntiAlias(true);

        label = getResources().getString(R.string.privacy_zone);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setColor(Color.parseColor("#1A93DB"));
        guidePaint.setStrokeWidth(10f);
        guidePaint.setStyle(Paint.Style.STROKE);
        // The dash array alternates on and off lengths, so {15, 20} gives 15px strokes with 20px
        // gaps.
        guidePaint.setPathEffect(new DashPathEffect(new float[]{15, 20}, 0));

        resetIds();
    }

    @Keep
    private void setLeft(float left) {
        rects.get(0).bounds.left = left;
        invalidate();
    }

    /**
     * Animated "top" property; like setLeft, it writes to rects[0] and redraws.
     */
    @Keep
    private void setTop( float top) {
        rects.get(0).bounds.top = top;
        invalidate();
    }

    /**
     * Animated "right" property; it writes to rects[0].
     */
    @Keep
    private void setRight(float right) {
        rects.get(0).bounds.right = right;
        invalidate();
    }

    /**
     * Animated "bottom" property; it writes to rects[0].
     */
    @Keep
    private void setBottom(float bottom) {
        rects.get(0).bounds.bottom = bottom;
        invalidate();
    }

    /**
     * Marks only the rect at index as selected and clears the rest; an index outside the list
     * clears them all.
     */
    private void setSelectedRect(int index) {
        int i = 0;
        for (RectItem r : rects) {
            r.selected = (i++ == index);
        }
    }

    /**
     * Restores the pool to exactly ids 0 to 3 in ascending order.
     */
    public final void resetIds() {
        availableIds.clear();
        availableIds.add(0);
        availableIds.add(1);
        availableIds.add(2);
        availableIds.add(3);
    }

    /**
     * Returns true if at least one rect is selected, and false for an empty list.
     */
    public final boolean hasSelection() {
        boolean hasUnselect = false;
        for (RectItem r : rects) {
            if (r.selected) hasUnselect = true;
        }
        return hasUnselect;
    }

    /**
     * True only for a single rect whose edges equal 0 and the view size under exact float
     * comparison.
     */
    public final boolean isFullRect() {
        return rects.size() == 1 &&
                rects.get(0).bounds.top == 0 &&
                rects.get(0).bounds.left == 0 &&
                rects.get(0).bounds.right == this.getWidth() &&
                rects.get(0).bounds.bottom == this.getHeight();
    }

    /**
     * Shrinks the first selected rect to its centre point over 150ms. The start values come from
     * r, but the setters write to rects[0]. Only the "bottom" animator is stored, with a
     * RectAnimatorListener that receives r.
     */
    public final void collapseToCenter() {
        if (animator != null) return;
        // Outside quavoLixMode, a lone rect is left as it is.
        if (!quavoLixMode && rects.size() == 1) return;

        for (RectItem r : rects) {
            if (!r.selected) continue;

            RectF bound = r.bounds;
            ObjectAnimator.ofFloat(this, "top", bound.top, bound.centerY())
                    .setDuration(150)
                    .start();
            ObjectAnimator.ofFloat(this, "left", bound.left, bound.centerX())
                    .setDuration(150)
                    .start();
            ObjectAnimator.ofFloat(this, "right", bound.right, bound.centerX())
                    .setDuration(150)
                    .start();
            animator = ObjectAnimator.ofFloat(this, "bottom", bound.bottom, bound.centerY())
                    .setDuration(150);
            animator.addListener(new RectAnimatorListener(this, 1, r));
            animator.start();
            break;
        }
        invalidate();
    }

    /**
     * Keeps only the bounds of rects[0] as a single type 0 rect, takes id 0 out of the pool and
     * animates it to the default: the middle third in border mode, or else the full view.
     */
    public final void resetSelectedRect() {
        resetIds();
        // The bounds are captured before clearing so the animation starts from where the first
        // rect currently sits.
        RectF bound = rects.get(0).bounds;
        rects.clear();
        rects.add(new RectItem(0, bound));
        // remove(0) removes by index; after resetIds the value at index 0 is 0.
        availableIds.remove(0);
        rects.get(0).selected = false;
        bound = rects.get(0).bounds;
        // In a 900 by 600 view with insideBorder set, the targets are top 200, left 300, right 600
        // and bottom 400.
        ObjectAnimator.ofFloat(this, "top", bound.top, this.insideBorder ? this.getHeight() / 3f : 0)
                .start();
        ObjectAnimator.ofFloat(this, "left", bound.left, this.insideBorder ? this.getWidth() / 3f : 0)
                .start();
        ObjectAnimator.ofFloat(this, "right", bound.right, this.insideBorder ? this.getWidth() * 2f / 3 : this.getWidth())
                .start();
        animator = ObjectAnimator.ofFloat(this, "bottom", bound.bottom, this.insideBorder ? this.getHeight() * 2f / 3 : this.getHeight());
        animator.addListener(new TouchAnimatorListener(this, 0));
        animator.start();
    }

    /**
     * Builds a minSize square centred on the touch and shifts it fully inside the view. It then
     * animates the edges from the full view to that square, with the TouchAnimatorListener given
     * 1.
     */
    public final void centerRectAt(float x, float y) {
        float left, top, right, bottom;
        top = y - minSize / 2;
        left = x - minSize / 2;
        right = x + minSize / 2;
        bottom = y + minSize / 2;
        if (right - left < minSize) {
            left = x - minSize / 2;
            right = x + minSize / 2;
        }
        if (bottom - top < minSize) {
            top = y - minSize / 2;
            bottom = y + minSize / 2;
        }
        // Each clamp shifts the square and keeps its size. With minSize 5 and a tap at x 2, left
        // is -0.5, which becomes 0..5; with a tap at x 898 in a 900 wide view, right is 900.5,
        // which becomes 895..900.
        if (left < 0) {
            left = 0;
            right = 0 + minSize;
        }
        if (right > this.getWidth()) {
            left = this.getWidth() - minSize;
            right = this.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = 0 + minSize;
        }
        if (bottom > this.getHeight()) {
            top = this.getHeight() - minSize;
            bottom = this.getHeight();
        }
        // Only the top animator sets 300ms; the others keep the ObjectAnimator default duration.
        ObjectAnimator.ofFloat(this, "top", 0, top)
                .setDuration(300)
                .start();
        ObjectAnimator.ofFloat(this, "left", 0, left)
                .start();
        ObjectAnimator.ofFloat(this, "right", this.getWidth(), right)
                .start();
        animator = ObjectAnimator.ofFloat(this, "bottom", this.getHeight(), bottom);
        animator.addListener(new TouchAnimatorListener(this, 1));
        animator.start();
    }

    /**
     * Selects rects[0], exposes its bounds as selectedRect and notifies selectedDoneListener; it
     * does nothing on an empty list.
     */
    public final void selectFirstRect() {
        if (rects.size() > 0) {
            setSelectedRect(0);
            selectedRect = rects.get(0).bounds;
            invalidate();
            selectedDoneListener.onSelectDone();
        }
    }

    public void setOnTouchRectViewListener(BooleanSink listener) {
        this.rectListener = listener;
    }

    public void setInsideBorder(boolean insideBorder) {
        this.insideBorder = insideBorder;
    }

    public void setQuavoLixMode(boolean enable) {
        this.quavoLixMode = enable;
    }

    /**
     * Reads getWidth, so it must run after layout; minSize is truncated to a whole number of view
     * pixels.
     */
    public final void setImageSize(int w, int h) {
        this.imageWidth = w;
        this.imageHeight = h;
        minSize = (int) (10f / imageWidth * this.getWidth());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The limits are computed lazily once an image size is known and any of them is still
        // zero: a margin of 10 image px horizontally and 5 vertically. An image of 1920 by 1080 in
        // a 960 by 540 view gives 5, 2.5, 955 and 537.5.
        if ((imageWidth != 0 && imageHeight != 0) &&
                (limitLeft == 0f || limitTop == 0f || limitRight == 0f || limitBottom == 0f)
        ) {
            limitLeft = 10f / imageWidth * this.getWidth();
            limitTop = 5f / imageHeight * this.getHeight();
            limitRight = (imageWidth - 10f) / imageWidth * this.getWidth();
            limitBottom = (imageHeight - 5f) / imageHeight * this.getHeight();
        }

        // Seeds one default rect when the list is empty: the middle third in border mode (int
        // division), the full view in normal mode, or in quavoLixMode a type 4 square at the down
        // point, only while a down is pending.
        if (rects.size() == 0) {
            if (insideBorder) {
                rects.add(new RectItem(0, new RectF(this.getWidth() / 3, this.getHeight() / 3,
                        this.getWidth() * 2 / 3, this.getHeight() * 2 / 3)));
            } else if (!quavoLixMode) {
                rects.add(new RectItem(0, new RectF(0, 0, this.getWidth(), this.getHeight())));

            } else if (touchState == 0) {
                rects.add(new RectItem(4, new RectF(downX, downY, downX + 100f, downY + 100f)));
            }
        }

        // The dashed limit box is drawn only during a drag in border mode, where moves are clamped
        // to it.
        if (this.touchState == 2 && this.insideBorder) {
            canvas.drawRect(limitLeft, limitTop, limitRight, limitBottom, guidePaint);
        }

        for (RectItem r : rects) {
            RectF bound = r.bounds;
            // The fill is drawn at alpha 150, then the alpha is restored to 255 so the 4px outline
            // in the same colour is opaque.
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(r.getColor());
            fillPaint.setAlpha(150);
            canvas.drawRect(bound, fillPaint);
            fillPaint.setAlpha(255);

            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(4);
            canvas.drawRect(bound, fillPaint);

            // Selected rects get an 8px outline and four corner handles of radius 15, white filled
            // with a coloured ring; these line up with the 50px hit zones checked on ACTION_DOWN.
            if (r.selected) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(r.getColor());
                strokePaint.setStrokeWidth(8);
                canvas.drawRect(bound, strokePaint);

                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(Color.WHITE);
                canvas.drawCircle(bound.left, bound.top, 15, strokePaint);
                canvas.drawCircle(bound.right, bound.top, 15, strokePaint);
                canvas.drawCircle(bound.left, bound.bottom, 15, strokePaint);
                canvas.drawCircle(bound.right, bound.bottom, 15, strokePaint);

                strokePaint.setColor(r.getColor());
                strokePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(bound.left, bound.top, 15, strokePaint);
                canvas.drawCircle(bound.right, bound.top, 15, strokePaint);
                canvas.drawCircle(bound.left, bound.bottom, 15, strokePaint);
                canvas.drawCircle(bound.right, bound.bottom, 15, strokePaint);
            } else {
                Rect rectText = new Rect();
                textPaint.getTextBounds(label, 0, label.length(), rectText);
                float textWidth = rectText.width();
                float textHeight = rectText.height();
                float rectWidth = bound.width();
                float rectHeight = bound.height();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Events are still reported as handled so the gesture is not passed to other views.
        if (animator != null) return true;
        // Runs on every event, including moves, before the action is dispatched.
        selectedDoneListener.onSelectDone();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops ancestors from intercepting the gesture; ACTION_UP releases this again.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchState = 0;
                downX = event.getX();
                downY = event.getY();
                boolean selectedDrag = false;
                // A touch inside rects[0] goes straight to the move branch below; otherwise corner
                // handles are tested first, then the other rects.
                if (rects.size() == 0 || !rects.get(0).bounds.contains(downX, downY)) {
                    // grab a corner handle of a selected rect
                    for (int i = 0; i < rects.size(); i++) {
                        // Each handle test is a 100 by 100 box centred on a corner of a selected
                        // rect. With top-left at (100,200), a touch at (130,170) hits it. The rect
                        // is moved to index 0 and the two edges meeting at that corner are
                        // flagged.
                        if (rects.get(i).selected &&
                                downY < rects.get(i).bounds.top + 50 &&
                                downY > rects.get(i).bounds.top - 50 &&
                                event.getX() < rects.get(i).bounds.left + 50 &&
                                event.getX() > rects.get(i).bounds.left - 50
                        ) {
                            // Moving it to the front matters because the setters, selectedRect and
                            // the later checks all use index 0.
                            rects.add(0, rects.remove(i));
                            dragTop = rects.get(0).bounds.top;
                            dragLeft = rects.get(0).bounds.left;
                            selectedRect = rects.get(0).bounds;
                            selectedDrag = true;
                            break;
                        }
                        if (rects.get(i).selected &&
                                downY < rects.get(i).bounds.top + 50 &&
                                downY > rects.get(i).bounds.top - 50 &&
                                event.getX() < rects.get(i).bounds.right + 50 &&
                                event.getX() > rects.get(i).bounds.right - 50
                        ) {
                            rects.add(0, rects.remove(i));
                            dragTop = rects.get(0).bounds.top;
                            dragRight = rects.get(0).bounds.right;
                            selectedRect = rects.get(0).bounds;
                            selectedDrag = true;
                            break;
                        }
                        if (rects.get(i).selected &&
                                downY < rects.get(i).bounds.bottom + 50 &&
                                downY > rects.get(i).bounds.bottom - 50 &&
                                event.getX() < rects.get(i).bounds.left + 50 &&
                                event.getX() > rects.get(i).bounds.left - 50
                        ) {
                            rects.add(0, rects.remove(i));
                            selectedRect = rects.get(0).bounds;
                            dragBottom = rects.get(0).bounds.bottom;
                            dragLeft = rects.get(0).bounds.left;
                            selectedRect = rects.get(0).bounds;
                            selectedDrag = true;
                            break;
                        }
                        if (rects.get(i).selected &&
                                downY < rects.get(i).bounds.bottom + 50 &&
                                downY > rects.get(i).bounds.bottom - 50 &&
                                event.getX() < rects.get(i).bounds.right + 50 &&
                                event.getX() > rects.get(i).bounds.right - 50
                        ) {
                            rects.add(0, rects.remove(i));
                            selectedRect = rects.get(0).bounds;
                            dragBottom = rects.get(0).bounds.bottom;
                            dragRight = rects.get(0).bounds.right;
                            selectedRect = rects.get(0).bounds;
                            selectedDrag = true;
                            break;
                        }
                    }
                    // A grabbed handle turns on edge dragging, so ACTION_MOVE resizes instead of
                    // moving.
                    if (selectedDrag) {
                        setSelectedRect(0);
                        edgeDragging = true;
                    } else {
                        // The first rect in list order that contains the touch is moved to the
                        // front and chosen.
                        boolean selectNew = false;
                        for (int i = 0; i < rects.size(); i++) {
                            if (rects.get(i).bounds.contains(event.getX(), event.getY())) {
                                rects.add(0, rects.remove(i));
                                selectNew = true;
                                break;
                            }
                        }
                        if (selectNew) {
                            selectedRect = rects.get(0).bounds;
                            setSelectedRect(0);
                            // fullRect moving case
                            if (selectedRect.width() == this.getWidth() &&
                                    selectedRect.height() == this.getHeight() &&
                                    rects.size() == 1
                            ) {
                                // A single full-view rect is shrunk to a minSize square at the
                                // touch before the offsets are taken.
                                this.centerRectAt(event.getX(), event.getY());
                            }
                            // For example, a centre at (200,150) and a touch at (180,160) give
                            // offsets of 20 and -10.
                            offsetX = selectedRect.centerX() - event.getX();
                            offsetY = selectedRect.centerY() - event.getY();
                        } else if (rects.size() < maxItemCount) {
                            Collections.sort(availableIds);
                            // In quavoLixMode the pool is left untouched and every new rect gets
                            // type 4.
                            int type = quavoLixMode ? 4 : availableIds.remove(0);
                            // The new rect starts as a minSize square around the touch; flagging
                            // right and bottom lets the following moves draw it out from a fixed
                            // top-left corner.
                            float left = event.getX() - minSize / 2;
                            float top = event.getY() - minSize / 2;
                            float right = event.getX() + minSize / 2;
                            float bottom = event.getY() + minSize / 2;
                            RectF rect = new RectF(left, top, right, bottom);
                            rects.add(0, new RectItem(type, rect));
                            setSelectedRect(0);
                            selectedRect = rects.get(0).bounds;
                            dragBottom = rects.get(0).bounds.bottom;
                            dragRight = rects.get(0).bounds.right;
                            // The listener is told only when the new rect is not the only one.
                            if (rects.size() > 1) {
                                if (rectListener != null) {
                                    rectListener.accept(true);
                                }
                            }
                        } else if (!insideBorder && maxItemCount > 1) {
                            Toast.makeText(getContext(), getContext().getString(R.string.add_shape_limit), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The touch is inside the front rect, so it is selected and moved.
                    setSelectedRect(0);
                    selectedRect = rects.get(0).bounds;
                    // fullRect moving case
                    if (selectedRect.width() == this.getWidth() &&
                            selectedRect.height() == this.getHeight() &&
                            rects.size() == 1
                    ) {
                        // The full-rect case resets the offsets, so the shrunk square is centred
                        // on the finger.
                        this.centerRectAt(event.getX(), event.getY());
                        offsetX = 0f;
                        offsetY = 0f;
                    } else {
                        offsetX = selectedRect.centerX() - event.getX();
                        offsetY = selectedRect.centerY() - event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with y outside the view are dropped; x is not checked here.
                if (event.getY() < 0 || event.getY() > this.getHeight()) {
                    return true;
                }
                touchState = 2;
                // Any flagged edge means a resize; otherwise the chosen rect is moved.
                if (dragLeft != null ||
                        dragRight != null ||
                        dragTop != null ||
                        dragBottom != null
                ) {
                    // In border mode each flagged edge follows the finger, clamped into the limit
                    // box and at least minSize from the opposite limit. With limits 5..955 and
                    // minSize 5, a left edge dragged to x 2 stays at 5, and dragged to x 953 stops
                    // at 950.
                    if (this.insideBorder) {
                        selectedRect.set(
                                dragLeft == null ?
                                        selectedRect.left :
                                        event.getX() < limitLeft ? limitLeft :
                                                event.getX() > limitRight - minSize ? limitRight - minSize :
                                                        event.getX(),
                                dragTop == null ?
                                        selectedRect.top :
                                        event.getY() < limitTop ? limitTop :
                                                event.getY() > limitBottom - minSize ? limitBottom - minSize :
                                                        event.getY(),
                                dragRight == null ?
                                        selectedRect.right :
                                        event.getX() > limitRight ? limitRight :
                                                event.getX() < limitLeft + minSize ? limitLeft + minSize :
                                                        event.getX(),
                                dragBottom == null ?
                                        selectedRect.bottom :
                                        event.getY() > limitBottom ? limitBottom :
                                                event.getY() < limitTop + minSize ? limitTop + minSize :
                                                        event.getY()
                        );
                    } else if (edgeDragging) {
                        // In a handle drag, the flagged edge follows the finger but stops minSize
                        // short of the opposite edge, so the rect cannot invert; no view clamp is
                        // applied here.
                        selectedRect.set(
                                dragLeft == null ?
                                        selectedRect.left :
                                        event.getX() > (selectedRect.right - minSize) ?
                                                (selectedRect.right - minSize) :
                                                event.getX(),
                                dragTop == null ?
                                        selectedRect.top :
                                        event.getY() > (selectedRect.bottom - minSize) ?
                                                (selectedRect.bottom - minSize) :
                                                event.getY(),
                                dragRight == null ?
                                        selectedRect.right :
                                        event.getX() < (selectedRect.left + minSize) ?
                                                (selectedRect.left + minSize) :
                                                event.getX(),
                                dragBottom == null ?
                                        selectedRect.bottom :
                                        event.getY() < (selectedRect.top + minSize) ?
                                                (selectedRect.top + minSize) :
                                                event.getY()
                        );
                    } else {
                        // For a freshly created rect, the edges are clamped only to the view and
                        // may cross the opposite edge; the swap on ACTION_UP puts them back in
                        // order.
                        selectedRect.set(
                                dragLeft == null ?
                                        selectedRect.left :
                                        event.getX() < 0 ? 0 :
                                                event.getX(),
                                dragTop == null ?
                                        selectedRect.top :
                                        event.getY() < 0 ? 0 :
                                                event.getY(),
                                dragRight == null ?
                                        selectedRect.right :
                                        event.getX() > this.getWidth() ? this.getWidth() :
                                                event.getX(),
                                dragBottom == null ?
                                        selectedRect.bottom :
                                        event.getY() > this.getHeight() ? this.getHeight() :
                                                event.getY()
                        );
                    }
                } else if (selectedRect != null) {
                    if (offsetX == null || offsetY == null) {
                        return true;
                    }

                    // The rect keeps its size and is recentred on the finger plus the offset taken
                    // at down.
                    float left, top, right, bottom;
                    left = event.getX() - selectedRect.width() / 2f + offsetX;
                    top = event.getY() - selectedRect.height() / 2f + offsetY;
                    right = event.getX() + selectedRect.width() / 2f + offsetX;
                    bottom = event.getY() + selectedRect.height() / 2f + offsetY;

                    // When an edge passes a bound, that edge is pinned to the bound and the
                    // opposite edge keeps its previous value. With limitLeft 5, an old span of
                    // 10..110 and a computed span of 0..100, the result is 5..110.
                    if (insideBorder) {
                        if (left < limitLeft) {
                            left = limitLeft;
                            right = selectedRect.right;
                        }
                        if (top < limitTop) {
                            top = limitTop;
                            bottom = selectedRect.bottom;
                        }
                        if (right > limitRight) {
                            right = limitRight;
                            left = selectedRect.left;
                        }
                        if (bottom > limitBottom) {
                            bottom = limitBottom;
                            top = selectedRect.top;
                        }
                    } else {
                        if (left < 0) {
                            left = 0;
                            right = selectedRect.right;
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = selectedRect.bottom;
                        }
                        if (right > this.getWidth()) {
                            right = this.getWidth();
                            left = selectedRect.left;
                        }
                        if (bottom > this.getHeight()) {
                            bottom = this.getHeight();
                            top = selectedRect.top;
                        }
                    }
                    selectedRect.set(left, top, right, bottom);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The state value 1 marks that no gesture is in progress.
                touchState = 1;

                for (RectItem r : rects) {
                    RectF bound = r.bounds;

                    // Every rect is normalised on release, not just the selected one. Inverted
                    // edges are swapped, sides shorter than minSize are regrown around their
                    // centre, and the rect is clamped back inside the view. Example: width 3,
                    // minSize 5, centreX 100 gives 97.5..102.5.
                    if (bound.bottom < bound.top)
                        bound.set(bound.left, bound.bottom, bound.right, bound.top);
                    if (bound.right < bound.left)
                        bound.set(bound.right, bound.top, bound.left, bound.bottom);

                    float left = bound.left;
                    float right = bound.right;
                    float top = bound.top;
                    float bottom = bound.bottom;
                    if (bound.width() < minSize) {
                        left = bound.centerX() - minSize / 2;
                        right = bound.centerX() + minSize / 2;
                    }
                    if (bound.height() < minSize) {
                        top = bound.centerY() - minSize / 2;
                        bottom = bound.centerY() + minSize / 2;
                    }
                    // After regrowing, the clamps pin the offending edge and keep at least minSize
                    // of width; left -10 with right 40 becomes 0..40, and left -10 with right 2
                    // becomes 0..minSize.
                    if (left < 0) {
                        left = 0;
                        right = Math.max(right, 0 + minSize);
                    }
                    if (right > this.getWidth()) {
                        left = Math.min(left, this.getWidth() - minSize);
                        right = this.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = Math.max(bottom, 0 + minSize);
                    }
                    if (bottom > this.getHeight()) {
                        top = Math.min(top, this.getHeight() - minSize);
                        bottom = this.getHeight();
                    }
                    bound.set(left, top, right, bottom);
                }
                // Gesture state is cleared so a later move with no down neither moves nor resizes
                // anything.
                invalidate();
                selectedRect = null;
                dragTop = null;
                dragBottom = null;
                dragLeft = null;
                dragRight = null;
                offsetX = 0f;
                offsetY = 0f;
                edgeDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        this.invalidate();
        return true;

    }

    /**
     * Replaces all rects with ones converted from image coordinates to view coordinates, and takes
     * each rect's type out of the free id pool.
     */
    @Override
    public void setRect(List<RectItem> adjustedRects) {
        resetIds();
        rects.clear();
        for (RectItem r : adjustedRects) {
            int type = r.type;
            RectF bound = r.bounds;
            float left, right, top, bottom;
            // These are copied as they stand, and their id is still taken out of the pool.
            if (type == 4 && privacyRetained) {
                // Integer.valueOf makes this a removal by value rather than by index; a type not
                // in the pool leaves it unchanged.
                availableIds.remove(Integer.valueOf(type));
                rects.add(new RectItem(type, new RectF(bound.left, bound.top, bound.right, bound.bottom)));
                continue;
            }

            // Edges lying on the image border map exactly to the view border; other edges are
            // scaled, moving one image pixel inward in border mode. With image width 1920 and view
            // width 960, a left of 100 gives 101 * 960 / 1920 = 50.5.
            left = bound.left == 0 ? 0 : (bound.left + (insideBorder ? 1 : 0)) * this.getWidth() / imageWidth;
            top = bound.top == 0 ? 0 : (bound.top + (insideBorder ? 1 : 0)) * this.getHeight() / imageHeight;
            right = bound.right == imageWidth ? this.getWidth() : (bound.right - (insideBorder ? 1 : 0)) * this.getWidth() / imageWidth;
            bottom = bound.bottom == imageHeight ? this.getHeight() : (bound.bottom - (insideBorder ? 1 : 0)) * this.getHeight() / imageHeight;
            availableIds.remove(Integer.valueOf(type));
            rects.add(new RectItem(type, new RectF(left, top, right, bottom)));
        }

        // A single rect covering the whole image notifies restoreDefaultListener, if one is set.
        if (adjustedRects.size() == 1) {
            RectF r = adjustedRects.get(0).bounds;
            if (r.top == 0 && r.left == 0 &&
                    r.right == imageWidth &&
                    r.bottom == imageHeight
            ) {
                if (this.restoreDefaultListener != null) this.restoreDefaultListener.onRestoreDefault();
            }

            // insideBoarder: check diff with default rectangle
            if (
                    this.insideBorder &&
                            Math.abs(1f - r.top / (imageHeight / 3)) < 0.1 &&
                            Math.abs(1f - r.bottom/ (imageHeight * 2 / 3)) < 0.1 &&
                            Math.abs(1f - r.left / (imageWidth / 3)) < 0.1 &&
                            Math.abs(1f - r.right / (imageWidth * 2 / 3)) < 0.1
            ) {
                // Also reached in inside-border mode when each edge ratio against the middle third
                // is below 0.1 in magnitude. That holds only within 10% on either side of the
                // default. The divisors use integer division. Example: height 1080 gives a divisor
                // of 360, and top 340 gives 1 - 0.944 = 0.056.
                if (this.restoreDefaultListener != null) this.restoreDefaultListener.onRestoreDefault();
            }
        }
        invalidate();
    }

    /**
     * Converts view rects back to image coordinates, walking from the back so the front rect comes
     * last; this reverses the inward pixel of setRect by moving edges one pixel outward in border
     * mode.
     */
    @Override
    public List<RectItem> getRectList() {
        ArrayList<RectItem> list = new ArrayList<>();
        for (int i = rects.size() - 1; i >= 0; i--) {
            RectItem ri = rects.get(i);
            float left, top, right, bottom;

            // An edge that scales exactly to 0 or to the image size is kept there. With view width
            // 960 and image width 1920, a left of 50.5 gives 101 - 1 = 100 in border mode.
            left = (ri.bounds.left * imageWidth / this.getWidth()) == 0 ? 0 : ri.bounds.left * imageWidth / this.getWidth() - (insideBorder ? 1 : 0);
            top = (ri.bounds.top * imageHeight / this.getHeight()) == 0 ? 0 : ri.bounds.top * imageHeight / this.getHeight() - (insideBorder ? 1 : 0);
            right = (ri.bounds.right * imageWidth / this.getWidth()) == imageWidth ? imageWidth : ri.bounds.right * imageWidth / this.getWidth() + (insideBorder ? 1 : 0);
            bottom = (ri.bounds.bottom * imageHeight / this.getHeight()) == imageHeight ? imageHeight : ri.bounds.bottom * imageHeight / this.getHeight() + (insideBorder ? 1 : 0);
            RectF rf = new RectF(left, top, right, bottom);
            list.add(new RectItem(ri.type, rf));
        }
        return list;
    }

    /**
     * Rectangles carry no point data, so the given points are ignored.
     */
    @Override
    public void setPoint(List<Point> points) {
    }

    /**
     * There is no point list to return; callers receive null.
     */
    @Override
    public List<Point> getPointList() {
        return null;
    }

    /**
     * Only limits how many rects later taps can create; existing rects are kept.
     */
    @Override
    public void setMaxItemCount(int count) {
        this.maxItemCount = count;
    }
}
