package app.text

import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.format.FixedDecimalFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyledTextBuilderTest {
    @Test
    fun styleRunsUntilTheNextStyleAndUnderlineToTheEnd() {
        val builder = StyledTextBuilder(10, 2)
        builder.addStyle(StyleSpan(1), 1)
        builder.buffer.append("bold")
        builder.addStyle(StyleSpan(2), 1)
        builder.buffer.append("italic")
        builder.underlineStart = 4
        val text: Spanned = builder.build()
        val styles = text.getSpans(0, text.length, StyleSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf(0 to 4, 4 to 10), styles.map { text.getSpanStart(it) to text.getSpanEnd(it) })
        val underline = text.getSpans(0, text.length, UnderlineSpan::class.java).single()
        assertEquals(4, text.getSpanStart(underline))
        builder.reset(1, 1)
        assertTrue(builder.isEmpty)
    }

    @Test
    fun fixedDecimalsGroupThousands() {
        assertEquals("1,234.50", FixedDecimalFormatter(2).format(1234.5f))
        assertEquals("1,235", FixedDecimalFormatter(0).format(1234.6f))
    }
}
