/*
 * Immutable record of a style, the buffer length when it was added, and how many entries ahead in
 * the builder's list its end is taken from.
 */
package app.text;

import android.text.style.CharacterStyle;

public final class StyledSpan {
    public final CharacterStyle style;
    public final int start;
    public final int offset;

    public StyledSpan(CharacterStyle characterStyle, int start, int offset) {
        this.style = characterStyle;
        this.start = start;
        this.offset = offset;
    }
}
