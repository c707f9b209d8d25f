/*
 * Draws a disc in the default_circle_color resource, sized to the view's smaller side. On top of
 * it the view can draw a fitted background bitmap with centre text, an orange focus ring, and a
 * small image placed on the lower rim with labels to its right. Each draw that shows a rim image
 * records its bounds in eventRect (view coordinates) and screenX/screenY (screen coordinates);
 * draws without one reset screenX/screenY to -1. Bitmaps handed to the view may later be recycled
 * by it through setImage, clearImage, clearBackground or an index change. setIndex clears both
 * images and notifies the OnIndexChangeListener before it stores the new index.
 */
package ui.custom.view.circle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarano.mydlinkunified.R;

import java.lang.ref.SoftReference;

public class CircleView extends ImageView {

	/**
	 * Small rim image; this view recycles it when it is replaced or cleared, which also makes it
	 * unusable for any other holder.
	 */
	public Bitmap image;
	public boolean focused;
	public String centerText;
	public Bitmap backgroundImage;
	/**
	 * Optional target size for the background; values of 0 or less (setImageBitmap passes -1)
	 * select plain fit-to-circle scaling.
	 */
	public int fixedWidth;
	public int fixedHeight;
	public String name;
	/**
	 * Chooses the rim angle: 135 degrees when true and 45 degrees otherwise, which are lower left
	 * and lower right because canvas y grows downward.
	 */
	public boolean onLeft;

	public float angle = 0f;
	public int position = -1;
        
	public Paint textPaint;
	public String topLabel;
	public String bottomLabel;
	/**
	 * Screen position of the rim image's top-left corner from the last draw, or -1 when no image
	 * was drawn.
	 */
	public float screenX = -1.0F;
	public float screenY = -1.0F;
	public OnIndexChangeListener listener;
	public int index = -2147483647;
	/**
	 * Bounds of the rim image in view coordinates from the last draw; null until an image is drawn
	 * and again after setImage or clearImage.
	 */
	public Rect eventRect;
	public boolean canMove = false;

	public boolean debugMode = false;

	public CircleView(Context context) {
		this(context, null, 0);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(attrs != null) {
			// Only the first attribute of the CircleView styleable is read, into name.
			TypedArray arr =  this.getContext().obtainStyledAttributes(attrs, R.styleable.CircleView);
			this.name = arr.getString(0);
			arr.recycle();
		}
	}
	
	/**
	 * setImage recycles the previous image object, 
	 * so you don't have to worry the bitmap makes memory leak.
	 * If you pass null bitmap to this method, it will clear image too.
	 */
	public void setImage(Bitmap img, boolean onLeft) {
		this.onLeft = onLeft;
		if(img != null) {
			// The image != img check keeps a bitmap that is passed in again from being recycled
			// and then drawn.
			if(image != null && image != img && ! image.isRecycled()) {
				image.recycle();
				image = null;
			}
			// The SoftReference is read back at once while img is still strongly held, so the
			// field ends up holding img itself.
			image = new SoftReference<Bitmap>(img).get();
		} else {
			if(image != null && ! image.isRecycled()) {
				image.recycle();
				image = null;
			}
		}
		eventRect = null;

		invalidate();
	}

	public void clearBackground() {
		if(backgroundImage != null && ! backgroundImage.isRecycled()) {
			backgroundImage.recycle();
			backgroundImage = null;
		}
		invalidate();
	}

	public float getAngle() {
		return angle;
	}

	public boolean getCanMove() {
		return canMove;
	}


	public Rect getEventRect() {
		return eventRect;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Align.LEFT);
		}

		// Both values use the smaller dimension, so the circle and the fitted images are laid out
		// in a centred square.
		int startWidth = (getWidth()>getHeight()?getHeight():getWidth());
		int startHeight = (getWidth()>getHeight()?getHeight():getWidth());
		
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		int radius = startWidth / 2;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.default_circle_color));


		canvas.drawCircle(x, y, radius, paint);

		if(backgroundImage != null && ! backgroundImage.isRecycled()) {
			Paint backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			RectF r1 = new RectF(0, 0, startWidth, startHeight);

			backgroundPaint.setColor(Color.WHITE);
			backgroundPaint.setStyle(Paint.Style.FILL);
			float offsetX = 0;
			float offsetY = 0;
			// Fit-inside scale for that square: a 100x100 bitmap in a 300 px square gets scale 3.
			float sx = 1.0f * startWidth / (backgroundImage.getWidth() * 1.0f);
			float sy = 1.0f * startHeight / (backgroundImage.getHeight() * 1.0f);
			float scale = Math.min(sx, sy);
			// A fixed size multiplies the fit scale rather than replacing it; with a fixed size of
			// 50x50 the 100x100 bitmap gets 3 * 0.5 = 1.5 and is drawn 150 px wide.
			if(fixedWidth > 0 && fixedHeight > 0) {
				float sx2 = 1.0f * fixedWidth / (backgroundImage.getWidth() * 1.0f);
				float sy2 = 1.0f * fixedHeight / (backgroundImage.getHeight() * 1.0f);
				float scaleTimes = Math.min(sx2, sy2);
				scale = scale * scaleTimes;
				offsetX = (r1.width() - backgroundImage.getWidth() * scale)/2.0f + (getWidth() - startWidth)/2;
				offsetY = (r1.height() - backgroundImage.getHeight() * scale)/2.0f + (getHeight() - startHeight)/2;

			} else {
				// Centres the scaled bitmap in the square, then shifts the square into the view;
				// in a 400x300 view with scale 3 this gives offsetX = 0 + 50 and offsetY = 0.
				offsetX = (r1.width() - backgroundImage.getWidth() * scale)/2.0f + (getWidth() - startWidth)/2;
				offsetY = (r1.height() - backgroundImage.getHeight() * scale)/2.0f + (getHeight() - startHeight)/2;
			}

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postTranslate(offsetX, offsetY);
			canvas.drawBitmap(backgroundImage,  matrix,  backgroundPaint);

			// Centre text is drawn only together with a background image; its baseline sits half
			// the text bounds' height below the bitmap's vertical centre, so the glyphs appear
			// centred on it.
			if(centerText != null) {
				float size = canvas.getWidth() / 9;
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setColor(Color.WHITE);
				p.setTextSize(size);
				p.setStyle(Paint.Style.FILL);
				float length = p.measureText(centerText);
				Rect rect = new Rect();
				p.getTextBounds(centerText, 0, centerText.length(), rect);
				float yOffset = offsetY + (backgroundImage.getHeight() * scale)/2 + rect.height()/2;
				float xOffset = offsetX + (backgroundImage.getWidth() * scale)/2 - length/2;
				canvas.drawText(centerText, xOffset, yOffset, p);
			}

		}

		if(focused) {
			Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint2.setStrokeWidth(5);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setColor(getResources().getColor(R.color.orange));
			// Shrinking the radius by 2 keeps most of the 5 px stroke inside the disc edge.
			canvas.drawCircle(x, y, radius-2, paint2);
		}

		if(image != null && ! image.isRecycled()) {
			int angel = this.onLeft?135:45;
			// Scales are computed per axis, so the image is stretched to 1/3.5 of the square in
			// each direction regardless of its aspect; a 50x100 image in a 350 px square gets
			// factors 2 and 1 and is drawn at 100x100.
			float sxx = 1.0f * startWidth / (image.getWidth() * 1.0f);
			float syy = 1.0f * startHeight / (image.getHeight() * 1.0f);
			sxx/=3.5f;
			syy/=3.5f;
			// centre of the image on the circle's edge
			float offsetXX = Math.round((float) (x+radius*Math.cos(Math.toRadians(angel))));
			// With x = y = radius = 175 at 45 degrees, each coordinate is 175 + 123.7, which
			// rounds to 299.
			float offsetYY = Math.round((float) (y+radius*Math.sin(Math.toRadians(angel))));

			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

			Matrix matrix = new Matrix();

			matrix.postScale(sxx, syy);
			// The half sizes are truncated to whole pixels, so left and top can be up to a pixel
			// off exact centring.
			float halfWidth = (int) (image.getWidth() * sxx/2);
			float left = offsetXX - halfWidth;
			float halfHeight = (int) (image.getHeight() * syy/2);
			float top = offsetYY - halfHeight;
			matrix.postTranslate(left, top);
			canvas.drawBitmap(image,  matrix,  p);
			
			if(eventRect == null) {
				eventRect = new Rect();
			}
			
			// The stored bounds match the drawn area, so callers can hit-test against
			// getEventRect.
			eventRect.set((int) left, (int) top, (int)(image.getWidth() * sxx + left), (int)(image.getHeight() * syy + top));
			
			if(topLabel != null) {
				if(! "".equals(topLabel)) {
					// Labels start 1.3 half-widths to the right of the image centre on either rim
					// side; the top label's baseline is a quarter of the image height above that
					// centre.
					textPaint.setTextSize(canvas.getWidth() / 9);
					canvas.drawText(topLabel, halfWidth*1.3f+offsetXX , offsetYY-0.5f*halfHeight, textPaint);
				} 
			}
			
			if(bottomLabel != null) {
				if(! "".equals(bottomLabel)) {
					textPaint.setTextSize(canvas.getWidth() / 10);
					// The bottom label's baseline is one text size below a point 0.15 of the image
					// height above the centre; textPaint's size is reset before each label because
					// the paint is shared.
					canvas.drawText(bottomLabel, 1.3f*halfWidth+offsetXX , textPaint.getTextSize()+(offsetYY-0.3f*halfHeight), textPaint);
				}
			}
			
			//Picture Location
			{
				int[] location = new int[2];
				this.getLocationOnScreen(location);
				// getLocationOnScreen gives the view's screen origin, so these values are the
				// image's top-left corner in screen pixels.
				screenX = location[0] + offsetXX - halfWidth;
				screenY = location[1] + offsetYY - halfHeight;
			}
		} else {
			screenX = -1;
			screenY = -1;
		}
		
		if(debugMode) {
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setTextAlign(Align.CENTER);
			p.setTextSize(canvas.getWidth() / 5);
			// When debugMode is set, index and position are drawn centred as "index , position".
			canvas.drawText(index + " , " + position, canvas.getWidth()/2, (int)((float)(canvas.getHeight()/2)-(p.descent() + p.ascent())/2), p);
		}
		
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	/**
	 * Does not invalidate, so the text appears on the next redraw.
	 */
	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	public void setFocus(boolean focused) {
		this.focused = focused;
		invalidate();
	}

	@Override
	public void setImageBitmap (Bitmap bm) {
		// Routes to the background path with no fixed size, so the bitmap is fitted inside the
		// circle rather than passed to the ImageView itself.
		setBackgroundImage(bm, -1, -1);
	}

	public void setIndex(int index) {
		// Without a listener the index changes and the images are kept; with one, both images are
		// recycled first and the callback still reads the old value through getIndex, because the
		// field is updated afterwards.
		if(listener != null && this.index != index) {
			clearBackground();
			clearImage();
			listener.onIndexChanged(this, name, this.index, index);
		}
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnIndexChangeListener(OnIndexChangeListener listener) {
		this.listener = listener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void clearImage() {
		if(image != null && ! image.isRecycled()) {
			image.recycle();
			image = null;
		}
		eventRect = null;
		invalidate();
	}

	/**
	 * The previous background is replaced without being recycled; clearBackground is the path that
	 * recycles it.
	 */
	public void setBackgroundImage(Bitmap backgroundImage, int width, int height) {
		if(backgroundImage != null) {
			fixedWidth = width;
			fixedHeight = height;
			this.backgroundImage = new SoftReference<Bitmap>(backgroundImage).get();
		} else {
			this.backgroundImage = null;
			fixedWidth = -1;
			fixedHeight = -1;
		}
		invalidate();
	}

	public interface OnIndexChangeListener {
		/**
		 * Called from setIndex only when the value actually changes, after both images have been
		 * cleared.
		 */
		public void onIndexChanged(CircleView view, String name, int oldIndex, int newIndex);
	}
}
