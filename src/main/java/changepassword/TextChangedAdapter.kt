package changepassword

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands a field's text, as a String, to onChanged after each edit (kind 1, what the password
 * forms use); other kinds report it as it changes.
 */
class TextChangedAdapter(private val kind: Int, private val onChanged: (Any?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (kind != 1) onChanged(s?.toString().orEmpty())
    }

    override fun afterTextChanged(s: Editable?) {
        if (kind == 1) onChanged(s?.toString().orEmpty())
    }
}
