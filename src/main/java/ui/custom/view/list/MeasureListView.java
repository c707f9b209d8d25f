/*
 * Makes the list measure itself against a near-unlimited height so it can size to all of its items
 * rather than to its parent's limit. The public measuring flag, also read through getMeasuring, is
 * set for the measure pass and cleared at the next layout.
 */
package ui.custom.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MeasureListView extends ListView {

	public boolean measuring = false;

	public MeasureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasureListView(Context context) {
		super(context);
	}

	public boolean getMeasuring() {
		return measuring;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cleared before layout so the flag reads true only from a measure pass until the layout
		// that follows it.
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with a very large AT_MOST height so every item is measured
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
