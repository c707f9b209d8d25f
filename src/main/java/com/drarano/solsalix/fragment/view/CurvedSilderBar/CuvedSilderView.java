/*
 * Lays out item views along a curve drawn by a CuvedSilderBar child and moves them by touch. There
 * are two rows: a front row of top-level items, and a back row rebuilt from the children of
 * whichever front item is selected. A transparent overlay added in initViews receives touches.
 * handleTouch sorts each touch into the front belt, the back belt or neither, by its distance from
 * the bar's center. On a move, the touched row shifts horizontally, and each item's y and angle
 * are recomputed from the curve. On release, either an item click is dispatched or the front item
 * whose angle is nearest 265 is chosen, its centering offset is stored, and a runnable that
 * receives this view is started on a new thread. The two Handler subclasses shift a whole row by a
 * message's what value and lay it out again.
 */
package com.drarano.solsalix.fragment.view.CurvedSilderBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.widget.curved.slider.parts.AutoScrollRunnable;
import app.ui.widget.curved.slider.parts.CurvedItem;
import app.ui.widget.curved.slider.parts.GestureListener;
import app.ui.widget.curved.slider.parts.ItemOrderComparator;
import app.ui.widget.curved.slider.parts.ScrollRunnable;
import app.ui.widget.curved.slider.parts.SnapRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class CuvedSilderView extends RelativeLayout {
    public CuvedSilderBar slideBar;
    /**
     * Top-level items, re-sorted with ItemOrderComparator on every add; x and y are each view's
     * left and top in this layout's coordinates.
     */
    public ArrayList<CurvedItem> frontItems = new ArrayList<>();
    /**
     * Copies of the selected front item's childItems, rebuilt from scratch by setChildItems.
     */
    public ArrayList<CurvedItem> backItems = new ArrayList<>();
    /**
     * Set by every handleTouch call; at most one of the two belt flags is true at a time.
     */
    public boolean inFrontBelt = false;
    public boolean inBackBelt = false;
    public View overlay;
    /**
     * Horizontal shift that would put the chosen front item's center on the bar's center x, e.g.
     * center x 540, item x 300, width 100 gives 540 - 300 - 50 = 190.
     */
    public int centerOffset = 0;
    /**
     * The same kind of shift for the back row, computed on release in the back belt.
     */
    public int autoOffset = 0;
    public GestureDetector gestureDetector;
    public boolean touchEnabled = true;
    /**
     * Pointer x at the previous touch event; deltaX is the change since then, applied to every
     * item of the dragged row.
     */
    public float lastX;
    public float deltaX;
    /**
     * Both handlers hold this view only weakly, so a pending message does not keep a detached view
     * reachable.
     */
    public final FrontItemsHandler frontHandler = new FrontItemsHandler(this);
    public final BackItemsHandler backHandler = new BackItemsHandler(this);
    public boolean snapFront = false;
    /**
     * Starts true, so the first release snaps the front row whatever belt it lands in; set again
     * by each accepted front-belt move and cleared when a snap starts.
     */
    public boolean dragging = true;

    /**
     * Every constructor calls initViews, so slideBar and overlay exist before any setter below can
     * touch them.
     */
    public CuvedSilderView(Context context) {
        super(context);
        initViews(context);
    }

    public CuvedSilderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CuvedSilderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Keep
    public CuvedSilderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    //***********************public*********************************************
    public float getCuvedBelt() {
        return slideBar.getBeltWidth();
    }

    @Keep
    public float getCuvedRadius() {
        return slideBar.getRadius();
    }

    public float getCenterX() {
        return slideBar.getCenterPosX();
    }

    @Keep
    public float getCenterY() {
        return slideBar.getCenterPosY();
    }

    public void setRadius(float radius) {
        slideBar.setRadius(radius) ;
    }

    public void setItemAlignEdge(boolean findThenAlign) {
        slideBar.setItemAlignEdge(findThenAlign);
    }

    public void setCenterItemIndex(int defaultCenterItemIndex) {
        slideBar.setDefaultCenterItemIndex(defaultCenterItemIndex);
    }

    public void setAutoAdjust(boolean autoAdjust) {
        slideBar.setAutoAdjust(autoAdjust);
    }

    public void setBackGroundColor(int color) {
        slideBar.setBackgroundColor(color);
        // The bar is invalidated so the new color shows without waiting for another redraw.
        slideBar.invalidate();
    }

    public void setSlideBarColor(int color) {
        slideBar.setSlideBarColor(color);
        slideBar.invalidate();
    }

    public void setBeltWidth(int width) {
        slideBar.setBeltWidth(width);
    }

    public void setCurvedListener(CuvedSilderBar.CurveListener listener) {
        slideBar.setListener(listener);
    }

    public void resetBar() {
        slideBar.layoutChildren();
    }

    /**
     * Passes the coordinates straight to the bar's setSize.
     */
    public void moveBar(float x, float y) {
        slideBar.setSize(x,y);
    }

    /**
     * Finds the first front item with this id; if none matches, nothing changes. Otherwise it sets
     * centerOffset as a release snap would, starts ScrollRunnable, and rebuilds the back row for
     * that item.
     */
    public void scrollToChild(int id) {
        int centerItem = -1;
        for (int i = 0; i < frontItems.size(); i++) {
            if (frontItems.get(i).id == id)
            {
                centerItem = i;
                break;
            }

        }

        if (centerItem < 0) return;
        centerOffset = (int) (slideBar.getCenterPosX() - frontItems.get(centerItem).x - slideBar.getItemWidth() / 2);
        System.out.println("CenterItem:" + centerItem);
        new Thread(new ScrollRunnable(this)).start();
        setChildItems(frontItems.get(centerItem));
    }

    /**
     * Views are added after the overlay, so they sit above it in drawing order.
     */
    public void addChildItem(CurvedItem item) {
        frontItems.add(item);
        Collections.sort(frontItems, new ItemOrderComparator(this));
        addView(item.view);
        slideBar.setChildView(item);

    }

    public ArrayList<CurvedItem> getChildViews() {
        return frontItems;
    }

    /**
     * Removes the previous back row's views and list entries before building the new row.
     */
    public void setChildItems(CurvedItem item) {
        for(CurvedItem i : backItems){
            removeView(i.view);
        }
        backItems.clear();


        // With no children the back row stays empty, but the selection listener below still fires.
        if (item.childItems != null)
        {


        for (int i = 0; i < item.childItems.size(); i++) {

            // Fresh CurvedItem copies carry their own x, y and angle, so moving the back row never
            // alters the objects in childItems.
            CurvedItem new_item= new CurvedItem();
            new_item.id =item.childItems.get(i).id;
            new_item.index =item.childItems.get(i).index;
            new_item.view=item.childItems.get(i).view;
            new_item.listener=item.childItems.get(i).listener;

            // The first item's x is chosen from the child count so the row is centered; with a 60
            // px gap, three items of width 100 around center 540 start at 540 - (150 + 60) = 330,
            // giving centers 380, 540, 700.
            if (i == 0) {
                //first item
                if(item.childItems.size() % 2 > 0) {
                    if (item.childItems.size() == 1) {
                        new_item.x = getCenterX() - slideBar.getItemWidth() / 2;
                    }
                    else if (item.childItems.size() == 3) {
                        new_item.x = getCenterX() - (item.childItems.size() * slideBar.getItemWidth() / 2 + 60);
                    }
                    else if (item.childItems.size() == 5) {
                        new_item.x = getCenterX() - (item.childItems.size() * slideBar.getItemWidth() / 2 + 125);
                    }
                    else {
                        new_item.x = 0;
                    }
                }
                else {
                    // Even counts: the half gap of 30 keeps the row symmetric, e.g. two items of
                    // width 100 start at 540 - (100 + 30) = 410 and 570, with centers 460 and 620
                    // around 540.
                    new_item.x = getCenterX() - (item.childItems.size() * slideBar.getItemWidth() / 2 + 30);
                }

                // More than six children, odd or even, always start at the left edge.
                if(item.childItems.size() > 6)
                {
                    new_item.x = 0;
                }



                 // Top edge placed on the curve by subtracting chordY at the item's left x from
                 // the bar's center y.
                 new_item.y =(float)  (slideBar.getCenterPosY() - slideBar.chordY(new_item.x));

            } else {
                // Each later item starts one item width plus a 60 px gap right of the previous
                // one.
                new_item.x = backItems.get(i - 1).x + slideBar.getItemWidth() + 60;
                new_item.y = (float) (slideBar.getCenterPosY() - slideBar.chordY(new_item.x));
            }
            backItems.add(new_item);
            addView(new_item.view);
        }


        }


        // The listener of the selected item must not be null here, even when it has no children.
        item.listener.onItemSelected(item.id);

        layoutBackItems();



    }

    /**
     * Detaches the back row's views from the layout without clearing backItems.
     */
    public void removeBackItems() {
        for (int i = 0; i < backItems.size(); i++) {

            this.removeView(backItems.get(i).view);
        }


    }

    /**
     * Moves then stop dragging either row, and layoutFrontItems lays items upright; down and up
     * events are still handled.
     */
    public  void disableTouch(){
        touchEnabled =false;
    }


    /********************Override*****************************************/
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The RelativeLayout pass runs first, then every item is laid out again at its stored
        // coordinates, overriding it.
        super.onLayout(changed, left, top, right, bottom);
        layoutFrontItems();
        layoutBackItems();
        // The overlay is sized explicitly here because its layout params were built in initViews
        // before this view had a size.
        overlay.layout(0, 0, this.getWidth(), this.getHeight());




    }

    /**
     * Places each front view by the quadrant of its center relative to the bar's center; only
     * quadrants 3 and 4 set bounds, so items in 1 or 2 keep their last bounds.
     */
    public final void layoutFrontItems() {

        for (int i = 0; i < frontItems.size(); i++) {
            View child = frontItems.get(i).view;

            float x = frontItems.get(i).x;

            float y = frontItems.get(i).y;

            int center = CuvedSilderBar.quadrantOf(
                    x + child.getWidth() / 2 - slideBar.getCenterPosX(),
                    y + child.getHeight() / 2 - slideBar.getCenterPosY());


            if(touchEnabled){
            switch (center) {
                case 3:
                    // Top shifted down 5 px; handleTouch adds the same 5 px when hit-testing
                    // quadrant 4.
                    child.layout((int) x, (int) y +5, (int) (x + slideBar.getItemWidth()), (int) (y + slideBar.getItemWidth() +5));
                   // Tilts the view with the curve, e.g. angle 240 gives rotation 330; from 270 on
                   // it stays upright.
                   if(frontItems.get(i).angle<270){
                        child.setRotation((float) frontItems.get(i).angle+90);
                    }
                   else{
                        child.setRotation((float) 0);
                    }
                    break;
                case 4:
                    // The top is taken from yForX at the item's right edge rather than its stored
                    // y.
                    double topY = slideBar.getCenterPosY() - slideBar.yForX(x + slideBar.getItemWidth());
                    child.layout((int) x, (int) topY +5, (int)(x+slideBar.getItemWidth()), (int)(topY + slideBar.getItemWidth() +5));
                   // Angle 300 gives rotation 30; at or below 270 the view stays upright.
                   if(frontItems.get(i).angle>270){
                        child.setRotation((float) frontItems.get(i).angle - 270);
                    }
                    else{
                        child.setRotation((float) 0 );
                    }
                    break;
                case 1:
                    break;
                case 2:
                    break;
            }}
            else{
                // With touch disabled the bounds are the same, but no rotation is applied.
                switch (center) {
                    case 3:
                        child.layout((int) x, (int) y +5, (int) (x + slideBar.getItemWidth()), (int) (y + slideBar.getItemWidth() +5));
                        child.setRotation((float) 0);
                        break;
                    case 4:
                        double topY = slideBar.getCenterPosY() - slideBar.yForX(x + slideBar.getItemWidth());
                        child.layout((int) x, (int) topY +5, (int)(x+slideBar.getItemWidth()), (int)(topY + slideBar.getItemWidth() +5));
                        child.setRotation((float) 0 );
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                }

            }
        }
    }

    /**
     * Unlike the front row, the quadrant is taken from the item's top-left corner, and there is no
     * 5 px offset.
     */
    public final void layoutBackItems() {

        for (int i = 0; i < backItems.size(); i++) {
            View child = backItems.get(i).view;
            float x = backItems.get(i).x;
            float y = backItems.get(i).y;

            // Angle is refreshed on every layout so the release snap sees current values.
            backItems.get(i).angle = slideBar.angleOf(x, y);

            float center = CuvedSilderBar.quadrantOf(x - slideBar.getCenterPosX(), y - slideBar.getCenterPosY());


            switch ((int) center) {
                case 3:
                    child.layout((int) (x), (int) (y), (int) (x + slideBar.getItemWidth()), (int) (y + slideBar.getItemWidth()));

                    break;
                case 4:

                    // Quadrant 4 tops come from chordY at the right edge, not from the stored y.
                    double offset = slideBar.chordY(x + slideBar.getItemWidth());
                    double topY = (double) (slideBar.getCenterPosY() - offset);
                    child.layout((int) (x), (int) (topY), (int) (x + slideBar.getItemWidth()), (int) (topY + slideBar.getItemWidth()));

                    break;
            }
        }
    }


    /**
     * slideBar is added first and overlay second, so the overlay is on top to receive touches
     * while the bar draws beneath.
     */
    public final void initViews(Context context) {
        slideBar = new CuvedSilderBar(context);
        slideBar.setAdditionWidth(80);
        addView(slideBar);
        overlay = new View(context);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(this.getWidth(), this.getHeight()));
        overlay.setOnTouchListener(new TouchListener());
        addView(overlay);

        gestureDetector = new GestureDetector(context, new GestureListener(this));

    }

    /**
     * Classifies a point by its distance from the bar's center. With radius 400 and belt 100, 350
     * is in the front belt, 450 in the back belt, and exactly 400 in neither. With checkItems
     * false it only sets the flags. With true it calls onItemClick for the first item whose box
     * holds the point, and returns true.
     */
    public boolean handleTouch(float x, float y, boolean checkItems) {
        float len = (float) Math.sqrt(
                (x - slideBar.getCenterPosX()) * (x - slideBar.getCenterPosX()) + (y - slideBar.getCenterPosY()) * (y - slideBar.getCenterPosY()));

        if (len < slideBar.getRadius() && slideBar.getRadius() - slideBar.getBeltWidth() < len) {
            //in front belt
            inFrontBelt = true;
            inBackBelt = false;
            if (checkItems) {
                for (CurvedItem item : frontItems) {

                    // The test box is chosen by the touch point's quadrant, not by the item's.
                    float center = CuvedSilderBar.quadrantOf(x - slideBar.getCenterPosX(), y - slideBar.getCenterPosY());


                    switch ((int) center) {

                        case 3:


                            if (x > item.x && x < item.x + slideBar.getItemWidth()) if (y > item.y && y < item.y + slideBar.getItemWidth()) {
                                item.listener.onItemClick(item.id,item.index);
                                return true;
                            }

                            break;
                        case 4:

                            // Mirrors layoutFrontItems: top from yForX at the right edge plus the
                            // same 5 px.
                            double topY = slideBar.getCenterPosY() - slideBar.yForX(item.x + slideBar.getItemWidth()) + 5;
                            if (x < item.x + slideBar.getItemWidth() && x > item.x) if (y > topY && y < topY + slideBar.getItemWidth()) {
                                item.listener.onItemClick(item.id,item.index);
                                return true;
                            }
                            break;

                    }
                }
            }

        } else if (len > slideBar.getRadius() && len < slideBar.getRadius() + slideBar.getBeltWidth()) {

            //in back belt
            inFrontBelt = false;
            inBackBelt = true;
            if (checkItems) {
                float center = CuvedSilderBar.quadrantOf(x - slideBar.getCenterPosX(), y - slideBar.getCenterPosY());
                for (CurvedItem item : backItems) {

                    switch ((int) center) {

                        case 3:


                            if (x > item.x && x < item.x + slideBar.getItemWidth()) if (y > item.y && y < item.y + slideBar.getItemWidth()) {
                                item.listener.onItemClick(item.id,item.index);
                                return true;
                            }

                            break;
                        case 4:

                            // Back quadrant 4 tests against the stored y, not the chordY top used
                            // when laying it out.
                            if (x < item.x + slideBar.getItemWidth() && x > item.x) if (y > item.y && y < item.y + slideBar.getItemWidth()) {
                                item.listener.onItemClick(item.id,item.index);
                                return true;
                            }
                            break;

                    }
                }
            }

        } else {
            inFrontBelt = false;
            inBackBelt = false;
        }

        return false;

    }

    /********************Handlers*****************************************/

    public static class BackItemsHandler extends Handler {
        public final WeakReference<CuvedSilderView> viewRef;

        public BackItemsHandler(CuvedSilderView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * For every back item it shifts x by msg.what, which may be negative, then recomputes y
         * from chordY and the angle from the new corner.
         */
        @Override
        public void handleMessage(Message msg) {
            CuvedSilderView view = viewRef.get();


            if (view != null) {
                for (int i = 0; i < view.backItems.size(); i++) {

                    view.backItems.get(i).x += msg.what;
                    view.backItems.get(i).y = view.slideBar.getCenterPosY() - (float) (view.slideBar.chordY(view.backItems.get(i).x));
                    view.backItems.get(i).angle = view.slideBar.angleOf(view.backItems.get(i).x, view.backItems.get(i).y);
                    view.layoutBackItems();
                }

            }
        }
    }

    public static class FrontItemsHandler extends Handler {
        public final WeakReference<CuvedSilderView> viewRef;

        public FrontItemsHandler(CuvedSilderView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Shifts every front item by msg.what, then recomputes y from yForX and the angle at the
         * item's center, using the view's current width.
         */
        @Override
        public void handleMessage(Message msg) {
            CuvedSilderView view = viewRef.get();


            if (view != null) {
                for (int i = 0; i < view.frontItems.size(); i++) {

                    view.frontItems.get(i).x += msg.what;
                    float width = view.frontItems.get(i).view.getWidth();
                    view.frontItems.get(i).y = view.slideBar.getCenterPosY() - (float) (view.slideBar.yForX(view.frontItems.get(i).x)) + 0;
                    view.frontItems.get(i).angle = view.slideBar.angleOf(
                            view.frontItems.get(i).x + width / 2, view.frontItems.get(i).y + width / 2);

                    view.layoutFrontItems();
                }
            }

        }
    }

    /********************Inners*****************************************/

    public class TouchListener implements OnTouchListener {
        /**
         * Time of the last ACTION_DOWN; a release within 200 ms of it, without a move, counts as a
         * click.
         */
        public long lastDownTime = 0;
        /**
         * Becomes true once x strays more than 5 px from the down point, and stays true until the
         * next down.
         */
        public boolean moved = false;
        private float downX;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    moved = false;
                    lastX = motionEvent.getX();
                    downX = motionEvent.getX();
                    lastDownTime = System.currentTimeMillis();

                    // On down only the belt flags are set; item clicks are tested on release.
                    handleTouch(motionEvent.getX(), motionEvent.getY(), false);


                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchEnabled) break;

                        moved = moved || Math.abs(motionEvent.getX() - downX) > 5;


                        if (inFrontBelt) {

                            deltaX = motionEvent.getX() - lastX;
                            lastX = motionEvent.getX();


                            // Drag bounds: the move is dropped if the first item's x would reach
                            // center + width/2 or the last item's x would fall to center -
                            // width/2, so the row cannot leave the center.
                            if (frontItems != null && frontItems.size() > 0) {

                                float new_x = frontItems.get(0).x + deltaX;
                                 if(new_x>=  slideBar.getCenterPosX() + slideBar.getItemWidth() / 2){
                                     break;
                                }

                                if(frontItems.get(frontItems.size()-1).x +deltaX<= slideBar.getCenterPosX() - slideBar.getItemWidth() / 2){
                                    break;
                                }
                            }


                            dragging=true;


                            for (int i = 0; i < frontItems.size(); i++) {


                                CurvedItem item = frontItems.get(i);

                                float width = frontItems.get(i).view.getWidth();

                                item.x = item.x + deltaX;

                                item.y = slideBar.getCenterPosY() - (float) (slideBar.yForX(item.x));
                                item.angle = slideBar.angleOf(item.x + width / 2, item.y + width / 2);


                            }
                            layoutFrontItems();
                        } else if (inBackBelt ) {

                            // Short back rows are not dragged: the move goes only to the gesture
                            // detector, and lastX is not updated.
                            if(backItems.size() < 6)
                            {
                                return gestureDetector.onTouchEvent(motionEvent);
                            }

                            deltaX = motionEvent.getX() - lastX;
                            lastX = motionEvent.getX();


                            // The back row's first item may not move right past center - width/2,
                            // a tighter bound than the front row's.
                            if (backItems != null && backItems.size() > 0) {
                                float new_x = backItems.get(0).x + deltaX;
                                if(new_x>= slideBar.getCenterPosX() - slideBar.getItemWidth() / 2){
                                    break;
                                }

                                if(backItems.get(backItems.size()-1).x +deltaX<= slideBar.getCenterPosX() - slideBar.getItemWidth() / 2){
                                    break;
                                }
                            }

                            for (int i = 0; i < backItems.size(); i++) {

                                CurvedItem item = backItems.get(i);

                                item.x = item.x + deltaX;
                                item.y = slideBar.getCenterPosY() - (float) (slideBar.chordY(item.x));
                                item.angle = slideBar.angleOf(item.x, item.y);


                            }
                            layoutBackItems();
                        }
                    break;
                case MotionEvent.ACTION_UP:

                    // Releases with no front items skip click and snap handling and go only to the
                    // gesture detector.
                    if (frontItems.size() == 0) break;
                    if (System.currentTimeMillis() - lastDownTime < 200 && !moved) {
                        System.out.println("Click!!");
                        view.performClick();
                       // A click that hits an item skips snapping; a click that misses falls
                       // through to the snap below.
                       if (handleTouch(motionEvent.getX(), motionEvent.getY(), true)) break;
                    }

                    // snap the item whose angle is closest to 265 degrees to the center
                    if ((inFrontBelt && !snapFront) || dragging) {
                        dragging = false;
                        int centerItem = 0;
                        double angle = 180;
                        for (int i = 0; i < frontItems.size(); i++) {
                            CurvedItem item = frontItems.get(i);
                                if (StrictMath.abs(item.angle - 265) < angle) {
                                    angle = StrictMath.abs(item.angle - 265);
                                    centerItem = i;
                                }
                        }

                        centerOffset = (int) (slideBar.getCenterPosX() - frontItems.get(centerItem).x -slideBar.getItemWidth() / 2);
                        System.out.println("CenterItem:" + centerItem);
                        new Thread(new SnapRunnable(this)).start();

                        setChildItems(frontItems.get(centerItem));


                    } else if (inBackBelt ) {
                        // The back row snaps only when it holds more than five items, matching the
                        // move rule that drags only six or more.
                        if (backItems.size() > 5) {
                            int centerItem = 0;
                            double angle = 180;
                            for (int i = 0; i < backItems.size(); i++) {
                                CurvedItem item = backItems.get(i);
                                if (StrictMath.abs(item.angle - 265) < angle) {
                                    angle = StrictMath.abs(item.angle - 265);
                                    centerItem = i;
                                }
                            }
                            autoOffset = (int) (slideBar.getCenterPosX() - backItems.get(centerItem).x -slideBar.getItemWidth() / 2);
                            new Thread(new AutoScrollRunnable(this)).start();
                        }
                    }
                    break;
                default:

            }

            // Every event not returned early, including moves dropped by the bounds, is also
            // passed to the gesture detector, and its result becomes onTouch's result.
            return gestureDetector.onTouchEvent(motionEvent);


        }
    }

}
