/*
 * Draws a marker (a filled rectangle with a crosshair) at a point whose coordinates are given in a
 * logical range set by setup. Touches move the marker to a new point. setCurrentX and setCurrentY
 * rescale the point to pixels by dividing by (max - min) and multiplying by the view size. They
 * rebuild pointRect and are driven through the CURRENT_X and CURRENT_Y properties, so animators
 * can move the marker. Nothing is drawn or handled until setup sets enabled. The view's height
 * follows its width times the ratio of the last bitmap set, and the logical point survives state
 * saving through PointSavedState.
 */
package com.drarano.solsalix.custom.view;

import a.b.i.i.t;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;

import app.main.client.R;
import app.main.client.widget.view.SavedStateCreator;
import app.shared.anim.util.AnimatorHelper;

public class PointImageView extends t
{

	public boolean enabled;
	
	public RectF pointRect = new RectF();
	public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int pointWidth = 0, pointHeight = 0;
	public float currentX = -1, currentY = -1;
	public int minX = -1, maxX = -1, minY = -1, maxY = -1;
	public float aspectRatio;
	public OnPointChangeListener listener;
	
	/**
	 * Routes animator updates to the private setter, so each frame rebuilds pointRect and redraws.
	 */
	private static final Property<PointImageView, Float> CURRENT_X =
			new Property<PointImageView, Float>(Float.class, "currentX")
	{
		@Override
		public Float get(PointImageView view)
		{
			return view.currentX;
		}
		
		@Override
		public void set(PointImageView view, Float value)
		{
			view.setCurrentX(value);
		}
	};
	
	private static final Property<PointImageView, Float> CURRENT_Y =
			new Property<PointImageView, Float>(Float.class, "currentY")
	{
		@Override
		public Float get(PointImageView view)
		{
			return view.currentY;
		}
		
		@Override
		public void set(PointImageView view, Float value)
		{
			view.setCurrentY(value);
		}
	};
	
	public PointImageView(Context context)
	{
		super(context, null, 0);
		
		fillPaint.setColor(getResources().getColor(R.color.white_alpha50));
		fillPaint.setStyle(Paint.Style.FILL);
		
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	public PointImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		
		fillPaint.setColor(getResources().getColor(R.color.white_alpha50));
		fillPaint.setStyle(Paint.Style.FILL);
		
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	public PointImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		fillPaint.setColor(getResources().getColor(R.color.white_alpha50));
		fillPaint.setStyle(Paint.Style.FILL);
		
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setup(int minX, int maxX, int minY, int maxY, OnPointChangeListener listener)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.listener = listener;
		enabled = true;
	}
	
	@Keep
	private void setCurrentX(float x)
	{
		currentX = x;
		
		// With a range of 0 to 100 and a width of 500, currentX 20 gives 100 px.
		float actualX = currentX / (maxX - minX) * getWidth();
		float actualY = currentY / (maxY - minY) * getHeight();
		
		// The rect is pointWidth by pointHeight around the pixel point. pointWidth / 2 is integer
		// division, so a width of 101 gives 50 on each side.
		pointRect.set(actualX - pointWidth / 2, actualY + pointHeight / 2, actualX + pointWidth / 2,
				actualY - pointHeight / 2);
		
		invalidate();
	}
	
	@Keep
	private void setCurrentY(float y)
	{
		currentY = y;
		
		// Uses the stored currentX too, so either setter rebuilds the whole rect from both
		// coordinates.
		float actualX = currentX / (maxX - minX) * getWidth();
		float actualY = currentY / (maxY - minY) * getHeight();
		
		pointRect.set(actualX - pointWidth / 2, actualY + pointHeight / 2, actualX + pointWidth / 2,
				actualY - pointHeight / 2);
		
		invalidate();
	}
	
	public void animateTo(float x, float y)
	{
		int height = maxY - minY;
		
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, CURRENT_X, currentX, x);
		// The caller's y counts from the bottom; (1 - y/h)*h is h - y, so with a range of 0 to
		// 100, y 30 becomes currentY 70, counted from the top.
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, CURRENT_Y, currentY,
				(1 - y / height) * height);
		AnimatorHelper.playTogether(new AnimatorSet(), animatorX, animatorY, 3000);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (!enabled)
			return;
		
		canvas.drawRect(pointRect, fillPaint);
		// A crosshair with 10 px arms, centred in the marker rect.
		canvas.drawLine(pointRect.centerX() - 10, pointRect.centerY(), pointRect.centerX() + 10,
				pointRect.centerY(), strokePaint);
		canvas.drawLine(pointRect.centerX(), pointRect.centerY() - 10, pointRect.centerX(),
				pointRect.centerY() + 10, strokePaint);
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// A 600x300 view gives a marker 100 wide and 200 tall.
		pointHeight = getHeight() * 2 / 3;
		pointWidth = getWidth() / 6;
		
		// Rebuilds pointRect for the new size from the stored logical point.
		if (enabled)
			setCurrentY(currentY);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Uses the width from the spec in any mode. aspectRatio is 0 until a bitmap arrives,
		// giving height 0; a 400x300 bitmap gives 0.75, so width 800 becomes height 600.
		int height = (int)(width * aspectRatio);
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		PointSavedState savedSt = (PointSavedState)state;
		super.onRestoreInstanceState(savedSt.getSuperState());
		
		// Restores only the logical coordinates; pointRect is rebuilt later by a setter, such as
		// in onLayout when enabled.
		currentX = savedSt.savedX;
		currentY = savedSt.savedY;
		
		invalidate();
	}
	
	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		PointSavedState savedState = new PointSavedState(superState);
		
		savedState.savedX = currentX;
		savedState.savedY = currentY;
		
		return savedState;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!enabled)
			return false;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			float x = event.getX(), y = event.getY();
			
			// 把对应的实际坐标转回去
			x = x / getWidth() * (maxX - minX);
			// Pixels back to logical units: with a height of 300 and a range of 0 to 100, a touch
			// at y 150 gives 50.
			y = y / getHeight() * (maxY - minY);
			
			if (listener != null)
				listener.onPointChanged(x, (1 - y / (maxY - minY)) * (maxY - minY));
			
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, CURRENT_X, currentX, x);
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, CURRENT_Y, currentY, y);
			
			AnimatorHelper.playTogether(new AnimatorSet(), animatorX, animatorY, 3000);
		}
		
		// When enabled, every event is consumed, but only ACTION_DOWN moves the point.
		return true;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		
		// A null bitmap leaves the previous ratio in place.
		if (bm != null)
			aspectRatio = (float)bm.getHeight() / bm.getWidth();
		
		invalidate();
	}
	
	public interface OnPointChangeListener
	{
		
		void onPointChanged(float x, float y);
		
	}
	
	public static class PointSavedState extends BaseSavedState
	{
		
		public static final Parcelable.Creator<PointSavedState> CREATOR = new SavedStateCreator();
		
		public float savedX, savedY;
		
		public PointSavedState(Parcel in)
		{
			// Reads in the same order that writeToParcel writes: super state, then X, then Y.
			super(in);
			
			savedX = in.readFloat();
			savedY = in.readFloat();
		}
		
		public PointSavedState(Parcelable superState)
		{
			super(superState);
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			
			out.writeFloat(savedX);
			out.writeFloat(savedY);
		}
		
	}
	
}
