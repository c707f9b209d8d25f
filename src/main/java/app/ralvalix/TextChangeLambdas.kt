package app.ralvalix

import android.text.Editable
import android.text.TextWatcher

/**
 * The watchers the Wi-Fi password screen adds to its two fields in lambda form: each edit runs
 * [onChange] once the text has changed.
 */
internal fun TextChangeWatcher(onChange: () -> Unit): TextWatcher = TextChangeLambda(onChange)

internal fun TextChangeHandler(onChange: () -> Unit): TextWatcher = TextChangeLambda(onChange)

private class TextChangeLambda(private val onChange: () -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = onChange()
}
