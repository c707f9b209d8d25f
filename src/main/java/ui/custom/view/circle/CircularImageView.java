/*
 * Draws a ring centred in the view (an outer disc in circularColor with an inner disc in bgColor
 * on top), then optionally a centre-cropped square image from a drawable resource, one centred
 * text line, and a three-line price block. Setters store a value and call invalidate so that
 * onDraw repaints. radius starts at 0, so the first onDraw only derives it from the view size and
 * schedules another pass. The cropped image is cached in circleBitmap and rebuilt only when it is
 * null or dirty has been set by setImageResourceID or setScale.
 */
package ui.custom.view.circle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {
	/**
	 * Ring thickness in pixels; the inner disc is drawn with radius minus this value, so only this
	 * band of circularColor stays visible around the edge.
	 */
	public int circularWidth = 10;
	public int circularColor = Color.WHITE;
	public int bgColor = Color.WHITE;
	/**
	 * Outer radius of the ring; a value of 0 or less makes onDraw compute it as half the larger
	 * view dimension instead of drawing.
	 */
	public int radius = 0;
	public double scale = 1.0;
	/**
	 * Set when the image source or scale changes so that the next draw rebuilds circleBitmap; it
	 * is cleared again after a rebuild.
	 */
	public boolean dirty = false;
	public String viewString = "";
	public int stringColor = Color.GRAY;
	public int imageResId = -1;
	/**
	 * Cached square crop of the resource image at the current target size, reused across draws
	 * until it is invalidated.
	 */
	public Bitmap circleBitmap;
	public Context context;
	public String price;
	public String unit;

	public CircularImageView(Context context) {
		super(context);
		this.context = context;
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	@TargetApi(21)
	public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (radius > 0) {

			int cx = this.getWidth()/2;
			int cy = this.getHeight()/2;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(circularColor);
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.FILL);
			
			Paint paint2 = new Paint();
			paint2.setAntiAlias(true);
			paint2.setColor(bgColor);
			paint2.setStrokeWidth(3);
			paint2.setStyle(Paint.Style.FILL);
		
			canvas.drawCircle(cx, cy, radius, paint);
			canvas.drawCircle(cx, cy, radius-circularWidth, paint2);

			if(imageResId > 0) {
				// The target box is three quarters of the view size times scale; a 200x200 view at
				// scale 1 gives 150x150, which is later drawn at (25,25) so that it is centred.
				int width =(int) (getWidth()*3/4 * scale);
				int height =(int) (getHeight()*3/4 * scale);
				if(circleBitmap == null || dirty) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
					int origWidth = bitmap.getWidth();
					int origHeight = bitmap.getHeight();
					float scaleTimes;
					// Scales so that the shorter side matches the target; for a 400x300 bitmap
					// with a target width of 150 the factor is 150/300 = 0.5, giving 200x150.
					if(origWidth > origHeight) {
						scaleTimes = (float) width / (float) origHeight;
					} else {
						scaleTimes = (float) height / (float) origWidth;
					}
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scaleTimes), (int) (bitmap.getHeight() * scaleTimes), true);
					// Crops a centred square whose side is the shorter dimension; for 200x150 the
					// crop starts at x = 100 - 75 = 25 and is 150x150.
					if(newBitmap.getWidth() >= newBitmap.getHeight()) {
						circleBitmap = Bitmap.createBitmap(
								newBitmap,
								newBitmap.getWidth() / 2 - newBitmap.getHeight() / 2,
								0,
								newBitmap.getHeight(), newBitmap.getHeight()
						);
					} else {
						circleBitmap = Bitmap.createBitmap(
								newBitmap,
								0,
								newBitmap.getHeight() / 2 - newBitmap.getWidth() / 2,
								newBitmap.getWidth(), newBitmap.getWidth()
						);
					}
					// The decoded original is no longer needed once the crop exists; dirty is
					// reset so later draws reuse the cache.
					bitmap.recycle();
					dirty = false;
				}
				if(circleBitmap != null ) {
					canvas.drawBitmap(circleBitmap, (getWidth()-width)/2 , (getHeight()-height)/2, null);
				}
			}
			


			if(viewString != null && ! viewString.equals("")) {
				Paint paint3 = new Paint();
				paint3.setTextSize(canvas.getWidth()/5);
				paint3.setColor(stringColor);
				int strLength = (int) paint3.measureText(viewString);
				// Offsetting the baseline by half of (descent + ascent), which is negative for
				// normal fonts, centres the glyphs vertically on the view centre.
				canvas.drawText(viewString, getWidth()/2-strLength/2, getHeight()/2-(paint3.descent() + paint3.ascent())/2, paint3);
			}

			if(price != null && unit != null && ! price.equals("") && ! unit.equals("")) {
				// The prefix is written back to the unit field, so the slash persists and is not
				// added twice on later draws.
				if(! unit.startsWith("/")) {
					unit = "/" + unit;
				}
				Paint paint4 = new Paint();
				Paint paint5 = new Paint();
				Paint paint6 = new Paint();
				paint4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
				paint4.setTextSize(canvas.getWidth()/4);
				paint5.setTextSize(canvas.getWidth()/7);
				paint6.setTextSize(canvas.getWidth()/7);
				paint6.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
				paint4.setColor(stringColor);
				paint5.setColor(stringColor);
				paint6.setColor(stringColor);
				int priceLength = (int) paint4.measureText(price);
				int unitLength = (int) paint5.measureText(unit);
				String usd = "USD";
				int usdLength = (int) paint6.measureText(usd);
				// The three lines are centred on a quarter, half and three quarters of the height:
				// the fixed USD label, the larger bold-italic price, and the unit.
				canvas.drawText(usd, getWidth()/2-usdLength/2, getHeight()/4-(paint6.descent() + paint6.ascent())/2, paint6);
				canvas.drawText(price, getWidth()/2-priceLength/2, getHeight()/2-(paint4.descent() + paint4.ascent())/2, paint4);
				canvas.drawText(unit, getWidth()/2-unitLength/2, getHeight()*3/4-(paint5.descent() + paint5.ascent())/2, paint5);

			}
		} else {
			// Nothing is drawn on this pass; the derived radius is used once invalidate triggers
			// another draw.
			radius = (getHeight()>getWidth()?getHeight():getWidth())/2;
			invalidate();
		}
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	public void setCircularColor(int circularColor) {
		this.circularColor = circularColor;
		invalidate();
	}

	public void setCircularWidth(int circularWidth) {
		this.circularWidth = circularWidth;
		invalidate();
	}

	/**
	 * circleBitmap is cleared on every call, so even passing the same id rebuilds the image on the
	 * next draw.
	 */
	public void setImageResourceID(int id) {
		if (imageResId != id) {
			dirty = true;
		}
		this.imageResId = id;
		this.circleBitmap = null;
		invalidate();
	}

	/**
	 * Does not call invalidate, so the new radius shows only when something else redraws the view.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setScale(double scale) {
		if (this.scale != scale) {
			dirty = true;
		}
		this.scale = scale;
		invalidate();
	}

	/**
	 * The colour applies both to viewString and to all three lines of the price block.
	 */
	public void setStirngColor(int stirngColor) {
		this.stringColor = stirngColor;
		invalidate();
	}

	public void setViewString(String viewString) {
		this.viewString = viewString;
		invalidate();
	}
}
