package toggle

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.automation2.EditCondition
import kotlin.jvm.internal.Ref
import mainui.ToggleState

/** The eye icon of an input dialog: shows or hides the typed text, and swaps the icon. */
class PasswordToggleClick(
    val toggleRef: Ref.ObjectRef<ImageView>,
    val inputField: EditCondition,
    val inputRef: Ref.ObjectRef<EditText>,
    val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val toggle = toggleRef.element
        val input = inputRef.element
        val show = toggle.tag == ToggleState.StateNormal
        toggle.tag = if (show) ToggleState.StatePressed else ToggleState.StateNormal
        toggle.setImageResource(if (show) inputField.iconIdPressed else inputField.iconIdNormal)
        input.transformationMethod =
            if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // The cursor stays at the end of the text.
        input.setSelection(input.text.length)
    }
}
