/*
 * Empties the text of the EditText it is given; both shared instances behave the same, because the
 * type is never used to choose a different branch.
 */
package app.signup

import android.widget.EditText
import kotlin.jvm.internal.Lambda

class ClearTextLambda(private val type: Int) : Lambda<Unit>(1), Function1<EditText, Unit> {
    companion object {
        val CLEAR_TEXT = ClearTextLambda(0)
        val CLEAR_TEXT_ALT = ClearTextLambda(1)
    }

    override fun invoke(editText: EditText) {
        when (type) {
            else -> {
                editText.text.clear()
            }
        }
    }
}
