/*
 * Turns a start date into a request for the device's event dates from that day onward, sizing the
 * window so it stays within maxDays.
 */
package app.automation2

import com.drarano.uaprepository.getEventDateByDevice
import com.drarano.unify.ui.activity.SharedEventViewModel
import reactive.Mapper
import app.time.TimeUtils
import java.util.Date

class EventDateFunction(
    val maxDays: Int,
    val viewModel: SharedEventViewModel,
    val solsalixId: String,
    val deviceId: Int
) : Mapper<Date, Any> {
    override fun apply(target: Date): Any {
        val diff = TimeUtils.dayEndMillis(Date()) - TimeUtils.dayStartMillis(target)
        // Whole days between the start of target's day and the end of today, truncated.
        val d2 = (diff / 1000 / 86400).toInt()
        val value = d2 + 31
        // Query at most 31 days, fewer when that would pass the allowed range.
        val temp = if (value > maxDays) (maxDays - d2) - 1 else 31
        return viewModel.openApi.getEventDateByDevice(
            solsalixId,
            deviceId,
            temp,
            TimeUtils.dayStartMillis(target)
        )
    }
}
