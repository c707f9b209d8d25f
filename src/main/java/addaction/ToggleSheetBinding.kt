package addaction

import android.widget.LinearLayout
import android.widget.TextView

/**
 * The views of R.layout.settings, the on/off sheet SettingsFragment shows: its root and the cancel,
 * off and on buttons. viewType is stored as given.
 */
class ToggleSheetBinding(
    val rootLayout: LinearLayout,
    val buttonCancel: TextView,
    val buttonOff: TextView,
    val buttonOn: TextView,
    val viewType: Int,
)
