package callback

import app.ui.SettingsHolder

/** Gets the answer of a camera command: the holder with its response code and payload. */
interface BooleanCallback {
    fun onResponse(holder: SettingsHolder)
}
