/*
 * Returns Unit when the selector is 0, and for any other selector returns a new default-locale
 * "yyyy / MM / dd" formatter on each call.
 */
package app.calendar

import java.text.SimpleDateFormat
import java.util.Locale

internal class DateFormatProvider(private val selector: Int) : () -> Any {
  override fun invoke(): Any {
    when (selector) {
      0 -> return Unit
      else -> return SimpleDateFormat("yyyy / MM / dd", Locale.getDefault())
    }
  }

  companion object {
    val noOp = DateFormatProvider(0)
    val dateFormat = DateFormatProvider(1)
  }
}
