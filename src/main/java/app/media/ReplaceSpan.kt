package app.media

import android.text.style.CharacterStyle

data class ReplaceSpan(
    val from: String,
    val to: String,
    val span: CharacterStyle?,
) {
    /**
     * The output is labelled "Replace", not the class name.
     */
    override fun toString(): String = "Replace(from=$from, to=$to, span=$span)"
}
