package ext

import android.widget.CompoundButton

/**
 * A switch row of the device settings screen: [onChange] hears the state that a tap gives the
 * switch, not a state that the screen sets to show the device's value (the rows' handlers toggle
 * the device's setting, so hearing those would write the setting back on every read).
 */
fun CompoundButton.onCheckedChange(onChange: (Boolean) -> Any?) = setOnClickListener { onChange(isChecked) }
