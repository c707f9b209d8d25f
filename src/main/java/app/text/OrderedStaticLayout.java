/*
 * A StyledLayout that carries a priority and sorts by it, highest first.
 */
package app.text;

import android.text.Layout;
import android.text.SpannableStringBuilder;

public final class OrderedStaticLayout extends StyledLayout implements Comparable {
    public final int priority;

    public OrderedStaticLayout(SpannableStringBuilder spannableStringBuilder, Layout.Alignment alignment, float f, int i, float f2, int i2, boolean z, int i3, int i4) {
        super(spannableStringBuilder, alignment, f, 0, i, f2, i2, Float.MIN_VALUE, z, i3);
        this.priority = i4;
    }

    /**
     * Sorts in descending order: with priorities 5 and 3, the layout with 5 compares as -1 and so
     * comes before the one with 3. The argument must be an OrderedStaticLayout, or the cast throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(Object object) {
        int priority = this.priority;
        int other = ((OrderedStaticLayout) object).priority;
        return other < priority ? -1 : other > priority ? 1 : 0;
    }
}
