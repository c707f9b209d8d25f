/*
 * Collects text in a SpannableStringBuilder together with styles; build then attaches the styles
 * and returns a SpannableString copy. Entries in spans cover the whole text. Each StyledSpan in
 * ranges runs from its recorded start to the start of a later range, and an underline runs from
 * underlineStart to the end.
 */
package app.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.LinkedList;

public final class StyledTextBuilder {
    public int minLength;
    public final ArrayList spans = new ArrayList();
    public final ArrayList ranges = new ArrayList();
    public final LinkedList pending = new LinkedList();
    public final SpannableStringBuilder buffer = new SpannableStringBuilder();
    public int cursorEnd;
    public int width;
    /**
     * -1 means no underline, and reset sets it back to that.
     */
    public int underlineStart;
    public int height;
    public int cursorStart;

    public StyledTextBuilder(int width, int height) {
        reset(width, height);
    }

    public final boolean isEmpty() {
        return this.spans.isEmpty() && this.ranges.isEmpty() && this.pending.isEmpty() && this.buffer.length() == 0;
    }

    public final void reset(int width, int height) {
        this.spans.clear();
        this.ranges.clear();
        this.pending.clear();
        this.buffer.clear();
        this.minLength = 15;
        this.cursorStart = 0;
        this.cursorEnd = 0;
        this.width = width;
        this.height = height;
        this.underlineStart = -1;
    }

    /**
     * Records the style at the current end of the buffer, so it covers text appended afterwards;
     * offset selects which later range ends it.
     */
    public final void addStyle(CharacterStyle characterStyle, int offset) {
        this.ranges.add(new StyledSpan(characterStyle, this.buffer.length(), offset));
    }

    /**
     * Sets the spans on buffer itself, so the builder's text keeps them after the copy is
     * returned.
     */
    public final SpannableString build() {
        SpannableStringBuilder spannableStringBuilder = this.buffer;
        int length = spannableStringBuilder.length();
        for (int i = 0; i < this.spans.size(); i++) {
            spannableStringBuilder.setSpan(this.spans.get(i), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A range ends at the start of the range offset places after it, or at the end of the text
        // when no such range exists. With starts 0, 4 and 9, text length 12 and offset 1, the
        // first range covers 0 to 4 and the last covers 9 to 12. An offset of 0 gives an empty
        // span at the range's own start.
        for (int i2 = 0; i2 < this.ranges.size(); i2++) {
            StyledSpan styledSpan = (StyledSpan) this.ranges.get(i2);
            int offset = styledSpan.offset;
            spannableStringBuilder.setSpan(styledSpan.style, styledSpan.start, i2 < this.ranges.size() - offset ? ((StyledSpan) this.ranges.get(i2 + offset)).start : length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (this.underlineStart != -1) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), this.underlineStart, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(this.buffer);
    }

    @Override
    public final String toString() {
        return this.buffer.toString();
    }
}
