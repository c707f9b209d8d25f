/*
 * Handles the clickable parts of the agreement text: type 0 opens the view model's navigator, type
 * 1 runs its callback, and other types only style their text. Every span drops the underline and
 * takes its color from a resource, with types 0 and 1 sharing one color.
 */
package app.signup

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.media.AppUtils.getColorCompat

class TermsClickableSpan(
    private val fragment: SignUpFragment,
    private val type: Int


) : ClickableSpan() {
    override fun onClick(widget: View) {
        when (type) {
            0 -> {
                fragment.viewModel.navigator.invoke()
            }
            1 -> {
                fragment.viewModel.callback.invoke()
            }
            else -> {
            }
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        when (type) {
            0 -> {
                // super applies the default link style first, so the lines after it can override
                // the underline and color.
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
                textPaint.color = fragment.getColorCompat(2131099810)
            }
            1 -> {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
                textPaint.color = fragment.getColorCompat(2131099810)
            }
            else -> {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
                textPaint.color = fragment.getColorCompat(2131099695)
            }
        }
    }
}
