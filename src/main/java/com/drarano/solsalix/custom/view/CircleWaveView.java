/*
 * A round talk button that shows a connection progress ring, then pulsing wave circles once
 * progress reaches 100. ACTION_DOWN animates percentageOfConnection through
 * setPercentageOfConnection, which sets the arc angle. At 100 or more, that setter also updates
 * the live view's hint, mic button and icon through the listener. onDraw picks what to draw from
 * percentageOfConnection alone: a ring below 100, waves and the focus image at 100 or more.
 * statusListener must be a TalkStatusListener, because every use casts it to one.
 */
package com.drarano.solsalix.custom.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import app.main.client.R;
import app.main.client.live.LiveViewHelper;
import app.main.client.live.TalkStatusListener;
import app.main.client.widget.view.RadiusAnimatorListener;

public class CircleWaveView extends View
{
	// 0: pressed, 1: released
	public int touchState = 1;
	// 1: tap to start/stop, 2: hold to talk
	public int talkMode = 1;
	/**
	 * Stays -1 until the wave animator writes to the "radius" property.
	 */
	public float radius = -1;
	public float angle = 0;
	/**
	 * Compared only against 0 and 100: at or above 100 means connected (waves and focus image),
	 * strictly between them shows the ring, and 0 shows just the plain image.
	 */
	public float percentageOfConnection = 0;// 连接进度
	public Paint waveCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint progressBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint progressBarBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Bitmap image;
	public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both rects are replaced on each getRectSrc/getRectDst call, so the fields hold only the
	 * latest values.
	 */
	public Rect srcRect;
	public RectF dstRect;
	public Bitmap imageFocus;
	public OnStatusChangeListener statusListener;
	
	/**
	 * At most one of each exists at a time, because building a new one cancels the previous one
	 * first.
	 */
	public ObjectAnimator waveAnimator, percentAnimator;
	
	@SuppressWarnings("unused")
	public int imageResId, imageFocusResId;
	
	/**
	 * The three constructors do the same setup. If a drawable cannot be decoded, decodeResource
	 * returns null and toCircleBitmap then throws a NullPointerException.
	 */
	public CircleWaveView(Context context)
	{
		super(context);
		
		waveCirclePaint.setColor(
				getResources().getColor(R.color.waveCircleAnim));
		waveCirclePaint.setStyle(Paint.Style.FILL);
		
		progressBarPaint.setColor(
				getResources().getColor(R.color.waveCircleProgressBar));
		progressBarPaint.setStyle(Paint.Style.STROKE);
		progressBarPaint.setStrokeWidth(15);
		
		progressBarBackgroundPaint.setColor(
			getResources().getColor(R.color.waveCircleProgressBarBackground));
		progressBarBackgroundPaint.setStyle(Paint.Style.STROKE);
		progressBarBackgroundPaint.setStrokeWidth(15);
		
		imageResId = R.drawable.btn_view_landscape_hold_to_talk_normal;
	    
	    image = BitmapFactory.decodeResource(getResources(),
	    		imageResId);
	    
	    image = toCircleBitmap(image);
	    
	    imageFocusResId = R.drawable.btn_view_landscape_you_can_talk_normal;
	    
	    imageFocus = BitmapFactory.decodeResource(getResources(),
	    		imageFocusResId);
	    
	    imageFocus = toCircleBitmap(imageFocus);
	}

	public CircleWaveView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		waveCirclePaint.setColor(
				getResources().getColor(R.color.waveCircleAnim));
		waveCirclePaint.setStyle(Paint.Style.FILL);
		
		progressBarPaint.setColor(
				getResources().getColor(R.color.waveCircleProgressBar));
		progressBarPaint.setStyle(Paint.Style.STROKE);
		progressBarPaint.setStrokeWidth(15);
		
		progressBarBackgroundPaint.setColor(
			getResources().getColor(R.color.waveCircleProgressBarBackground));
		progressBarBackgroundPaint.setStyle(Paint.Style.STROKE);
		progressBarBackgroundPaint.setStrokeWidth(15);
		
		imageResId = R.drawable.btn_view_landscape_hold_to_talk_normal;
	    
	    image = BitmapFactory.decodeResource(getResources(),
	    		imageResId);
	    
	    image = toCircleBitmap(image);
	    
	    imageFocusResId = R.drawable.btn_view_landscape_you_can_talk_normal;
	    
	    imageFocus = BitmapFactory.decodeResource(getResources(),
	    		imageFocusResId);
	    
	    imageFocus = toCircleBitmap(imageFocus);
	}
	
	public CircleWaveView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		waveCirclePaint.setColor(
				getResources().getColor(R.color.waveCircleAnim));
		waveCirclePaint.setStyle(Paint.Style.FILL);
		
		progressBarPaint.setColor(
				getResources().getColor(R.color.waveCircleProgressBar));
		progressBarPaint.setStyle(Paint.Style.STROKE);
		progressBarPaint.setStrokeWidth(15);
		
		progressBarBackgroundPaint.setColor(
			getResources().getColor(R.color.waveCircleProgressBarBackground));
		progressBarBackgroundPaint.setStyle(Paint.Style.STROKE);
		progressBarBackgroundPaint.setStrokeWidth(15);
		
		imageResId = R.drawable.btn_view_landscape_hold_to_talk_normal;
	    
	    image = BitmapFactory.decodeResource(getResources(),
	    		imageResId);
	    
	    image = toCircleBitmap(image);
	    
	    imageFocusResId = R.drawable.btn_view_landscape_you_can_talk_normal;
	    
	    imageFocus = BitmapFactory.decodeResource(getResources(),
	    		imageFocusResId);
	    
	    imageFocus = toCircleBitmap(imageFocus);
	}
	
	/**
	 * Draws an opaque circle into a blank ARGB_8888 bitmap of the same size, then draws the source
	 * over it. Only pixels inside the circle remain. For a 120x120 source, the circle sits at
	 * (60,60) with radius 60. Integer division means a 101-wide source gives centre 50 and radius
	 * 50.
	 */
	public final Bitmap toCircleBitmap(Bitmap bitmap)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
	        bitmap.getWidth() / 2, paint);
	    // SRC_IN keeps source pixels only where the circle already put alpha; everything outside
	    // stays transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    
	    return output;
	}
	
	private float getDefaultRadius()
	{
		// The smaller side; a 300x200 view gives 200. All drawing lies in the square of this size
		// at the top-left corner, not in the centre.
		return getHeight() > getWidth() ? getWidth() : getHeight();
	}
	
	private ObjectAnimator getProcessBarAnimator()
	{
		// Targets 99, so this 3 s animation alone, starting below 100, never reaches the connected
		// branch of setPercentageOfConnection.
		return createPercentAnimator(99, 3000);
	}
	
	private RectF getRectDst()
	{
		// Insets 20% on each side: a side of 200 gives (40,40)-(160,160).
		dstRect = new RectF(getDefaultRadius() * 0.2f, getDefaultRadius() * 0.2f,
				getDefaultRadius() * 0.8f, getDefaultRadius() * 0.8f);
		return dstRect;
	}
	
	private Rect getRectSrc()
	{
		// Rebuilt from image's size on every call, so it follows a new image.
		srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
		
		return srcRect;
	}
	
	private ObjectAnimator getWaveCircleAnimator()
	{
		if (waveAnimator != null)
			waveAnimator.cancel();
		
		// For a side of 200, startValue is 100 and the keyframes are 80, 100, 70 and 80 over 3.5
		// s, repeating without end.
		float startValue = getDefaultRadius() / 2f;
		
		waveAnimator = ObjectAnimator.ofFloat(this, "radius",
				startValue * 0.8f, startValue, startValue * 0.7f, startValue * 0.8f);
		waveAnimator.setDuration(3500);
		waveAnimator.setRepeatCount(Animation.INFINITE);
		
		return waveAnimator;
	}
	
	@SuppressWarnings("unused")
	private void setAngle(float rotateAngle)
	{
		angle = rotateAngle;
	}

	private void setPercentageOfConnection(float percent)
	{
		percentageOfConnection = percent;
		// Maps percent to sweep degrees: 50 gives 180 and 99 gives 356.4.
		angle = 360 * percent / 100;
		
		// This block runs on every call at 100 or more, not just on the first crossing, so the UI
		// updates repeat each time.
		if (percent >= 100)
		{
			if (statusListener != null)
			{
				TalkStatusListener talkListener = (TalkStatusListener)statusListener;
				
				if (LiveViewHelper.isHintEnabled(talkListener.liveView))
				{
					LiveViewHelper.getTalkHint(talkListener.liveView).setVisibility(View.VISIBLE);
					LiveViewHelper.getTalkHint(talkListener.liveView).setText(
							talkListener.liveView.getString(R.string.tap_to_stop));
					
					if (LiveViewHelper.getTalkHintExtra(talkListener.liveView) != null)
					{
						LiveViewHelper.getTalkHintExtra(talkListener.liveView).setText(
								talkListener.liveView.getString(R.string.tap_to_stop));
						LiveViewHelper.getTalkHintExtra(talkListener.liveView).setVisibility(View.VISIBLE);
					}
				}
				
				LiveViewHelper.getMicButton(talkListener.liveView).setImageResource(
						R.drawable.btn_view_landscape_menu_mic_on_talking);
				LiveViewHelper.setButtonIcon(talkListener.liveView, 1004, R.drawable.liveview_2way_on_focus);
			}
		}
		
		invalidate();
	}
	
	/**
	 * A static entry point for outside code to reach the private setter.
	 */
	public static void setPercentage(CircleWaveView view, float percent)
	{
		view.setPercentageOfConnection(percent);
	}
	
	@SuppressWarnings("unused")
	private void setRadius(float radius)
	{
		this.radius = radius;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Three concentric circles at radius, 3/4 of it and 1/2 of it, all centred on half the
		// default side.
		if (percentageOfConnection >= 100)
		{
			canvas.drawCircle(getDefaultRadius() / 2f, getDefaultRadius() / 2f, radius, waveCirclePaint);
			
			canvas.drawCircle(getDefaultRadius() / 2f, getDefaultRadius() / 2f, radius * 3f / 4f, waveCirclePaint);
			
			canvas.drawCircle(getDefaultRadius() / 2f, getDefaultRadius() / 2f, radius / 2f, waveCirclePaint);
		}
		
		if (percentageOfConnection < 100 && percentageOfConnection > 0)
		{
			// A full grey circle first, then the progress arc drawn on top; both start at 12
			// o'clock (-90°).
			canvas.drawArc(getRectDst(), -90, 360, false, progressBarBackgroundPaint);
			canvas.drawArc(getRectDst(), -90, angle, false, progressBarPaint);
		}
		
		if (percentageOfConnection < 100)
		{
			if (image != null)
				canvas.drawBitmap(image, getRectSrc(), getRectDst(), bitmapPaint);
		}
		else
		{
			if (imageFocus != null)
				canvas.drawBitmap(imageFocus, new Rect(0, 0, imageFocus.getWidth(), imageFocus.getHeight()),
						getRectDst(), bitmapPaint);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			// A press does one of two things: it restarts the pulse if already connected, or it
			// starts a new connection if allowed.
			case MotionEvent.ACTION_DOWN:
				touchState = 0;
				
				// getWaveCircleAnimator cancels any running pulse and builds a fresh one, so
				// repeated presses restart it.
				if (percentageOfConnection >= 100)
				{
					getWaveCircleAnimator().start();
				}
				else if ((percentAnimator == null || !percentAnimator.isRunning()) && statusListener != null
						&& ((TalkStatusListener)statusListener).canTalk())
				{
					getProcessBarAnimator().start();
					
					TalkStatusListener talkListener = (TalkStatusListener)statusListener;
					LiveViewHelper liveView = talkListener.liveView;
					liveView.talkStartState = liveView.currentState;
					LiveViewHelper.getTalkHint(liveView).setVisibility(View.INVISIBLE);
					
					// Toggles the request flag: it asks for talk only when no request is pending,
					// otherwise it just clears the pending flag.
					if (!LiveViewHelper.isTalkRequested(talkListener.liveView))
						talkListener.liveView.requestTalk(true);
					else
						LiveViewHelper.setTalkRequested(talkListener.liveView, false);
					
					if (LiveViewHelper.getTalkHintExtra(talkListener.liveView) != null)
						LiveViewHelper.getTalkHintExtra(talkListener.liveView).setVisibility(View.INVISIBLE);
				}
				
				// In tap mode, a press while connected ends the talk. This runs after the pulse
				// was started at the top of the same event, and resetting to 0 stops the waves
				// from being drawn.
				if (talkMode == 1
						&& percentageOfConnection >= 100)
				{
					setPercentageOfConnection(0);
					
					if (statusListener != null)
						((TalkStatusListener)statusListener).stopTalk();
				}
				break;
				
			case MotionEvent.ACTION_UP:
				touchState = 1;
				
				// In hold mode, lifting the finger always resets the view; stopTalk is called only
				// when canTalk() is true.
				if (talkMode == 2)
				{
					setPercentageOfConnection(0);
					// Calling the getter cancels the running animator while it builds a new one;
					// cancel() on the returned, never-started animator has nothing left to stop.
					getProcessBarAnimator().cancel();
					getWaveCircleAnimator().cancel();
					if (statusListener != null && ((TalkStatusListener)statusListener).canTalk())
					{
						((TalkStatusListener)statusListener).stopTalk();
					}
				}
				break;
		}
		
		// Returning true for every action keeps the view receiving the matching ACTION_UP after a
		// DOWN.
		return true;
	}
	
	/**
	 * Same reset as a hold-mode release, except that stopTalk is called whenever a listener
	 * exists.
	 */
	public void reset()
	{
		setPercentageOfConnection(0);
		getProcessBarAnimator().cancel();
		getWaveCircleAnimator().cancel();
		if (statusListener != null)
			((TalkStatusListener)statusListener).stopTalk();
	}
	
	/**
	 * Decodes and circle-crops the image again; the next draw's getRectSrc picks up the new size.
	 */
	public void setImageResource(int drawable)
	{
		imageResId = drawable;
		
		image = BitmapFactory.decodeResource(getResources(), imageResId);
		image = toCircleBitmap(image);
		
		invalidate();
	}
	
	public void setImageResourceFocus(int drawable)
	{
		imageFocusResId = drawable;
		
		imageFocus = BitmapFactory.decodeResource(getResources(), imageFocusResId);
		imageFocus = toCircleBitmap(imageFocus);
		
		invalidate();
	}
	
	public final ObjectAnimator createPercentAnimator(float percentage, int duration)
	{
		if (percentAnimator != null)
			percentAnimator.cancel();
		
		// Starts from the current value, so successive calls continue smoothly; at 40,
		// setPercentOfLoading(60) runs 40 to 60 in 250 ms.
		percentAnimator = ObjectAnimator.ofFloat(this, "percentageOfConnection",
	        		percentageOfConnection, percentage);
	    percentAnimator.setDuration(duration);
	    percentAnimator.addListener(new RadiusAnimatorListener(this));
	    
	    return percentAnimator;
	}
	
	public void setOnStatusChangeListener(OnStatusChangeListener listener)
	{
		this.statusListener = listener;
	}
	
	/**
	 * Has no methods; callers reach the talk callbacks only by casting to TalkStatusListener.
	 */
	public interface OnStatusChangeListener
	{
		
	}
	
	/**
	 * Takes effect on the next draw; no invalidate is issued here.
	 */
	public void setWaveCircleColor(int iColor)
	{
		waveCirclePaint.setColor(iColor);
	}
	
	public void setProcessBarColor(int iColor)
	{
		progressBarPaint.setColor(iColor);
	}
	
	public void setTalkMode(int talkMode)
	{
		this.talkMode = talkMode;
	}
	
	public static int getTalkMode(CircleWaveView view)
	{
		return view.talkMode;
	}
	
	public static int getTouchState(CircleWaveView view)
	{
		return view.touchState;
	}
	
	public static ObjectAnimator getWaveAnimator(CircleWaveView view)
	{
		return view.getWaveCircleAnimator();
	}
	
	/**
	 * 设置当前加载的百分比
	 * */
	public void setPercentOfLoading(int percent)
	{
		createPercentAnimator(percent, 250).start();
	}
	
}
