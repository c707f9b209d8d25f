/*
 * Holds one replacement of from with to, with an optional style and mutable start and end indexes
 * that default to 0.
 */
package app.media

import android.text.style.CharacterStyle

data class InternalReplaceSpan(
    val from: String,
    val to: String,
    var startIndex: Int = 0,
    var endIndex: Int = 0,
    val span: CharacterStyle?,
) {
    override fun toString(): String =
        "ReplaceInternal(from=$from, to=$to, startIndex=$startIndex, endIndex=$endIndex, span=$span)"
}
