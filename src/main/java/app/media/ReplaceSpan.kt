package app.media

import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.View

data class ReplaceSpan(
    val from: String,
    val to: String,
    val span: CharacterStyle?,
) {
    /** A link that runs onClick when its text is tapped (the sign-in screen's terms and privacy links). */
    constructor(from: String, to: String, onClick: () -> Unit) : this(from, to, object : ClickableSpan() {
        override fun onClick(widget: View) = onClick()
    })

    /**
     * The output is labelled "Replace", not the class name.
     */
    override fun toString(): String = "Replace(from=$from, to=$to, span=$span)"
}
