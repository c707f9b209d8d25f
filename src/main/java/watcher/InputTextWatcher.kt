package watcher

import android.text.Editable
import android.text.TextWatcher
import app.automation2.EditCondition

/** Hands each change of an input dialog's text to the condition's listener. */
class InputTextWatcher(val inputField: EditCondition, val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        inputField.listener.invoke(s?.toString() ?: "")
    }
}
