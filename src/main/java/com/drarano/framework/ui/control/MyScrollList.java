/*
 * A ListView with two touch modes: pull-to-refresh through a hidden header row, and dragging a row
 * as a floating image in its own window. init measures the header, hides it with a negative top
 * padding, and registers the list as its own scroll listener so onScroll keeps firstVisibleItem
 * current. With dragDropMode off and a refresh listener set, onTouchEvent moves headerState
 * through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and updateHeader applies each
 * state's padding, text and animation. With dragDropMode on, onInterceptTouchEvent starts a drag
 * on ACTION_DOWN, onTouchEvent moves and auto-scrolls it, and stopDrag removes the floating image.
 */
package com.drarano.framework.ui.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.framework.core.res.AnimIds;
import app.framework.core.res.LayoutIds;
import app.framework.core.res.ViewIds;
import app.framework.core.widget.drag.DragDropListener;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyScrollList extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * onRefresh runs on ACTION_UP after the header has switched to REFRESHING; no touch event
	 * leaves that state, so resetHeader must be called when the refresh ends.
	 */
	public static interface OnRefreshListener
	{
		public void onRefresh();
	}

	// header states
	private final static int RELEASE_TO_REFRESH = 0;
	/**
	 * headerState holds one of these values; init starts it at DONE.
	 */
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	public LinearLayout headerView;
	public TextView headerText;

	/**
	 * Static, so the texts are shared by every instance; they stay empty until the setters below
	 * are called.
	 */
	public static String releaseToRefreshText = "";
	public static String pullRefreshText = "";
	public static String refreshingText = "";

	/**
	 * Kept current by onScroll; a pull only arms while this is 0.
	 */
	public int firstVisibleItem = 0;
	public float startY;
	public int headerState;
	public boolean refreshEnabled = false;
	public boolean pulling = false;
	/**
	 * Set on entering RELEASE_TO_REFRESH and cleared by ACTION_UP, ACTION_CANCEL or a return to
	 * PULL_TO_REFRESH.
	 */
	public boolean refreshPending = false;
	public int headerHeight;
	/**
	 * Rotation of the header text around X: 120 at the start of a pull, falling to 0 as the pull
	 * lengthens.
	 */
	public float pullAngle;
	/**
	 * Captured on each ACTION_DOWN and used as the divisor for pullAngle.
	 */
	public int listHeight;
	public LayoutInflater inflater;
	public Animation rotateAnimation;
	public OnRefreshListener refreshListener;
	public Boolean editMode = false;


	public static void setReleaseToRefreshText(String text)
	{
		releaseToRefreshText = text;
	}

	public static void setPullRefreshText(String text)
	{
		pullRefreshText = text;
	}

	public static void setRefreshingText(String text)
	{
		refreshingText = text;
	}

	public MyScrollList(Context context)
	{
		super(context);
		init(context);
	}

	public MyScrollList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public final void init(Context context)
	{
		ViewGroup.LayoutParams lp;
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(
				LayoutIds.listview_header, null);
		headerText = (TextView) headerView.findViewById(ViewIds.txtHeader);

		// The header is inflated without a parent, so it may have no layout params; fill-width,
		// wrap-height params are used instead.
		lp = headerView.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// The header is measured before it has a parent so that headerHeight is known at once.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; WRAP_CONTENT or FILL_PARENT is measured
		// unspecified, so the header takes its content height.
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		headerView.measure(childWidthSpec, childHeightSpec);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding equal to minus the measured height pushes the content fully out of view;
		// for example, a 60 px header gets padding -60.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		addHeaderView(headerView, null, false);

		setOnScrollListener(this);

		// Refresh stays off until setOnRefreshListener supplies a listener.
		headerState = DONE;
		refreshEnabled = false;

		rotateAnimation = AnimationUtils.loadAnimation(context,
				AnimIds.anim_alpha);
		// access the scaled touch slop
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// touchSlop widens the initial auto-scroll bounds set when a drag starts.
		touchSlop = configuration.getScaledTouchSlop();
	}

	/**
	 * Hides the header and clears any refresh animation.
	 */
	public void resetHeader()
	{
		headerState = DONE;
		updateHeader();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float currentY;

		// In edit mode both custom behaviours are skipped and ListView handles the event alone.
		if (editMode)
			return super.onTouchEvent(event);

		// Drag mode and pull-to-refresh are exclusive; while dragging is enabled, no pull is
		// tracked.
		if (dragDropMode)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction())
			{
			// The drag itself is started in onInterceptTouchEvent.
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging)
				{
					moveDragView(y);

					// find where the user dragged over and looks
					// up the item on that screen location
					int itemnum = -1;
					// Probes half the floating image's height above the finger; for y 300 and an
					// 80 px image, this is 260.
					int dragViewY = y - dragImage.getHeight() / 2;
					int childCount = this.getChildCount();
					for (int i = 0; i < childCount; i++)
					{
						this.getChildAt(i).getHitRect(hitRect);
						if (hitRect.contains(0, dragViewY))
						{
							itemnum = i + getFirstVisiblePosition();
							break;
						}
					}

					// If no row lies under the probe, neither the image nor the scroll is updated.
					if (itemnum >= 0)
					{
						// Places the image by screen Y, one image height above the finger.
						dragLayoutParams.y = (int) event.getRawY()
								- dragImage.getHeight();
						windowManager.updateViewLayout(dragImage, dragLayoutParams);
						
						int scrollY = 0;
						// Once the finger passes a third-line, the bound snaps to it, so the
						// scroll zones become the top and bottom thirds.
						if (y >= this.getHeight() / 3)
							upperBound = this.getHeight() / 3;
						if (y <= this.getHeight() * 2 / 3)
							lowerBound = this.getHeight() * 2 / 3;
						// check if we should start auto-scrolling...
						// start scrolling the list if the user has dragged
						// motionview within a slop of the list bounds

						if (y > lowerBound)
						{
							// Below lowerBound the list scrolls 20 px past the midpoint to the
							// bottom and 8 px before it. With height 900 and bound 600, the
							// midpoint is 750, so y 800 gives 20 and y 700 gives 8. When the last
							// row is shown, the scroll is 1 px.
							if (this.getLastVisiblePosition() < this
									.getCount() - 1)
								scrollY = ((y > (this.getHeight() + lowerBound)
										/ 2) ? 16 : 4) + 4;
							else
								scrollY = 1;

						}
						else if (y < upperBound)
						{
							// Above upperBound the list scrolls -20 in the upper half of the zone
							// and -8 otherwise.
							if (y < upperBound / 2)
								scrollY = -16 - 4;
							else
								scrollY = -4 - 4;
							// This cancels the upward scroll once the first row sits fully at the
							// top.
							if (this.getFirstVisiblePosition() == 0
									&& this.getChildAt(0).getTop() >= this
											.getPaddingTop())
								scrollY = 0;
						}

						if (scrollY != 0)
						{
							// Each move event adds one short 30 ms step.
							this.smoothScrollBy(scrollY, 30);
						}
					}

					// The move is consumed, so ListView does not scroll itself under the finger.
					return true;
				}
				else
					return super.onTouchEvent(event);
			// UP, CANCEL and any other action end the drag; the drop position is recorded and the
			// hidden row is shown again.
			default:
				if (dragging)
				{
					dropPosition = this.pointToPosition(x, y);
					stopDrag(downPosition - this.getFirstVisiblePosition());

					if (dragStartPosition != AdapterView.INVALID_POSITION)
					{
						// The row may have scrolled out of view, so the child can be null.
						View itemView = getChildAt(dragStartPosition
								- getFirstVisiblePosition());
						if (itemView != null)
							itemView.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
		else
		{
			if (refreshEnabled)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_CANCEL:
					headerText.setRotationX(0);
					// CANCEL never ends a running refresh.
					if (headerState != REFRESHING)
					{
						headerState = DONE;
						updateHeader();
					}
					pulling = false;
					refreshPending = false;
					break;
				case MotionEvent.ACTION_UP:
					headerText.setRotationX(0);
					// state 4 is never set by this class
					if (headerState != REFRESHING && headerState != 4)
					{
						// Releasing short of the threshold collapses the header; releasing past it
						// starts the refresh. The second check runs after the first, so a gesture
						// takes only one branch.
						if (headerState == PULL_TO_REFRESH)
						{
							headerState = DONE;
							updateHeader();
						}
						if (headerState == RELEASE_TO_REFRESH)
						{
							headerState = REFRESHING;
							updateHeader();
							if (refreshListener != null)
								refreshListener.onRefresh();
						}
					}
					pulling = false;
					refreshPending = false;
					break;
				case MotionEvent.ACTION_DOWN:
					listHeight = this.getMeasuredHeight();
					// A pull arms only when the list is at its top.
					if (firstVisibleItem == 0 && !pulling)
					{
						pulling = true;
						startY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					currentY = (int) event.getY();
					// If the list reaches the top during the gesture, the pull starts from the
					// current point.
					if (!pulling && firstVisibleItem == 0)
					{
						pulling = true;
						startY = currentY;
					}
					if (headerState != REFRESHING && pulling
							&& headerState != 4)
					{
						// For listHeight 1000 and a 250 px pull: 250/1000*240 = 60, so the angle
						// is 60. Pulls of 500 or more are clamped to 0.
						pullAngle = (currentY - startY) / listHeight * 120f
								* 2f;
						pullAngle = 120f - pullAngle;
						if (pullAngle <= 0)
							pullAngle = 0f;
						headerText.setRotationX(pullAngle);

						// Thresholds use a third of the finger travel; with a 60 px header,
						// RELEASE_TO_REFRESH begins at 180 px.
						if (headerState == RELEASE_TO_REFRESH)
						{
							// setSelection(0) keeps the list pinned at the top while pulling.
							setSelection(0);
							if (((currentY - startY) / 3.0f) < headerHeight
									&& (currentY - startY) > 0)
							{
								headerState = PULL_TO_REFRESH;
								updateHeader();
							}
							else if (currentY - startY <= 0)
							{
								headerState = DONE;
								updateHeader();
							}
						}

						if (headerState == PULL_TO_REFRESH)
						{
							setSelection(0);
							if (((currentY - startY) / 3.0f) >= headerHeight)
							{
								headerState = RELEASE_TO_REFRESH;
								refreshPending = true;
								updateHeader();
							}
							else if (currentY - startY <= 0)
							{
								headerState = DONE;
								updateHeader();
							}
						}

						// From DONE, a downward move enters PULL_TO_REFRESH and gets its padding
						// in the same event; reaching RELEASE_TO_REFRESH needs a later event.
						if (headerState == DONE)
						{
							if (currentY - startY > 0)
							{
								headerState = PULL_TO_REFRESH;
								updateHeader();
							}
						}

						if (headerState == PULL_TO_REFRESH)
						{
							// The header shows a third of the travel; a 60 px header with a 90 px
							// pull gets padding -30.
							headerView
									.setPadding(
											0,
											-1
													* headerHeight
													+ (int) (currentY - startY)
													/ 3, 0, 0);
						}
						if (headerState == RELEASE_TO_REFRESH)
						{
							// Past the threshold the padding turns positive; a 240 px pull on a 60
							// px header gives 20.
							headerView
									.setPadding(
											0,
											(int) (currentY - startY)
													/ 3 - headerHeight, 0, 0);
						}
					}
					break;
				}
			}
		}

		// Every path except a consumed drag move ends here, so the list still scrolls normally.
		return super.onTouchEvent(event);
	}

	public void setDragDropMode(boolean dragDropMode)
	{
		this.dragDropMode = dragDropMode;
	}

	/**
	 * The id of a view in each row that acts as the drag handle; 0 lets the whole row start a
	 * drag.
	 */
	public void setDragDropSelectRectbyId(int dragSelectRectId)
	{
		this.dragSelectRectId = dragSelectRectId;
	}

	public void setEditMode(Boolean editMode)
	{
		this.editMode = editMode;
	}

	public void setDragDropListener(DragDropListener listener)
	{
	}

	public void setOnScrollToBottomListener(
			OnScrollToBottomListener onScrolledToBottomListener)
	{
	}

	public static interface OnScrollToBottomListener
	{
	}

	/**
	 * A listener enables refresh even if it is null; ACTION_UP then skips the callback.
	 */
	public void setOnRefreshListener(OnRefreshListener l)
	{
		refreshListener = l;
		refreshEnabled = true;
	}

	/**
	 * The pull states leave padding to onTouchEvent; REFRESHING pins the header fully open and
	 * DONE hides it.
	 */
	public final void updateHeader()
	{
		switch (headerState)
		{
		case RELEASE_TO_REFRESH:
			headerText.clearAnimation();
			headerText.setVisibility(VISIBLE);
			headerText.setText(releaseToRefreshText);
			break;
		case PULL_TO_REFRESH:
			headerText.clearAnimation();
			headerText.setVisibility(VISIBLE);
			headerText.setText(pullRefreshText);
			if (refreshPending)
				refreshPending = false;
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerText.setText(refreshingText);
			headerText.startAnimation(rotateAnimation);
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerText.setText(pullRefreshText);
			headerText.clearAnimation();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount)
	{
		this.firstVisibleItem = firstVisiableItem;
	}

	/**
	 * The last visible position recorded at the previous idle stop at the end of the list; it is
	 * reset to 0 otherwise.
	 */
	public int lastScrollPosition = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// At idle with the end visible, a new last position is stored and the method returns;
		// otherwise the value is cleared.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE)
		{
			if(view.getLastVisiblePosition() == view.getCount() - 1)
			{
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				
				Log.e("x" + location[0], "y" + location[1]);
				
				if(view.getLastVisiblePosition() != lastScrollPosition)
				{
					lastScrollPosition = view.getLastVisiblePosition();
					return;
				}
			}
			lastScrollPosition = 0;
		}
	}
	
	
	/*
	 * Member variables for drag and drop
	 */
	public int upperBound;
	/**
	 * These are Y limits in list coordinates; a drag above upperBound or below lowerBound
	 * auto-scrolls.
	 */
	public int lowerBound;
	/**
	 * Chosen so that y - dragOffset is the row's top in screen coordinates: (y - top) - (rawY - y)
	 * leaves top + (rawY - y).
	 */
	public int dragOffset;
	public int touchSlop;
	public int downPosition;
	public int dropPosition;
	public int dragStartPosition;
	/**
	 * The inclusive range of adapter positions that may start a drag.
	 */
	public int minDragPosition;
	public int maxDragPosition;
	public boolean dragDropMode = false;
	public int dragSelectRectId = 0;
	public WindowManager.LayoutParams dragLayoutParams;
	public WindowManager windowManager;
	public boolean dragging = false;
	public Rect hitRect = new Rect();
	/**
	 * The floating copy of the row, shown in its own window from drag start until stopDrag.
	 */
	public ImageView dragImage;
	
	/**
	 * Places the image at y - dragOffset, then checks the row under the finger against the allowed
	 * range.
	 */
	public final void moveDragView(int y)
	{
		if (dragImage != null)
		{
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragImage
					.getLayoutParams();
			layoutParams.x = 0;
			layoutParams.y = y - dragOffset;
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService("window");
			windowManager.updateViewLayout(dragImage, layoutParams);
		}

		if (dragging)
		{
			int tempPosition = pointToPosition(0, y);
			if (tempPosition != AdapterView.INVALID_POSITION)
			{
				if (tempPosition >= minDragPosition
						&& tempPosition <= maxDragPosition)
				{
					if (dragStartPosition != tempPosition)
					{
						// moving the dragged row to another position is not supported
						return;
					}
					dragStartPosition = tempPosition;
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (dragDropMode)
		{
			final int action = ev.getAction();
			// A drag can only begin on ACTION_DOWN over a row.
			if (action == MotionEvent.ACTION_DOWN)
			{
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				downPosition = this.pointToPosition(x, y);
								
				if (downPosition != AdapterView.INVALID_POSITION)
				{
					int index = downPosition - this.getFirstVisiblePosition();

					boolean isDrag = true;
					// The handle rectangle takes its X range from the handle on screen and its Y
					// range from the row; a touch outside it does not drag.
					if (dragSelectRectId != 0)
					{
						int[] location = new int[2];
						View rowView = this.getChildAt(index);
						View dragSelectView = rowView.findViewById(dragSelectRectId);
						if (dragSelectView != null)
						{
							dragSelectView.getLocationOnScreen(location);
							Rect bitmapRect = new Rect(location[0],
									rowView.getTop(),
									location[0] + dragSelectView.getWidth(),
									rowView.getTop() + rowView.getHeight());
							if (!bitmapRect.contains(x, y))
								isDrag = false;
						}
					}
					
					if (isDrag &&  downPosition >= minDragPosition
							&& downPosition <= maxDragPosition)
					{
						// Bounds lie one slop beyond the finger but no closer than the thirds.
						// With height 900, slop 16 and y 200, this gives 184 and 600.
						this.upperBound = Math.min(y - touchSlop,
								this.getHeight() / 3);
						this.lowerBound = Math.max(y + touchSlop,
								this.getHeight() * 2 / 3);
						dragStartPosition = this.pointToPosition(x, y);
						dragOffset = y - this.getChildAt(index).getTop();
						dragOffset -= ((int) ev.getRawY()) - y;
						// Clears any earlier floating image before creating a new one.
						stopDrag(index);
						View selectItemView = getChildAt(index);
											
						if (selectItemView != null)
						{
							selectItemView.setDrawingCacheEnabled(true);
							// Create a copy of the drawing cache
							Bitmap bitmap = Bitmap.createBitmap(selectItemView
									.getDrawingCache());
							this.dragLayoutParams = new WindowManager.LayoutParams();
							dragLayoutParams.gravity = Gravity.TOP
									| Gravity.LEFT;
							dragLayoutParams.x = 0;
							dragLayoutParams.y = y - dragOffset;
							dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
							dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
							// The floating window takes neither focus nor touches, so events keep
							// reaching the list.
							dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
							dragLayoutParams.format = PixelFormat.TRANSLUCENT;
							dragLayoutParams.windowAnimations = 0;

							// create dragged image
							Context context = getContext();
							ImageView imageView = new ImageView(context);
							imageView.setImageBitmap(bitmap);
							windowManager = (WindowManager) context
									.getSystemService(Context.WINDOW_SERVICE);
							windowManager.addView(imageView, dragLayoutParams);
							dragImage = imageView;
							selectItemView.setDrawingCacheEnabled(false);
							// The real row is hidden while its image floats and is shown again
							// when the drag ends.
							selectItemView.setVisibility(View.INVISIBLE);
							dragging = true;
						}

						this.moveDragView(y);
					}
				}
			}
		}
		// The result is left to ListView, so starting a drag does not itself claim the gesture.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Leaves the window alone when no image exists, so it can run at the start of each drag.
	 */
	public final void stopDrag(int index)
	{
		if (dragImage != null)
		{
			dragImage.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(
					"window");
			wm.removeView(dragImage);
			dragImage.setImageDrawable(null);
			dragImage = null;
		}
		dragging = false;
	}
}
