/*
 * Paints a progress bar as coloured segments laid left to right, replacing the standard drawing
 * whenever segments is non-empty. Each width is the segment's percentLength share of the view
 * width.
 */
package ui.custom.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.model.progress.ProgressSegment;

import java.util.ArrayList;
import java.util.List;

public class CustomProgressBar extends ProgressBar {

	public List<ProgressSegment> segments;

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomProgressBar(Context context) {
		super(context);
		// Only this constructor creates the list; inflated views keep segments null and draw as a
		// normal ProgressBar until a list is assigned.
		segments = new ArrayList<ProgressSegment>();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (segments != null && segments.size() > 0) {
			int w = getWidth();
			int h = getHeight();
			Paint p;
			Rect bounds;
			int start = 0;
			for (int i = 0; i < segments.size(); ++i) {
				p = new Paint();
				// color is used as a colour resource id.
				p.setColor(getResources().getColor(segments.get(i).color));
				// Truncated: 33.3 percent of 200 pixels is 66.6, drawn as 66.
				int length = (int) ((segments.get(i).percentLength * w) / 100.0f);
				int end = start + length;
				// The last segment always fills up to the full width
				if( i == segments.size() - 1 && end != w ){
					end = w;
				}
				bounds = new Rect();
				bounds.set(start, 0, end, 0 + h);
				canvas.drawRect(bounds, p);
				start = end;
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
