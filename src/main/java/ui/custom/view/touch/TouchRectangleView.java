/*
 * Lets the user draw, move and resize up to maxItemCount coloured rectangles over the view, and
 * converts them to and from an integer grid of rangeWidth by rangeHeight cells. setRange and
 * setRect map grid rectangles into pixels, getRectList maps them back, and onDraw paints the list.
 * onTouchEvent does the editing over a down, move and up cycle that shares activeRect, the four
 * handle fields and the offsets. Index 0 of rects is the rectangle being edited and the one the
 * property setters animate, and while animator is non-null touches are swallowed. availableIds
 * must hold exactly the ids 0 to 3 that the list is not using.
 */
package ui.custom.view.touch;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.widget.Toast;

import com.drarano.mydlinkunified.R;

import app.zone.touch.view.BaseTouchView;
import app.zone.touch.view.NewRectAnimatorListener;
import app.zone.touch.view.ResetAnimatorListener;
import app.zone.touch.view.SelectionAnimatorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TouchRectangleView extends BaseTouchView
{
	/**
	 * Rectangles in pixel coordinates; index 0 is the one being edited, is painted on top, and is
	 * the target of setTop, setLeft, setRight and setBottom.
	 */
	public List<RectItem> rects = new ArrayList();
	/**
	 * Grid width used to convert to and from pixels; it stays 0 until setRange, and onDraw skips
	 * computing the limits while it is 0.
	 */
	public int rangeWidth = 0;
	/**
	 * A touch on empty space creates a new rectangle only while the list is smaller than this.
	 */
	public int maxItemCount;
	public int rangeHeight = 0;
	/**
	 * When true, rectangles are kept inside the dashed limit box, grid edges get a one-cell inset,
	 * and the default rectangle is the middle third of the view.
	 */
	public boolean insetMode = false;
	/**
	 * Pixel length of 10 grid cells across the width; it is the side of a newly created square and
	 * the smallest span that handle drags allow.
	 */
	public float minSize;
	/**
	 * Set to 0 on down, 2 on move and 1 on up or cancel; onDraw shows the dashed limit box only in
	 * state 2 in inset mode.
	 */
	public int touchState = 0;
	/**
	 * Set when a touch-down grabs a corner handle; outside inset mode it selects the move branch
	 * that keeps each dragged edge at least minSize from its opposite edge.
	 */
	public boolean inverted = false;
	/**
	 * Same RectF object as rects.get(0).rect, so edits write straight into the list; null between
	 * gestures, which makes a stray move do nothing.
	 */
	public RectF activeRect;
	/**
	 * Ids 0 to 3 that are not in use; creation sorts it and takes the smallest.
	 */
	public List<Integer> availableIds = new ArrayList();
	/**
	 * Distance from the touch point to the active centre at touch-down, so a body drag moves the
	 * rectangle without snapping its centre under the finger.
	 */
	public Float offsetX = null;
	public Float offsetY = null;
	/**
	 * The move code only tests these four for null: a non-null field means that edge follows the
	 * finger, and the stored value itself is not read again.
	 */
	public Float topHandle;
	public Float bottomHandle;
	public Float leftHandle;
	public Float rightHandle;
	/**
	 * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint draws each rectangle's translucent fill and then
	 * its outline.
	 */
	public Paint fillPaint = new Paint(1);
	public Paint strokePaint = new Paint(1);
	/**
	 * Draws the dashed limit box in inset mode.
	 */
	public Paint dashPaint;
	/**
	 * Holds the last animator started; while it is non-null, onTouchEvent consumes events without
	 * acting and animateSelection returns at once.
	 */
	public ObjectAnimator animator;
	/**
	 * Inset-mode bounds in pixels, 10 grid cells in from the left and right and 5 in from the top
	 * and bottom, computed lazily by onDraw.
	 */
	public float limitTop;
	public float limitBottom;
	public float limitLeft;
	public float limitRight;
	public OnRectChangeListener listener;

	public TouchRectangleView(Context context)
	{
		super(context);

		// Round-capped 10 px stroke with 15 px dashes and 20 px gaps.
		this.dashPaint = new Paint(1);
		this.dashPaint.setStrokeCap(Paint.Cap.ROUND);
		this.dashPaint.setColor(Color.parseColor("#1A93DB"));
		this.dashPaint.setStrokeWidth(10.0F);
		this.dashPaint.setStyle(Paint.Style.STROKE);
		DashPathEffect localDashPathEffect = new DashPathEffect(new float[] { 15.0F, 20.0F }, 0.0F);
		this.dashPaint.setPathEffect(localDashPathEffect);

		// The list starts empty, so all four ids are free.
		resetIds();
	}

	// Accessors used by the animator listeners
	public static List getAvailableIds(TouchRectangleView view)
	{
		return view.availableIds;
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes alter what this view
	 * draws and edits.
	 */
	public static List getRects(TouchRectangleView view)
	{
		return view.rects;
	}

	public static OnRectChangeListener getListener(TouchRectangleView view)
	{
		return view.listener;
	}

	@Keep
	private void setTop(float paramFloat)
	{
		((RectItem)this.rects.get(0)).rect.top = paramFloat;
		invalidate();
	}

	@Keep
	private void setBottom(float paramFloat)
	{
		((RectItem)this.rects.get(0)).rect.bottom = paramFloat;
		invalidate();
	}

	@Keep
	private void setLeft(float paramFloat)
	{
		((RectItem)this.rects.get(0)).rect.left = paramFloat;
		invalidate();
	}

	@Keep
	private void setRight(float paramFloat)
	{
		((RectItem)this.rects.get(0)).rect.right = paramFloat;
		invalidate();
	}

	public void enableInset()
	{
		this.insetMode = true;
	}

	/**
	 * Marks only the rectangle at the given position as selected and clears the flag on all
	 * others; an index past the end clears every flag.
	 */
	private void setSelectedRect(int index)
	{
		Iterator iterator = this.rects.iterator();
		int i = 0;

		while (iterator.hasNext())
		{
			RectItem localRectItem = (RectItem)iterator.next();
			localRectItem.selected = (i == index);
			i++;
		}
	}

	/**
	 * Refills the pool with the four ids that getColor knows; callers must then remove the ids
	 * they keep.
	 */
	public final void resetIds()
	{
		this.availableIds.clear();
		this.availableIds.add(Integer.valueOf(0));
		this.availableIds.add(Integer.valueOf(1));
		this.availableIds.add(Integer.valueOf(2));
		this.availableIds.add(Integer.valueOf(3));
	}

	@Override
	public void setRect(List<RectItem> paramList)
	{
		// The ids are reset first, and each incoming id is taken out of the pool as its rectangle
		// is added.
		resetIds();
		this.rects.clear();
		Iterator localIterator = paramList.iterator();

		while (localIterator.hasNext())
		{
			RectItem localRectItem = (RectItem)localIterator.next();

			// Grid to pixels: with a width of 500 px and rangeWidth 100, a left of 20 maps to 100
			// px, or to 105 px in inset mode, because the edge moves one cell inward. Edges at 0
			// or at the full range map exactly to the view border, with no inset.
			float left = localRectItem.rect.left == 0.0F ? 0.0F : getWidth() * (localRectItem.rect.left + (this.insetMode ? 1 : 0)) / this.rangeWidth;
			float top = localRectItem.rect.top == 0.0F ? 0.0F : getHeight() * (localRectItem.rect.top + (this.insetMode ? 1 : 0)) / this.rangeHeight;
			float right = localRectItem.rect.right == this.rangeWidth ? getWidth() : getWidth() * (localRectItem.rect.right - (this.insetMode ? 1 : 0)) / this.rangeWidth;
			float bottom = localRectItem.rect.bottom == this.rangeHeight ? getHeight() : getHeight() * (localRectItem.rect.bottom - (this.insetMode ? 1 : 0)) / this.rangeHeight;
			// Integer.valueOf makes this remove the id value; remove(int) would remove by position
			// instead.
			this.availableIds.remove(Integer.valueOf(localRectItem.id));
			// Selection flags are not copied, so every rectangle starts unselected.
			this.rects.add(new RectItem(localRectItem.id, new RectF(left,top,right,bottom)));
		}

		// The full-area test reads the incoming grid values, not the converted pixels.
		if (paramList.size() == 1)
		{
			RectF localRectF = ((RectItem)paramList.get(0)).rect;

			if ((localRectF.top == 0.0F) && (localRectF.left == 0.0F) && (localRectF.right == this.rangeWidth) && (localRectF.bottom == this.rangeHeight))
			{
				fullAreaListener.onFullAreaSet();
			}
		}

		invalidate();
	}

	/**
	 * Pixels to grid, built from the last list item to the first, so the top rectangle at index 0
	 * comes out last.
	 */
	@Override
	public List<RectItem> getRectList()
	{
		ArrayList localArrayList = new ArrayList();

		for (int i = this.rects.size() - 1; i >= 0; i--)
		{
			RectItem r = ((RectItem)this.rects.get(i));

			// Example with 500 px and range 100: a left edge of 105 px gives 21, minus 1 in inset
			// mode gives 20, which undoes setRect; the int cast truncates any fraction.
			int left = r.rect.left * this.rangeWidth / getWidth() == 0.0F ? 0 : (int)(r.rect.left * this.rangeWidth / getWidth() - (this.insetMode ? 1 : 0));
			int top = r.rect.top * this.rangeHeight / getHeight() == 0.0F ? 0 : (int)(r.rect.top * this.rangeHeight / getHeight()) - (this.insetMode ? 1 : 0);
			// A right edge at the full view width maps back to exactly rangeWidth, with no inset
			// added, matching the border case in setRect.
			int right = r.rect.right * this.rangeWidth / getWidth() == this.rangeWidth ? this.rangeWidth : (int)(r.rect.right * this.rangeWidth / getWidth()) + (this.insetMode ? 1 : 0);
			int bottom = r.rect.bottom * this.rangeHeight / getHeight() == this.rangeHeight ? this.rangeHeight : (int)(r.rect.bottom * this.rangeHeight / getHeight()) + (this.insetMode ? 1 : 0);

			RectF rect = new RectF(left, top, right, bottom);
			localArrayList.add(new RectItem(r.id,rect));
		}

		return localArrayList;
	}

	@Override
	public void setMaxItemCount(int paramInt)
	{
		this.maxItemCount = paramInt;
	}

	public void setOnTouchRectViewListener(OnRectChangeListener paramOnTouchRectViewListener)
	{
		this.listener = paramOnTouchRectViewListener;
	}

	/**
	 * This view has no point mode: it returns null, and setPoint ignores its input.
	 */
	@Override
	public List<Point> getPointList()
	{
		return null;
	}

	@Override
	public void setPoint(List<Point> pointList)
	{
	}

	/**
	 * Keeps the first rectangle's RectF, drops all the others, renumbers it as id 0 and animates
	 * it back to the default area. It expects at least one rectangle in the list.
	 */
	@Override
	public void animateReset()
	{
		resetIds();
		RectF localRectF = ((RectItem)this.rects.get(0)).rect;
		this.rects.clear();
		RectItem item = new RectItem(0, localRectF);
		this.rects.add(item);
		// After resetIds the entry at position 0 is id 0, so this removes the id just assigned.
		this.availableIds.remove(0);
		((RectItem)this.rects.get(0)).selected = false;

		// The top, left and right animators run with the default duration; only the bottom one is
		// kept in animator and carries the ResetAnimatorListener.
		ObjectAnimator.ofFloat(this, "top", new float[]{localRectF.top, this.insetMode ? getHeight() / 3.0F : 0.0F}).start();
		ObjectAnimator.ofFloat(this, "left", new float[]{localRectF.left, this.insetMode ? getWidth() / 3.0F : 0.0F}).start();
		ObjectAnimator.ofFloat(this, "right", new float[]{localRectF.right, this.insetMode ? 2 * getWidth() / 3.0F : getWidth()}).start();
		this.animator = ObjectAnimator.ofFloat(this, "bottom", new float[]{localRectF.bottom, this.insetMode ? 2 * getHeight() / 3.0F : getHeight()});
		this.animator.addListener(new ResetAnimatorListener(this));
		this.animator.start();
	}

	/**
	 * Shrinks the selected rectangle toward its centre over 150 ms. It does nothing while another
	 * animation runs or when only one rectangle exists.
	 */
	@Override
	public void animateSelection()
	{
		if (this.animator != null) {
			return;
		}
		if (this.rects.size() == 1) {
			return;
		}
		Iterator localIterator = this.rects.iterator();

		while (localIterator.hasNext())
		{
			final RectItem rectItem = (RectItem)localIterator.next();

			if (!rectItem.selected)
			{
				continue;
			}
			// The setters write to rects.get(0), which is where onTouchEvent puts the rectangle it
			// selects.
			RectF localRectF = rectItem.rect;
			ObjectAnimator.ofFloat(this, "top", new float[]{localRectF.top, localRectF.centerY()}).setDuration(150L).start();
			ObjectAnimator.ofFloat(this, "left", new float[]{localRectF.left, localRectF.centerX()}).setDuration(150L).start();
			ObjectAnimator.ofFloat(this, "right", new float[]{localRectF.right, localRectF.centerX()}).setDuration(150L).start();
			this.animator = ObjectAnimator.ofFloat(this, "bottom", new float[]{localRectF.bottom,localRectF.centerY()});
			this.animator.setDuration(150L);
			this.animator.addListener(new SelectionAnimatorListener(this, rectItem));
			this.animator.start();

			break;
		}

		invalidate();
	}

	/**
	 * Example: a range width of 200 on a 1000 px view gives minSize (int)(10 / 200 * 1000) = 50.
	 * getWidth must already be set, or minSize becomes 0.
	 */
	@Override
	public void setRange(int paramInt1, int paramInt2)
	{
		this.rangeWidth = paramInt1;
		this.rangeHeight = paramInt2;
		this.minSize = (int)(10.0F / this.rangeWidth * getWidth());
	}

	@Override
	public void onDraw(Canvas paramCanvas)
	{
		super.onDraw(paramCanvas);

		// Example: range 100 by 50 on a 500 by 250 view gives limits left 50, top 25, right 450
		// and bottom 225.
		if ((this.rangeWidth != 0) && (this.rangeHeight != 0) && ((this.limitLeft == 0.0F) || (this.limitTop == 0.0F) || (this.limitRight == 0.0F) || (this.limitBottom == 0.0F)))
		{
			this.limitLeft = (10.0F / this.rangeWidth * getWidth());
			this.limitTop = (5.0F / this.rangeHeight * getHeight());
			this.limitRight = ((this.rangeWidth - 10.0F) / this.rangeWidth * getWidth());
			this.limitBottom = ((this.rangeHeight - 5.0F) / this.rangeHeight * getHeight());
		}

		// An empty list gets a default rectangle with id 0: the middle third in inset mode, using
		// integer division, or the whole view otherwise.
		if (this.rects.size() == 0)
		{
			if (this.insetMode)
			{
				RectItem localRectItem1 = new RectItem(0,new RectF(getWidth() / 3, getHeight() / 3, 2 * getWidth() / 3, 2 * getHeight() / 3));

				this.rects.add(localRectItem1);
			}
			else
			{
				RectItem localRectItem2 = new RectItem(0,new RectF(0.0F, 0.0F, getWidth(), getHeight()));
				this.rects.add(localRectItem2);
			}
		}

		if ((this.touchState == 2) && (this.insetMode))
		{
			paramCanvas.drawRect(this.limitLeft, this.limitTop, this.limitRight, this.limitBottom, this.dashPaint);
		}

		// Painted from last to first so that index 0, the active rectangle, lands on top.
		for (int i = this.rects.size() - 1; i >= 0; i--)
		{
			RectItem rectItem = (RectItem)this.rects.get(i);
			RectF localRectF = rectItem.rect;
			this.fillPaint.setStyle(Paint.Style.FILL);
			this.fillPaint.setColor(rectItem.getColor());
			// Alpha 150 out of 255 makes the fill translucent; the outline that follows is drawn
			// opaque with a 4 px stroke.
			this.fillPaint.setAlpha(150);
			paramCanvas.drawRect(localRectF, this.fillPaint);
			this.fillPaint.setAlpha(255);
			this.fillPaint.setStyle(Paint.Style.STROKE);
			this.fillPaint.setStrokeWidth(4.0F);
			paramCanvas.drawRect(localRectF, this.fillPaint);

			// The selected rectangle gets an 8 px outline and white dots ringed in its colour at
			// the four corners, which are the handles onTouchEvent hit-tests within 50 px.
			if (rectItem.selected)
			{
				this.strokePaint.setColor(rectItem.getColor());
				this.strokePaint.setStyle(Paint.Style.STROKE);
				this.strokePaint.setStrokeWidth(8.0F);
				paramCanvas.drawRect(localRectF, this.strokePaint);
				this.strokePaint.setStyle(Paint.Style.FILL);
				this.strokePaint.setColor(-1);
				paramCanvas.drawCircle(localRectF.left, localRectF.top, 15.0F, this.strokePaint);
				paramCanvas.drawCircle(localRectF.right, localRectF.top, 15.0F, this.strokePaint);
				paramCanvas.drawCircle(localRectF.left, localRectF.bottom, 15.0F, this.strokePaint);
				paramCanvas.drawCircle(localRectF.right, localRectF.bottom, 15.0F, this.strokePaint);
				this.strokePaint.setColor(rectItem.getColor());
				this.strokePaint.setStyle(Paint.Style.STROKE);
				paramCanvas.drawCircle(localRectF.left, localRectF.top, 15.0F, this.strokePaint);
				paramCanvas.drawCircle(localRectF.right, localRectF.top, 15.0F, this.strokePaint);
				paramCanvas.drawCircle(localRectF.left, localRectF.bottom, 15.0F, this.strokePaint);
				paramCanvas.drawCircle(localRectF.right, localRectF.bottom, 15.0F, this.strokePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		// While an animation runs, events are consumed so that the gesture is not handed
		// elsewhere, but nothing changes.
		if (this.animator != null)
		{
			return true;
		}

		InteractionTracker.onUserInteraction();

		// 0, 1, 2 and 3 are MotionEvent ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
		switch (paramMotionEvent.getAction())
		{
			case 0:
				this.touchState = 0;
				int i = 0;
				float f1 = paramMotionEvent.getX();
				float f2 = paramMotionEvent.getY();

				RectF rectF0 = ((RectItem)this.rects.get(0)).rect;

				// A touch inside the top rectangle skips the handle test, so for that rectangle
				// only the part of each 50 px corner zone outside its body acts as a handle.
				if (!rectF0.contains(f1, f2)) {

					float f3 = paramMotionEvent.getX();
					float f4 = paramMotionEvent.getY();
					boolean found = false;

					// Corner handles of a selected rect take priority
					for(i = 0; i < rects.size(); ++i) {
						RectItem rectItem = rects.get(i);
						if(!rectItem.selected)
							continue;


						RectF rect = rectItem.rect;
						// Within 50 px of a corner on both axes, the rectangle moves to index 0
						// and only that corner's two handle fields are set, so a move drags just
						// those two edges.
						if((f4 < rect.top + 50.0F && f4 > rect.top - 50.0F) && (f3 < rect.left + 50.0F && f3 > rect.left - 50.0F)) {

							rects.add(0, rects.remove(i));
							topHandle = Float.valueOf(rects.get(0).rect.top);
							leftHandle = Float.valueOf(rects.get(0).rect.left);
							activeRect = rects.get(0).rect;

							found = true;
							break;
						}

						if((f4 < rect.top + 50.0F && f4 > rect.top - 50.0F) && (f3 < rect.right + 50.0F && f3 > rect.right - 50.0F)) {

							rects.add(0, rects.remove(i));
							topHandle = Float.valueOf(rects.get(0).rect.top);
							rightHandle = Float.valueOf(rects.get(0).rect.right);
							activeRect = rects.get(0).rect;

							found = true;
							break;
						}

						if((f4 < rect.bottom + 50.0F && f4 > rect.bottom - 50.0F) && (f3 < rect.left + 50.0F && f3 > rect.left - 50.0F)) {

							rects.add(0, rects.remove(i));
							bottomHandle = Float.valueOf(rects.get(0).rect.bottom);
							leftHandle = Float.valueOf(rects.get(0).rect.left);
							activeRect = rects.get(0).rect;

							found = true;
							break;
						}

						if((f4 < rect.bottom + 50.0F && f4 > rect.bottom - 50.0F) && (f3 < rect.right + 50.0F && f3 > rect.right - 50.0F)) {

							rects.add(0, rects.remove(i));
							bottomHandle = Float.valueOf(rects.get(0).rect.bottom);
							rightHandle = Float.valueOf(rects.get(0).rect.right);
							activeRect = rects.get(0).rect;

							found = true;
							break;
						}
					}

					if(found) {

						// The break leaves the switch, which skips the body hit test and rectangle
						// creation.
						setSelectedRect(0);
						inverted = true;
						break;
					}

					f3 = paramMotionEvent.getX();
					f4 = paramMotionEvent.getY();
					found = false;

					// Body hit test in list order, so in an overlap the rectangle nearer index 0
					// wins and is brought to the front.
					for(i = 0; i < rects.size(); ++i) {
						RectF rectF = rects.get(i).rect;

						if(rectF.contains(f3, f4)) {
							rects.add(0, rects.remove(i));
							found = true;
							break;
						}
					}

					if(found) {
						activeRect = rects.get(0).rect;
						setSelectedRect(0);

						if(activeRect.width() == getWidth() && activeRect.height() == getHeight() && rects.size() == 1) {
							animateNewRect(paramMotionEvent.getX(), paramMotionEvent.getY());
						}

						offsetX = Float.valueOf(activeRect.centerX() - paramMotionEvent.getX());
						offsetY = Float.valueOf(activeRect.centerY() - paramMotionEvent.getY());
						break;
					}

					// Example: with a minSize of 50, a touch at (200, 300) creates (175, 275, 225,
					// 325). Setting the bottom and right handles makes the following move stretch
					// it from its top-left corner.
					if (this.rects.size() < this.maxItemCount)
					{
						Collections.sort(this.availableIds);

						RectF rectF = new RectF(paramMotionEvent.getX() - this.minSize / 2.0F, paramMotionEvent.getY() - this.minSize / 2.0F, paramMotionEvent.getX() + this.minSize / 2.0F, paramMotionEvent.getY() + this.minSize / 2.0F);

						RectItem item = new RectItem( ((Integer)this.availableIds.remove(0)).intValue(), rectF);

						this.rects.add(0, item);

						setSelectedRect(0);

						this.activeRect = ((RectItem)this.rects.get(0)).rect;
						this.bottomHandle = Float.valueOf(this.activeRect.bottom);
						this.rightHandle = Float.valueOf(this.activeRect.right);

						// The listener hears true only when this creation leaves more than one
						// rectangle.
						if ((this.rects.size() > 1) && (this.listener != null))
						{
							this.listener.onRectsChanged(true);
						}

					}
					else if (!this.insetMode)
					{
						Toast.makeText(getContext(), getContext().getString(R.string.create_zones_limitation_popup), Toast.LENGTH_SHORT).show();
					}

					break;
				} else {

					setSelectedRect(0);
					activeRect = rects.get(0).rect;

					// A single rectangle filling the view first shrinks to a square around the
					// finger, so the offsets are zero and the square's centre follows the finger.
					if (activeRect.width() == getWidth() && activeRect.height() == getHeight() && rects.size() == 1) {
						animateNewRect(paramMotionEvent.getX(), paramMotionEvent.getY());
						offsetX = 0.0F;
						offsetY = 0.0F;
					} else {
						offsetX = activeRect.centerX() - paramMotionEvent.getX();
						offsetY = activeRect.centerY() - paramMotionEvent.getY();
					}
				}

				break;

			// ACTION_UP and ACTION_CANCEL. Handle drags can move an edge past its opposite edge, so the edges are
			// swapped back here before all drag state is cleared.
			case 3:
			case 1:
				this.touchState = 1;

				// Non-inset handle drags are not kept from crossing, so an edge can end up past
				// its opposite edge and is swapped back here.
				for (RectItem item : this.rects)
				{
					final RectF itemRect = item.rect;

					if (itemRect.bottom < itemRect.top)
					{
						itemRect.set(itemRect.left, itemRect.bottom, itemRect.right, itemRect.top);
					}

					if (itemRect.right < itemRect.left)
					{
						itemRect.set(itemRect.right, itemRect.top, itemRect.left, itemRect.bottom);
					}
				}

				this.activeRect = null;
				topHandle = null;
				bottomHandle = null;
				leftHandle = null;
				rightHandle = null;
				offsetX = null;
				offsetY = null;
				inverted = false;

				break;

			case 2:

				// Moves above or below the view are dropped and leave touchState unchanged.
				if(paramMotionEvent.getY() < 0 || paramMotionEvent.getY() > this.getHeight())
					return true;

				this.touchState = 2;

				if(this.topHandle == null && this.bottomHandle == null && this.leftHandle == null && this.rightHandle == null) {

					if(activeRect != null) {
						// Keeps the size and places the centre at the finger plus the offset from
						// touch-down.
						float left = paramMotionEvent.getX() - activeRect.width() / 2.0F + offsetX;
						float top = paramMotionEvent.getY() - activeRect.height() / 2.0F + offsetY;
						float right = paramMotionEvent.getX() + activeRect.width() / 2.0F + offsetX;
						float bottom = paramMotionEvent.getY() + activeRect.height() / 2.0F + offsetY;

						if(this.insetMode) {

							// When an edge would cross the bound, it is pinned there and the
							// opposite edge keeps its previous position instead of following the
							// finger.
							if(left < limitLeft) {
								left = limitLeft;
								right = activeRect.right;
							}
							if(top < limitTop) {
								top = limitTop;
								bottom = activeRect.bottom;
							}
							if(right > limitRight) {
								left = activeRect.left;
								right = limitRight;
							}
							if(bottom > limitBottom) {
								bottom = limitBottom;
								top = activeRect.top;
							}
						} else {

							if(left < 0) {
								left = 0;
								right = activeRect.right;
							}
							if(top < 0) {
								top = 0;
								bottom = activeRect.bottom;
							}

							if(right > getWidth()) {
								left = activeRect.left;
								right = getWidth();
							}
							if(bottom > getHeight()) {
								bottom = getHeight();
								top = activeRect.top;
							}
						}

						activeRect.set(left, top, right, bottom);
					}
				} else if (this.insetMode) {

					// Each dragged edge follows the finger within the limits and stays at least
					// minSize from the opposite limit, not from the opposite edge. Example: limits
					// 50 and 450 with a minSize of 50 stop a left edge at 400.
					float left = (activeRect.left);
					if(leftHandle != null)
					{
						left = paramMotionEvent.getX();
						if(paramMotionEvent.getX() < limitLeft)
							left = limitLeft;
						else if(paramMotionEvent.getX() > limitRight - minSize)
							left = limitRight - minSize;
					}

					float top = activeRect.top;
					if(topHandle != null)
					{
						top = paramMotionEvent.getY();
						if(paramMotionEvent.getY() < limitTop)
							top = limitTop;
						else if(paramMotionEvent.getY() > limitBottom - minSize)
							top = limitBottom - minSize;
					}

					float right = activeRect.right;
					if(rightHandle != null)
					{
						right = paramMotionEvent.getX();
						if(paramMotionEvent.getX() > limitRight)
							right = limitRight;
						else if(paramMotionEvent.getX() < limitLeft + minSize)
							right = limitLeft + minSize;
					}

					float bottom = activeRect.bottom;
					if(bottomHandle != null)
					{
						bottom = paramMotionEvent.getY();
						if(paramMotionEvent.getY() > limitBottom)
							bottom = limitBottom;
						else if(paramMotionEvent.getY() < limitTop + minSize)
							bottom = limitTop + minSize;
					}

					activeRect.set(left, top, right, bottom);
				} else if (this.inverted) {

					// Corner drag outside inset mode: there is no clamp to the view, but each
					// dragged edge stays at least minSize from the current opposite edge.
					float left = activeRect.left;
					if(leftHandle != null)
					{
						left = paramMotionEvent.getX();
						if(paramMotionEvent.getX() > activeRect.right - minSize)
							left = activeRect.right - minSize;
					}

					float top = activeRect.top;
					if(topHandle != null)
					{
						top = paramMotionEvent.getY();
						if(paramMotionEvent.getY() > activeRect.bottom - minSize)
							top = activeRect.bottom - minSize;
					}

					float right = activeRect.right;
					if(rightHandle != null)
					{
						right = paramMotionEvent.getX();
						if(paramMotionEvent.getX() < activeRect.left + minSize)
							right = activeRect.left + minSize;
					}

					float bottom = activeRect.bottom;
					if(bottomHandle != null)
					{
						bottom = paramMotionEvent.getY();
						if(paramMotionEvent.getY() < activeRect.top + minSize)
							bottom = activeRect.top + minSize;
					}

					activeRect.set(left, top, right, bottom);
				} else {

					// Stretching a newly created rectangle: edges are clamped only to the view, so
					// they may cross until touch-up swaps them.
					float left = leftHandle == null?activeRect.left: paramMotionEvent.getX() < 0.0F? 0.0F: paramMotionEvent.getX();
					float top = topHandle == null? this.activeRect.top: paramMotionEvent.getY() < 0.0F? 0.0F: paramMotionEvent.getY();
					float right = this.rightHandle == null? activeRect.right: paramMotionEvent.getX() > getWidth()? getWidth(): paramMotionEvent.getX();
					float bottom = this.bottomHandle == null? activeRect.bottom: paramMotionEvent.getY() > getHeight()? getHeight(): paramMotionEvent.getY();

					activeRect.set(left,top,right,bottom);
				}

				break;
		}

		// Redraws after every handled event; returning true keeps the rest of the gesture coming
		// to this view.
		invalidate();
		return true;
	}

	/**
	 * Shrinks rects.get(0) from the full view to a minSize square centred on the touch. The start
	 * values assume the rectangle fills the view, which both callers check first.
	 */
	public final void animateNewRect(float posX, float posY) {
		// Only the top animator gets 300 ms; the others use the default duration, and the bottom
		// one is kept in animator with the NewRectAnimatorListener.
		ObjectAnimator.ofFloat(this, "top", new float[]{0.0F, posY - this.minSize / 2.0F}).setDuration(300L).start();
		ObjectAnimator.ofFloat(this, "left", new float[]{0.0F, posX - this.minSize / 2.0F}).start();
		ObjectAnimator.ofFloat(this, "right", new float[]{(float)this.getWidth(), posX + this.minSize / 2.0F}).start();
		this.animator = ObjectAnimator.ofFloat(this, "bottom", new float[]{(float)this.getHeight(), posY + this.minSize / 2.0F});
		this.animator.addListener(new NewRectAnimatorListener(this));
		this.animator.start();
	}

	public interface OnRectChangeListener
	{
		/**
		 * onTouchEvent passes true when a new rectangle makes the count exceed one.
		 */
		void onRectsChanged(boolean paramBoolean);
	}

	/**
	 * Pairs an id, which picks the colour, with a rectangle that is in pixels inside the view and
	 * in grid cells when passed to setRect or returned by getRectList.
	 */
	public static class RectItem
	{
		public int id;
		public RectF rect;
		public boolean selected = false;

		public RectItem(int paramInt, RectF paramRectF)
		{
			this.id = paramInt;
			this.rect = paramRectF;
		}

		/**
		 * Ids 0 to 3 have their own colours, and case 3 falls through to the final return; any
		 * other id gives 0, a fully transparent colour.
		 */
		public int getColor()
		{
			switch (this.id)
			{
				default:
					return 0;
				case 0:
					return Color.rgb(251, 182, 71);
				case 1:
					return Color.rgb(105, 179, 223);
				case 2:
					return Color.rgb(120, 215, 205);
				case 3:
			}

			return Color.rgb(191, 117, 222);
		}
	}
}
