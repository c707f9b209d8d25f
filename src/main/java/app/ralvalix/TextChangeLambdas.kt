package app.ralvalix

import android.text.Editable
import android.text.TextWatcher

/**
 * The watcher the Wi-Fi password screen adds to its network name field in lambda form: each edit
 * runs [onChange] once the text has changed. Its password field has TextChangeHandler's own watcher.
 */
internal fun TextChangeWatcher(onChange: () -> Unit): TextWatcher = TextChangeLambda(onChange)

private class TextChangeLambda(private val onChange: () -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = onChange()
}
