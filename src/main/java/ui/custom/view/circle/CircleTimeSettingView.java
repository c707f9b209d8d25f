/*
 * Draws a 24-hour dial with midnight at the top and lets the user create, select, resize and merge
 * time ranges on it by touch. Ranges are held as TimePart objects whose start and length are
 * fractions of the full circle (1.0 = 1440 minutes). The live selection is kept in start, sweep
 * and end, and onDraw renders it with thumbs beside the other parts and a centre readout of both
 * ends rounded to quarter hours. onTouchEvent turns touches in the ring band into selecting and
 * dragging; on lift, snapSelection rounds to 15 minutes and addTimePart merges overlaps.
 * setTimeParts reloads all parts through one worker thread that posts the change to the handler's
 * thread, and taps on the centre labels push the selected start or end later.
 */
package ui.custom.view.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import com.drarano.framework.util.log.Logger;
import com.solsalix.unify.data.schedule.TimeRange;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CircleTimeSettingView extends View{
	
	public static interface OnPartsChangedListener
	{
		public void onChanged(boolean isModify);
	}
	
	/**
	 * Set through setListener and may be null; every call site checks it before calling.
	 */
	public OnPartsChangedListener listener;
	
	/**
	 * backgroundImage is drawn centred inside the ring; setBackgroundImage replaces it from a
	 * worker thread, and onDraw reads it once per frame into a local.
	 */
	public Bitmap bitmap, backgroundImage;
	
	/**
	 * Fade-out starts when a press lands on the ring, fade-in when the selection is cleared or
	 * parts are reloaded; onDraw samples both each frame into transformation.
	 */
	public AlphaAnimation fadeInAnimation, fadeOutAnimation;
	
	public Transformation transformation;
	
	/**
	 * Last alpha applied to the background image, 255 shown to 0 hidden; a fade-out starts only
	 * from 255 or mid fade-in, a fade-in only from 0 or mid fade-out.
	 */
	public int alpha = 255;
	
	/**
	 * Created in initPaints, so it posts to the thread that built the view; TimePartsLoader
	 * applies reloaded parts through it.
	 */
	Handler handler;
	
	private Paint ringPaint, progressPaint, thumbPaint, arcPaint, labelPaint, timePaint, ampmPaint;
	private Paint bitmapPaint;
	private RectF ringRect; 
	/**
	 * Set in onSizeChanged and 0 until the first layout, which also makes the background scale 0
	 * if an image arrives earlier.
	 */
	private float radius, centerX, centerY;
	private float thumbRadius; 
	
	/**
	 * A full circle is 360 degrees and 1440 minutes, so one degree is 4 minutes: minorStep is 3.75
	 * degrees, i.e. 15 minutes, the length of a newly started part, and minorStep/majorStep = 0.25
	 * converts degrees to minutes (degrees / 0.25).
	 */
	private final double minorStep = 30*1.0/8;
	/**
	 * Used as a number of minutes: every displayed or snapped time is rounded to a multiple of 15.
	 */
	private final double majorStep = 30*1.0/2;

	// tolerance, as a fraction of the full circle, for hitting a part or its end points
	private static final double TOUCH_TOLERANCE = 0.018000000000000002;

	/**
	 * Gets only events that fall outside the ring band, so single taps on the centre labels reach
	 * TapListener.
	 */
	private GestureDetector gestureDetector;
	
	/**
	 * Measured from the time text on the first frame that draws it and then kept; TapListener uses
	 * them as hit boxes for the two labels.
	 */
	private float startLabelWidth, startLabelHeight;
	private float endLabelWidth, endLabelHeight;
	
	/**
	 * Live selection in circle fractions: start -1 means none, sweep is negative while the start
	 * point is dragged, and end holds the other end at press time so ACTION_MOVE knows the drag
	 * direction.
	 */
	public double start = -1, sweep = 0, end = -1;
	/**
	 * Clock degrees of the fixed anchor of a drag; ACTION_MOVE measures the new sweep from here.
	 */
	private double angleDegrees;
	private int progressColor = Color.parseColor("#00b0d0");
	/**
	 * Index into timeParts of the part being edited, -1 for none; onDraw skips that part because
	 * the live arc stands in for it.
	 */
	public int selectedIndex = -1;
	
	/**
	 * Whether ACTION_MOVE may change sweep; decided on press and cleared when the touch leaves the
	 * ring band.
	 */
	private boolean dragging = true;
	/**
	 * When false, thumbs are hidden and presses can select parts but neither create nor resize
	 * them.
	 */
	private boolean editable = true;
	
	/**
	 * Vertical offsets of the start and end time baselines from the centre; onSizeChanged
	 * recomputes them from radius.
	 */
	private float startLabelOffset = -100, endLabelOffset = 170;
	
	/**
	 * Stored ranges; addTimePart merges overlaps and normalises negative lengths, while
	 * TimePartsLoader adds ranges as given.
	 */
	ArrayList<TimePart> timeParts = new ArrayList<TimePart>();
	
	public CircleTimeSettingView(Context context) {
		super(context);
		initPaints();
	}
	
	public CircleTimeSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CircleTimeSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Sets defaults for every paint, the handler and both fades; onSizeChanged later replaces the
	 * fixed stroke and text sizes with radius-based ones. All three constructors call it.
	 */
	private void initPaints(){
	    handler = new Handler();
	    
	    gestureDetector = new GestureDetector(getContext(), new TapListener());
	    
		ringRect = new RectF();
		
		thumbRadius = 20;
		
		int backgroundRingColor = Color.parseColor("#AAFFFFFF"); 
		
		// Initialize ring
		ringPaint = new Paint();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(6);
		ringPaint.setStrokeCap(Paint.Cap.SQUARE);
		ringPaint.setColor(backgroundRingColor);
		
		// Initialize progress
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(10);
		progressPaint.setStrokeCap(Paint.Cap.SQUARE);
		progressPaint.setColor(progressColor);
		
		// Initialize the thumb to slide
		thumbPaint = new Paint();
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(15);
		thumbPaint.setStrokeCap(Paint.Cap.SQUARE);
		thumbPaint.setColor(progressColor);
		
		// Initialize the arc to slide
		arcPaint = new Paint();
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(15);
		arcPaint.setStrokeCap(Paint.Cap.SQUARE);
		arcPaint.setColor(progressColor);
		
		timePaint = new TextPaint();
		timePaint.setTextSize(120);
		timePaint.setAntiAlias(true);
		timePaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		timePaint.setColor(Color.BLACK);
		timePaint.setTextAlign(Paint.Align.CENTER);
		
		labelPaint = new TextPaint();
		labelPaint.setTextSize(50);
		labelPaint.setAntiAlias(true);
		labelPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		
		ampmPaint = new TextPaint();
		ampmPaint.setTextSize(50);
		ampmPaint.setAntiAlias(true);
		ampmPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		ampmPaint.setColor(Color.BLACK);
		ampmPaint.setTextAlign(Paint.Align.CENTER);
        
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		transformation = new Transformation();
		
		// Both fades last 250 ms; they are started from touch and selection code and only sampled
		// in onDraw.
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(250);
		
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(250);
	}
	
	/**
	 * Example: a 1080 x 1600 view gives centre (540, 800), radius 0.8 x 540 = 432, a thumb radius
	 * near 17 and a time text size of 108.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		// A zero width or height leaves the previous geometry in place.
		if(width > 0 && height > 0)
		{
			centerX = width / 2;
			centerY = height / 2;
			
			if (centerX > centerY) {
				radius = centerY*0.8f;
			} else {
				radius = centerX*0.8f;
			}
			
			thumbRadius = radius / 25f;
			
			startLabelOffset = -(radius/4.0f);
			endLabelOffset = radius/2.8f;
			
			ringPaint.setStrokeWidth(radius / 40f);
			progressPaint.setStrokeWidth(radius / 30 );
			thumbPaint.setStrokeWidth(radius / 20 );
			arcPaint.setStrokeWidth(radius / 25 );
			
			timePaint.setTextSize(radius / 4f);
			ampmPaint.setTextSize(radius / 8f);
			labelPaint.setTextSize(radius / 10f);
			
			// Refits the image into a square of side 1.4 x radius: radius 400 and a 700 x 350
			// image give min(560/700, 560/350) = 0.8.
			if(backgroundImage != null){
				float maxWidth = radius*1.4f;
				float maxHeight = radius*1.4f;
				float width_s = maxWidth / backgroundImage.getWidth();
				float height_s = maxHeight / backgroundImage.getHeight();
				bitmapScale = Math.min(width_s, height_s);
			}
		}
	}
	
	private float bitmapScale = 1;
	
	/**
	 * Draws, in this order, the base ring, the eight hour labels, the live arc and thumbs, the
	 * centre time readout, the other stored parts and finally the background image.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the background ring
		ringRect.set(centerX - radius , centerY - radius, centerX + radius, centerY + radius);
		canvas.drawCircle(centerX, centerY, radius, ringPaint);
		
		// hour marks
		float r = radius*0.88f;
		float labelOffsetY = radius/19f;
		// Android angles run clockwise from 3 o'clock, so 270 puts 12AM at the top, 0 puts 6AM on
		// the right, 90 puts 12PM at the bottom and 180 puts 6PM on the left; labelOffsetY moves
		// each baseline down onto its point.
		canvas.drawText("12PM", (float) (centerX + r*Math.cos(Math.toRadians(90))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(90))), labelPaint);
		canvas.drawText("3PM", (float) (centerX + r*Math.cos(Math.toRadians(135))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(135))), labelPaint);
		canvas.drawText("6PM", (float) (centerX + r*Math.cos(Math.toRadians(180))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(180))), labelPaint);
		canvas.drawText("9PM", (float) (centerX + r*Math.cos(Math.toRadians(225))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(225))), labelPaint);
		canvas.drawText("12AM", (float) (centerX + r*Math.cos(Math.toRadians(270))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(270))), labelPaint);
		canvas.drawText("3AM", (float) (centerX + r*Math.cos(Math.toRadians(315))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(315))), labelPaint);
		canvas.drawText("6AM", (float) (centerX + r*Math.cos(Math.toRadians(0))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(0))), labelPaint);
		canvas.drawText("9AM", (float) (centerX + r*Math.cos(Math.toRadians(45))), (float) (centerY+labelOffsetY + r*Math.sin(Math.toRadians(45))), labelPaint);
		
		// Draw progress arc and thumb       
		double angle;
		float arcSweep =   (float) (sweep*360);
		
		// The thumb uses angle = 1 - (2*start + 0.5) in units of pi with y flipped: start 0 gives
		// 0.5 pi, the top, and start 0.25 gives 0, the right side, matching the clockwise dial.
		if (start >= 0) {
			// Draw the start thumb
			angle = 1 - ( 2*start + 0.5);
			if(editable)
				canvas.drawCircle((float) (centerX + radius * Math.cos(angle*Math.PI)), (float) (centerY - radius * Math.sin(angle*Math.PI)), (float) thumbRadius, thumbPaint);
		}

		if(sweep != 0)
		{
			// Shifts by 270 so fraction 0 lands at the top; a negative sweep, from dragging the
			// start point, draws counterclockwise from start.
			float startAngle = (float) (start*360+270);
			if(startAngle > 360)
				startAngle -= 360;
			canvas.drawArc(ringRect, startAngle, arcSweep, false, arcPaint);
			
			if(editable)
			{
				angle = 1 - ( 2*(start+sweep) + 0.5);
				canvas.drawCircle((float) (centerX + radius * Math.cos(angle*Math.PI)), (float) (centerY - radius * Math.sin(angle*Math.PI)), (float) thumbRadius, thumbPaint);
			}	
		}
		
		// While either fade of a background image is running the time readout is hidden; it
		// returns once the animation has ended.
		boolean animVisible = false;
		if(backgroundImage != null)
		{
			if(fadeInAnimation.hasStarted() && !fadeInAnimation.hasEnded())
				animVisible = true;
			else if(fadeOutAnimation.hasStarted() && !fadeOutAnimation.hasEnded())
			{
				animVisible = true;
			}
		}
		
		if(!animVisible)
		{		
			canvas.drawText("/ ", centerX, centerY, labelPaint);
			
			// values in minutes of the day
			int startValue = 0, endValue = 0;
			// Fractions become minutes of the day (x 360 / 0.25, i.e. x 1440); when sweep is
			// negative start is the later point, so the two ends swap roles.
			if(sweep > 0)
			{
				startValue = (int) ((start*360)/(minorStep/majorStep));
				endValue = (int) (((start+sweep)*360)/(minorStep/majorStep));
			}else if(sweep < 0)
			{
				endValue = (int) ((start*360)/(minorStep/majorStep));
				startValue = (int) (((start+sweep)*360)/(minorStep/majorStep));
			}
			
			// round to the nearest quarter hour
			if ((startValue % majorStep) > 0) {
				// Remainders up to 7 round down and 8 to 14 round up: about 432 minutes has
				// remainder 12 and becomes 435.
				double m_in_major = startValue % majorStep;
				if(m_in_major>(majorStep/2))
					startValue = (int) (startValue + (majorStep-m_in_major));
				else
					startValue = (int) (startValue - m_in_major);	
			}
			
			if ((endValue % majorStep) > 0) {
				double m_in_major = endValue % majorStep;
				if(m_in_major>(majorStep/2))
					endValue = (int) (endValue + (majorStep-m_in_major));
				else
					endValue = (int) (endValue - m_in_major);	
			}
			
			// Minutes become milliseconds formatted as a GMT time of day, so 435 minutes reads 07
			// : 15 AM; the AM or PM suffix is split off and drawn smaller beside the number.
			String startName = formatTime("hh : mm a", startValue*60*1000);
			String startAMPM;
			if(startName.endsWith("AM"))
				startAMPM = "AM";
			else
				startAMPM = "PM";
			
			String endName = formatTime("hh : mm a", endValue*60*1000);
			String endAMPM;
			if(endName.endsWith("AM"))
				endAMPM = "AM";
			else
				endAMPM = "PM";
			
			startName = startName.replace(startAMPM, "");
			endName = endName.replace(endAMPM, "");
			
			canvas.drawText(startName, centerX, centerY + startLabelOffset, timePaint);
			canvas.drawText(endName, centerX, centerY + endLabelOffset, timePaint);
			
			// Measured only while both values are below 1, in practice on the first frame, and
			// reused afterwards for AM/PM placement and tap hit boxes.
			if(startLabelWidth < 1 && startLabelHeight < 1)
			{
				Rect rect = new Rect();
				timePaint.getTextBounds(startName, 0, startName.length(), rect);
				startLabelWidth = rect.width();
				startLabelHeight = rect.height();
			}
			
			if(endLabelWidth < 1 && endLabelHeight < 1)
			{
				Rect rect = new Rect();
				timePaint.getTextBounds(endName, 0, endName.length(), rect);
				endLabelWidth = rect.width();
				endLabelHeight = rect.height();
			}

			// Each suffix is centred half its own width beyond the right edge of the measured time
			// text.
			canvas.drawText(startAMPM, centerX + (startLabelWidth/2)+(ampmPaint.measureText(startAMPM)/2), centerY + startLabelOffset, ampmPaint);
			canvas.drawText(endAMPM, centerX + (endLabelWidth/2)+(ampmPaint.measureText(endAMPM)/2), centerY + endLabelOffset, ampmPaint);
		}
		
		if(timeParts.size() > 0)
		{
			for(int i=0; i<timeParts.size(); ++i)
			{
				TimePart timePart = timeParts.get(i);
				double timePartStart = timePart.start;
				double timePartSweep = timePart.length;
				
				float timePartStartAngle = (float) (timePartStart*360+270);
				if(timePartStartAngle > 360)
					timePartStartAngle -= 360;
				float timePartSweepAngle =   (float) (timePartSweep*360);
				
				// Skipped because the live arc drawn earlier represents the part being edited.
				if(selectedIndex == i)
					continue;
				
				//showing in the circle
				canvas.drawArc(ringRect, timePartStartAngle , timePartSweepAngle, false, progressPaint);
			}
		}
		
		final Bitmap image = backgroundImage;
		if(image != null)
		{
			Matrix matrix = new Matrix();
			float backgroundImageWidth = image.getWidth();
			float backgroundImageHeight = image.getHeight();
			float scale;
			// During a fade both the paint alpha and the scale follow the animation's alpha, so
			// the image shrinks toward the centre as it fades; invalidate asks for the next frame
			// until the animation ends.
			if(fadeOutAnimation.hasStarted() && !fadeOutAnimation.hasEnded())
			{
				fadeOutAnimation.getTransformation(System.currentTimeMillis(), transformation);
				
				alpha = (int)(255 * transformation.getAlpha());
				bitmapPaint.setAlpha(alpha);
				
				scale = transformation.getAlpha();
				scale *= bitmapScale;
				matrix.setScale(scale, scale);
				invalidate();
			}
			else if(fadeInAnimation.hasStarted() && !fadeInAnimation.hasEnded())
			{
				fadeInAnimation.getTransformation(System.currentTimeMillis(), transformation);	
				alpha = (int)(255 * transformation.getAlpha());
				bitmapPaint.setAlpha(alpha);
				
				scale = transformation.getAlpha();
				scale *= bitmapScale;
				matrix.setScale(scale, scale);
				
				invalidate();
			}
			else
			{
				// With no fade running the paint keeps its last alpha, so after a finished
				// fade-out the image remains invisible at full size.
				scale = bitmapScale;
				matrix.setScale(scale, scale);
			}

			backgroundImageWidth *= scale;
			backgroundImageHeight *= scale;
			// Centres the scaled image on the dial.
			matrix.postTranslate(centerX - backgroundImageWidth/2, centerY - backgroundImageHeight/2);
			
			if(!image.isRecycled())
				canvas.drawBitmap(image, matrix, bitmapPaint);
		}
	}
	/**
	 * Decodes the resource on a new thread, fits it to the current radius and requests a redraw;
	 * -1 is ignored. The field is cleared first, so nothing is drawn until decoding finishes, and
	 * a failed decode leaves it null.
	 */
	public void setBackgroundImage(final int resId)
	{
		if(resId != -1)
		{
			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					backgroundImage = null;
					
					try
					{	
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), resId);
						SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bmp);
						backgroundImage = softBitmap.get();
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return ;
					} 
					catch (OutOfMemoryError e)
					{
						e.printStackTrace();
						return ;
					}
					
					if(backgroundImage != null)
					{
						// If this runs before layout, radius is 0 and the scale becomes 0 until
						// onSizeChanged computes it again.
						float maxWidth = radius*1.4f;
						float maxHeight = radius*1.4f;
						float width_s = maxWidth / backgroundImage.getWidth();
						float height_s = maxHeight / backgroundImage.getHeight();
						bitmapScale = Math.min(width_s, height_s);
					}
					
					// postInvalidate because this runs off the UI thread.
					postInvalidate();
				}
			}).start();
		}
	}
	
	/**
	 * Like the resource variant but with a ready bitmap, so the new thread only stores it,
	 * computes the fit scale and requests a redraw.
	 */
	public void setBackgroundImage(final Bitmap bitmap)
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				backgroundImage = null;
				
				try 
				{
					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
					backgroundImage = softBitmap.get();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return ;
				} 
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
					return ;
				}
				
				if(backgroundImage != null)
				{
					float maxWidth = radius*1.4f;
					float maxHeight = radius*1.4f;
					float width_s = maxWidth / backgroundImage.getWidth();
					float height_s = maxHeight / backgroundImage.getHeight();
					bitmapScale = Math.min(width_s, height_s);
				}
				
				postInvalidate();			
			}
		}).start();
	}
	
	/**
	 * Reports 1.5 x radius, a little more than the 1.4 x radius square the image is fitted into.
	 */
	public int getBackgroundImageMaxWidth()
	{
		return (int)(radius*1.5f);
	}
	
	/**
	 * Touches between a square of half-side 0.6 x radius and one of half-side 1.15 x radius around
	 * the centre drive the selection and return true; any other touch ends a drag, snapping it if
	 * one was running, and goes to the gesture detector for label taps.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(!isEnabled())
			return false;

		boolean inCenter = event.getX() < centerX+(radius*1.2f)/2 && event.getX() > centerX-(radius*1.2f)/2 && event.getY() < centerY+(radius*1.2f)/2  && event.getY() > centerY-(radius*1.2f)/2;
		boolean bon = event.getX() < centerX+(radius*2.3f)/2 && event.getX() > centerX-(radius*2.3f)/2 && event.getY() < centerY+(radius*2.3f)/2  && event.getY() > centerY-(radius*2.3f)/2;
		if(!inCenter && bon)
		{	
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				// Marks a press that began in the band, so a drag that later leaves the band is
				// still snapped by the outside branch.
				pressed = true;
				
				//Judge if the touch event is drag a thumb or select a arc 
				// find the time part which is touched
				boolean isDragThumb = false;
				// A touch within TOUCH_TOLERANCE of a stored part selects it and loads its range
				// into start, sweep and end.
				if(findPartAt(event, false))
				{
					TimePart timePart = timeParts.get(selectedIndex);
					start = timePart.start;
					sweep = timePart.length;
					end = start+sweep;
					angleDegrees = start * 360;

					//determine which time part to modify
					isDragThumb = (selectedIndex >=0 || findPartAt(event, false)) && isValidControllPoint((toClockDegrees(Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2) )))/360.0, timeParts.get(selectedIndex));

					// isDragThumb is true when the touch is near the part's end, so moving resizes
					// the end while start stays put.
					if(isDragThumb)
						dragging = true;
					else
					{
						// Otherwise a touch near the part's start swaps the ends and negates
						// sweep, so the old end is anchored and the drag moves the beginning; a
						// touch in the middle of the part only selects it.
						boolean empty = selectedIndex >=0 || findPartAt(event, false);

						if(empty)
							empty = isValidEndPoint(toClockDegrees(Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2) )) / 360.0, timeParts.get(selectedIndex));

						if(empty)
						{
							// drag the start point: swap the ends so the sweep runs backwards
							dragging = true;
							// Example: a part at 0.25 with length 0.1 becomes start 0.35, sweep
							// -0.1, end 0.25, and end < start marks the drag as backward.
							start = timePart.start+timePart.length;
							sweep = -(timePart.length);
							end = timePart.start;
							angleDegrees = start * 360;
						}
						else
							dragging = false;
					}

					// In view mode a hit on a part still fades the background image out.
					if(!editable)
					{
						if(alpha == 255 || (fadeInAnimation.hasStarted() && !fadeInAnimation.hasEnded()) )
						{
							fadeInAnimation.cancel();
							fadeOutAnimation.start();
							fadeOutAnimation.getTransformation(System.currentTimeMillis(), transformation);	
						}
					}
				}
				else
				{//new time part
					if(editable)
					{//when press on not in a time part, will reset and show a new thumb
						// A press on empty ring starts a 15-minute part (sweep 3.75/360) at the
						// touch angle, ready to be dragged.
						selectedIndex = -1;
						angleDegrees = toClockDegrees(Math.toDegrees(Math.atan2(event.getY(0) - getHeight() / 2, event.getX(0) - getWidth() / 2) ));
						start = angleDegrees / 360;

						sweep = minorStep/360;
						end = start+sweep;
						dragging = true;
					}
				}

				if(editable)
				{
					if(listener != null)
						listener.onChanged(true);
				}

				if(editable)
				{
					// Fades out only from fully shown or mid fade-in, so repeated presses do not
					// restart a running fade-out.
					if(alpha == 255 || (fadeInAnimation.hasStarted() && !fadeInAnimation.hasEnded()) )
					{
						fadeInAnimation.cancel();
						fadeOutAnimation.start();
						fadeOutAnimation.getTransformation(System.currentTimeMillis(), transformation);	
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging && editable) 
				{
					// angle= touchAngleToClockDegrees - angleDegrees
					double newAngle = (toClockDegrees(Math.toDegrees(Math.atan2(event.getY(0) - getHeight() / 2, event.getX(0) - getWidth() / 2) ))) - angleDegrees;
					// Example: with the anchor at 90 clock degrees (6AM), a touch at 135 gives
					// newAngle 45 and sweep 0.125, three hours.
					double newSweep = newAngle/360;
					// the sweep has to stay on the side it was started on
					boolean isValidAngle = (start>end)?newAngle < -Math.ceil(minorStep/2):start<end?newAngle > Math.ceil(minorStep/2):true;
					
					// Keeps the sweep on its starting side by more than ceil(1.875) = 2 degrees:
					// forward drags need newAngle > 2, backward drags newAngle < -2, and equal
					// ends accept any angle. Because touch angles restart at 0 at the top, a
					// forward drag cannot pass midnight.
					if(isValidAngle)
					{
						sweep = newSweep;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				pressed = false;
				if(dragging && editable)
				{	
					// On lift the selection is snapped and merged, then findPartAt with zero
					// tolerance reselects the part exactly under the finger, if any.
					snapSelection();
					
					findPartAt(event, true);
					
					invalidate();	
				}

				break;
			}
			
			return true; 	
		}
		else
		{
			// Leaving the band mid-drag finishes the drag like a lift, but reselects with
			// tolerance.
			if(pressed && dragging && editable)
			{	
				snapSelection();
				
				findPartAt(event, false);
			}
			
			pressed = false;
			dragging = false;
			invalidate();
		}
		// Whatever the detector returns, the event is reported as consumed.
		boolean handled = gestureDetector.onTouchEvent(event);
		if(!handled)
			handled = true;
		
		return handled;
	}
	
	/**
	 * Rounds both ends of the live selection to whole quarter hours, writes the result into the
	 * selected part if there is one, and passes the forward range to addTimePart to merge it into
	 * timeParts.
	 */
	private void snapSelection() {
		// snap both ends to whole quarter hours
		int startMin = (int) ((start*360)/(minorStep/majorStep));

		if ((startMin % majorStep) > 0){
			double startMinTemp = startMin % majorStep;
			if(startMinTemp>(majorStep/2))
				startMin = (int) (startMin + (majorStep-startMinTemp));
			else
				startMin = (int) (startMin - startMinTemp);	
		}

		// Example: about 432 minutes snaps to 435, giving start 435 x 0.25 / 360 ≈ 0.3021; an end
		// near 579 minutes snaps to 585 (9:45 AM), so sweep covers 150 minutes, about 0.1042.
		start = (startMin*(minorStep/majorStep)/360.0);

		// The end is taken from the already snapped start plus the unsnapped sweep.
		int endMin = (int) (((start+sweep)*360)/(minorStep/majorStep));

		if ((endMin % majorStep) > 0){
			double endMinTemp = endMin % majorStep;

			if(endMinTemp>(majorStep/2))
				endMin = (int) (endMin + (majorStep-endMinTemp));
			else
				endMin = (int) (endMin - endMinTemp);
		}

		end = ((double)endMin*(minorStep/majorStep)/360.0);
		sweep = end-start;

		if(selectedIndex >=0)
		{
			for(int i=0; i<timeParts.size(); ++i)
				timeParts.get(i);

			TimePart timePart = timeParts.get(selectedIndex);
			timePart.start = start;
			timePart.length = sweep;

			// The updated part overlaps its own range, so addTimePart below merges it, with any
			// part it now touches, into one entry at the end of the list.
			timeParts.remove(timePart);
			timeParts.add(timePart);
		}
		
		// Turns a backward range forward and wraps a start that reached 1.0, the top, back to 0.
		if(sweep<0)
		{
			start = start+sweep;
			sweep = -sweep;
		}
		if (start >= 1) {
			start = start - 1;
		}

		addTimePart(start, sweep);
	}
	
	/**
	 * Inserts a range into timeParts, merging it with the first part it touches and recursing with
	 * the merged range until nothing overlaps; each merge removes one part, so the recursion ends.
	 * Synchronized on the view, the lock setTimeParts also takes.
	 */
	private synchronized void addTimePart(double start, double sweep)
	{
		if(sweep == 0)
			return;
		
		if(sweep < 0)
		{
			start = start+sweep;
			sweep = -sweep;
		}
		
		TimePart tpCreate  = null;
		boolean isCombine = false;
		
		// Ends are rounded to 8 decimals before comparing, so sums that differ only by floating
		// error still count as touching; the '.' separator lets parseDouble read the text under
		// any default locale.
		DecimalFormat decimalFormat = new DecimalFormat("##.00000000");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(); 
		symbols.setDecimalSeparator('.'); 
		decimalFormat.setDecimalFormatSymbols(symbols);
		double dcStart = Double.parseDouble(decimalFormat.format(start));
		double dcEnd = Double.parseDouble(decimalFormat.format(start+sweep));
			
		for(int i=0; i<timeParts.size(); ++i)
		{
			TimePart timePart = timeParts.get(i);
			// Parts left with a negative length by a backward drag are turned forward in place
			// first.
			if(timePart.length < 0)
			{
				timePart.start += timePart.length;
				timePart.length = -timePart.length;
			}
			
			double startTemp = Double.parseDouble(decimalFormat.format(timePart.start));
			double endTemp = Double.parseDouble(decimalFormat.format(timePart.start+timePart.length));
			
			// Touching ends, such as dcStart equal to endTemp, count as overlap, so adjacent parts
			// merge.
			if(dcStart > endTemp 
					|| dcEnd < startTemp)
				//case 1 the new time part does not overlap this time part
			{
				tpCreate = null;
				
				Logger.log("CircleTimeSettingView", "addTimePart", "Trace: case 1.");
			}
			else if(dcStart <= startTemp && dcEnd <= endTemp)
				//case 2 input end time is in time part
			{
				// Example: existing 8:00-10:00 and new 7:00-9:00 give 7:00-10:00, the existing end
				// kept.
				tpCreate = timePart;
				tpCreate.setRange(start, tpCreate.start+tpCreate.length-start);
				
				isCombine = true;
				
				Logger.log("CircleTimeSettingView", "addTimePart", "Trace: case 2.");
				
				break;
			}
			else if(dcStart >= startTemp && dcEnd >= endTemp)
				// case 3 input start time is in time part
			{
				isCombine = true;
				
				// Example: existing 8:00-10:00 and new 9:00-12:00 give 8:00-12:00.
				tpCreate = timePart;
				tpCreate.setRange(startTemp, start+sweep-tpCreate.start);
				
				Logger.log("CircleTimeSettingView", "addTimePart", "Trace: case 3.");
				
				break;
			}
			else if(dcStart <= startTemp && dcEnd >= endTemp)
				// case 4 time part between the new time part
			{
				// The new range covers the existing part, so the part takes the new range.
				tpCreate = timePart;
				timePart.setRange(start, sweep);
				
				isCombine = true;
				
				Logger.log("CircleTimeSettingView", "addTimePart", "Trace: case 4.");
				
				break;
			}
			else if( dcStart >= startTemp && dcEnd <=endTemp)
			//case 5 time part include the new time part
			{
				// The existing part already covers the new range and is kept unchanged.
				isCombine = true;
				tpCreate = timePart;
				
				Logger.log("CircleTimeSettingView", "addTimePart", "Trace: case 5.");
				
				break;
			}
			else
			{
			//case 6
				tpCreate = null;
				
				Logger.log("CircleTimeSettingView", "addTimePart", "Trace: case 6.");
			}
		}
		
		// A merged part is removed here and re-added through the recursive call, which compares it
		// with the remaining parts; a range that touched nothing is appended as a new part.
		if(tpCreate == null)
			tpCreate = new TimePart(start, sweep);
		else
			timeParts.remove(tpCreate);
		
		if(isCombine)
			addTimePart(tpCreate.start, tpCreate.length);
		else
			timeParts.add(tpCreate);
	}
	
	/**
	 * Turns an atan2 angle in screen coordinates (0 right, 90 down, -90 up) into whole clock
	 * degrees from the top, growing clockwise, between 0 and 360. Examples: 0 gives 90, 90 gives
	 * 180, 180 gives 270, -45 gives 405 - 360 = 45, and -90 gives 360.
	 */
	private static int toClockDegrees(double degrees) {

		int clockDegrees = (int) (degrees + 90);
		if (degrees < 0) {
			clockDegrees = (int) (degrees + 360) + 90;
		}
		if (clockDegrees > 360) {
			clockDegrees = clockDegrees - 360;
		}

		return clockDegrees;
	}

	private boolean isValidControllPoint(double clickPoint, TimePart item) {
		double exactPoint = clickPoint;
		boolean isValidPoint = false;
		double itemEnd = item.start+item.length;
		
		// TOUCH_TOLERANCE is 0.018 of the circle, about 6.5 degrees or 26 minutes, on either side
		// of the part's end.
		if (exactPoint >= itemEnd-TOUCH_TOLERANCE && exactPoint <= itemEnd+TOUCH_TOLERANCE)
			isValidPoint = true;
		
		return isValidPoint;
	}
	
	/**
	 * Same tolerance test, against the part's start.
	 */
	private boolean isValidEndPoint(double clickPoint, TimePart item) {
		double exactPoint = clickPoint;
		boolean isValidPoint = false;
		
		if (exactPoint >= item.start-TOUCH_TOLERANCE && exactPoint <= item.start+TOUCH_TOLERANCE)
			isValidPoint = true;
		
		return isValidPoint;
	}
	
	/**
	 * Selects the first part whose range, widened by TOUCH_TOLERANCE unless isAdd, contains the
	 * touch angle, copying its range into the live selection. On a miss only selectedIndex is
	 * reset; start, sweep and end keep their values.
	 */
	private boolean findPartAt(MotionEvent event, boolean isAdd)
	{
		boolean ret = false;
		
		double angle = toClockDegrees(Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2) )) / 360.0;
		for(int i = 0; i < timeParts.size(); ++i)	
		{
			TimePart tp = timeParts.get(i);
			double error = isAdd ? 0 : TOUCH_TOLERANCE;
			if (angle >= tp.start - error && angle <= tp.start+tp.length + error) 
			{
				selectedIndex = i;
				start = tp.start;
				sweep = tp.length;
				end = start+sweep;
				angleDegrees = start * 360;
				
				ret = true;
				break;
			}
		}
		
		if(!ret)
			selectedIndex = -1;
		
		return ret;
	}

	/**
	 * Moves the selected part's start or end later by the given minutes (x 0.25 / 360, so 60 gives
	 * 1/24), rejecting a start that reaches the end or an end past the top. The result goes
	 * through snapSelection, so it is rounded and merged, and the part containing the new start is
	 * selected again.
	 */
	private void shiftSelectedPart(int minutes, boolean isEnd)
	{
		if(selectedIndex >= 0 && editable)
		{
			double subLength = (minutes*0.25)/360.0;
			TimePart timePart = timeParts.get(selectedIndex);
			double subStart = timePart.start;
			double subEnd = timePart.start+timePart.length;
			
			if(isEnd)
				subEnd += subLength;
			else
				subStart += subLength;
			
			boolean isAccept = (subStart >= subEnd) ? false : (subEnd > 1) ? false : true;
			if(isAccept)
			{
				start = subStart;
				sweep = subEnd-subStart;
				end = subEnd;
				angleDegrees = start * 360;
				
				snapSelection();
				
				double angle = start;
				boolean found = false;
				// Searches from the back because the merge in snapSelection appends the resulting
				// part at the end of the list.
				for(int i = timeParts.size()-1; i >= 0; --i)			
				{
					TimePart tp = timeParts.get(i);
					if (angle >= tp.start-TOUCH_TOLERANCE && angle <= tp.start+tp.length+TOUCH_TOLERANCE) 
					{
						selectedIndex = i;
						found = true;
						start = tp.start;
						sweep = tp.length;
						end = start+sweep;
						angleDegrees = start * 360;
						break;
					}
				}
				if(!found)
					selectedIndex = -1;
												
				invalidate();	
			}
		}
	}

	private boolean pressed = false;

	public void setListener(OnPartsChangedListener e)
	{
		listener = e;
	}
	
	/**
	 * Recolours the live arc, thumbs and stored parts; no redraw is requested here.
	 */
	public void setProgressColor(int color) {
		progressColor = color;
		arcPaint.setColor(progressColor);
		thumbPaint.setColor(progressColor);
		progressPaint.setColor(progressColor);
	}
	
	/**
	 * Turning editing on notifies the listener when a part is selected, or first selects the
	 * stored part whose range equals the live selection exactly; every call redraws so thumbs
	 * appear or vanish.
	 */
	public void setIsEdit(boolean isEdit)
	{
		editable = isEdit;

		if(isEdit)
		{
			if(selectedIndex >=0)
			{
				if(listener != null)
					listener.onChanged(true);
			}
			else if(start > 0)
			{
				for(int i=0; i<timeParts.size(); ++i)
				{
					TimePart tp = timeParts.get(i);
					if(start == tp.start && sweep == tp.length)
					{
						selectedIndex = i;
						break;
					}
				}
				
				if(selectedIndex >=0)
				{
					if(listener != null)
						listener.onChanged(true);
				}
			}
		}
		
		invalidate();
	}
	
	/**
	 * Deletes the selected part, or the stored part exactly matching the live range, notifies the
	 * listener with false, resets the live selection to none and fades the background image back
	 * in.
	 */
	public final void clearSelection()
	{
		if(selectedIndex >=0)
		{
			timeParts.remove(selectedIndex);
			if(listener != null)
				listener.onChanged(false);
		}
		else if(start >= 0)
		{
			for(int i=0; i<timeParts.size(); ++i)
			{
				TimePart tp = timeParts.get(i);
				if(start == tp.start && sweep == tp.length)
				{
					selectedIndex = i;
					break;
				}
			}
			
			if(selectedIndex >=0)
			{
				timeParts.remove(selectedIndex);
				if(listener != null)
					listener.onChanged(false);
			}
		}
		

		sweep = 0;
		start = -1;
		end = -1;
		selectedIndex = -1;
		

		if(alpha == 0 || (fadeOutAnimation.hasStarted() && !fadeOutAnimation.hasEnded()) )
		{
			fadeOutAnimation.cancel();
			fadeInAnimation.start();
			fadeInAnimation.getTransformation(System.currentTimeMillis(), transformation);	
		}
		invalidate();
	}
	
	/**
	 * Returns the field itself, so changes made through it show up on the next draw.
	 */
	public ArrayList<TimePart> getTimeParts()
	{
		return timeParts;
	}
	
	/**
	 * Single worker with its own queue; setTimeParts clears the queue before each submit.
	 */
	private ExecutorService executor;
	private LinkedBlockingQueue<Runnable> mTaskQueue;
	
	/**
	 * Runs on the worker but posts all of its work to handler, so timeParts changes on the
	 * handler's thread. It clears the parts and the selection, notifies the listener, restores the
	 * background image and then adds one part per TimeRange.
	 */
	private final class TimePartsLoader implements Runnable
	{
		ArrayList<TimeRange> items;
		
		public TimePartsLoader(ArrayList<TimeRange> items)
		{
			// A null list counts as empty, which just clears every part.
			if(items == null)
				items = new ArrayList<TimeRange>();
			
			this.items = items;
		}
				
		@Override
		public final void run() 
		{
			handler.post(new Runnable() {
				
				@Override
				public void run() 
				{
					timeParts.clear();
					sweep = 0;
					start = -1;
					end = -1;
					selectedIndex = -1;
					if(listener != null)
						listener.onChanged(false);

					if(alpha == 0 || (fadeOutAnimation.hasStarted() && !fadeOutAnimation.hasEnded()) )
					{
						fadeOutAnimation.cancel();
						fadeInAnimation.start();
						fadeInAnimation.getTransformation(System.currentTimeMillis(), transformation);	
					}
					invalidate();
					
					boolean isLast = false;
					for(int i=0; i<items.size(); ++i)
					{
						if(i == items.size()-1)
							isLast = true;
						
						TimeRange item = items.get(i);
						
						// Minutes become fractions by x 0.25 / 360, i.e. / 1440: startMinute 480
						// and endMinute 600 give start 1/3 and length 1/12. Parts are added as
						// given, without the merging addTimePart performs.
						double subStart = 0.25*item.startMinute/360.0;
						double subLength = 0.25*item.endMinute/360.0-subStart;
						TimePart tp = new TimePart(subStart, subLength);
						
						timeParts.add(tp);
						
						if(isLast)
							postInvalidate();
					}
				}
			});
		}
	}
	
	/**
	 * Builds the executor on first use, and again after onDetachedFromWindow has cleared it; it
	 * shares the view's lock with that method.
	 */
	public final synchronized void setTimeParts(ArrayList<TimeRange> items)
	{
		if(executor == null)
		{
			mTaskQueue = new LinkedBlockingQueue<Runnable>();
			// One thread and an unbounded queue, so loads run one at a time in submission order.
			executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, mTaskQueue);
		}
			
		TimePartsLoader rr = new TimePartsLoader(items);
		// Dropping loaders still waiting means a burst of calls applies at most the one already
		// running and this last one.
		mTaskQueue.clear();
		executor.execute(rr);
	}
	
	/**
	 * Shuts the worker down and drops it so a later setTimeParts starts a new one; shutdown still
	 * lets queued tasks run.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		synchronized (this)
		{
			if(executor != null)
			{
				executor.shutdown();
				executor = null;
			}
		}
	}
	
	/**
	 * A range on the dial in circle fractions; its length can be negative after a backward drag
	 * until addTimePart turns it forward.
	 */
	public final  class TimePart
	{
		public double start, length;
		
		public TimePart(double start, double length) 
		{
			this.start = start;
	        this.length = length;
		}
		
		public final void setRange(double start, double length)
		{
			this.start = start;
			this.length = length;
		}
	}
	
	/**
	 * Formats in GMT with US symbols, so a millisecond count since midnight prints as that time of
	 * day whatever the device zone or locale.
	 */
	private static String formatTime(String pattern, long milliseconds) {
	    DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
	    // A 10-digit value is taken as seconds and scaled to milliseconds; minute values within
	    // one day stay at 8 digits or fewer (1440 minutes is 86,400,000 ms).
	    if (String.valueOf(milliseconds).length() == 10)
	        milliseconds *= 1000;

	    return format.format(milliseconds);
	}
	
	/**
	 * Handles single taps on the centre labels: each hit box spans half the measured width to each
	 * side of the centre and one measured height above and below the baseline. Taps more than a
	 * fifth of the width right of centre shift by 15 minutes, left of centre by 60, and the middle
	 * band does nothing.
	 */
	private final class TapListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float clabelX = centerX;
			float clabelY = centerY+startLabelOffset;
			float labelHalfWidth = startLabelWidth/2;
			float labelHalfHeight = startLabelHeight;
			if((e.getX() < (clabelX+labelHalfWidth) && e.getX() > (clabelX-labelHalfWidth))
			&&(e.getY() < (clabelY+labelHalfHeight) && e.getY() > (clabelY-labelHalfHeight))){
				// right side (minutes) moves by 15 minutes, left side (hours) by 60
				if(e.getX() > (clabelX + startLabelWidth/5)){
					shiftSelectedPart(15, false);
				}else if(e.getX() < (clabelX - startLabelWidth/5)){
					shiftSelectedPart(60, false);
				}
			}else{
				// Only checked when the tap missed the start label; the end label shifts the end
				// instead of the start.
				clabelX = centerX;
				clabelY = centerY+endLabelOffset;
				labelHalfWidth = endLabelWidth/2;
				labelHalfHeight = endLabelHeight;
				if((e.getX() < (clabelX+labelHalfWidth) && e.getX() > (clabelX-labelHalfWidth))
				&&(e.getY() < (clabelY+labelHalfHeight) && e.getY() > (clabelY-labelHalfHeight))){
					if(e.getX() > (clabelX + endLabelWidth/5)){
						shiftSelectedPart(15, true);
					}else if(e.getX() < (clabelX - endLabelWidth/5)){
						shiftSelectedPart(60, true);
					}
				}	
			}
			return true;
		}
	}
}
