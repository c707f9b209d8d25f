package ui.setup.recovery

import android.content.Context
import android.view.inputmethod.InputMethodManager

/** The keyboard service, as the recovery device screen shows the keyboard for the name field. */
internal val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
