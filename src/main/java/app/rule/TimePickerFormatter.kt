package app.rule

import android.widget.NumberPicker
import java.util.Locale

/**
 * Labels of the schedule time pickers, two ASCII digits each: kind 0 shows the hour as it is,
 * kind 1 shows minute slot i as i * 5 minutes.
 */
class TimePickerFormatter(private val kind: Int) : NumberPicker.Formatter {
    override fun format(value: Int): String = "%02d".format(Locale.US, if (kind == 0) value else value * 5)
}
