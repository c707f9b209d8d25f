/*
 * Turns chart axis values into label text in one of two modes chosen by the constructor. With a
 * precision, it prints grouped decimals. With a fragment, it finds the chart entry at that x value
 * and prints the entry's timestamp in a pattern chosen by the selected period.
 */
package powerconsumption

import com.drarano.unify.model.Status
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat
import java.text.SimpleDateFormat

internal class AxisLabelFormatter : ValueFormatter {
    constructor(precision: Int) : super() {
        createDecimalFormat(precision)
    }

    constructor(fragment: PowerConsumptionFragment) : super() {
        pcFragment = fragment
    }

    private lateinit var decimalFormat: DecimalFormat
    private var pcFragment: PowerConsumptionFragment? = null

    override fun getFormattedValue(value: Float): String {
        // Without a fragment the value is formatted as a plain number
        val fragment = pcFragment ?: return decimalFormat.format(value.toDouble())

        val mode = fragment.powerViewModel.selectedPeriod.value
        // YEAR gives the month number, WEEK and MONTH give the day of the month, and DAY or a null
        // period gives hours and minutes.
        val simpleDateFormat = when (mode) {
            TimePeriod.YEAR -> {
                SimpleDateFormat("MM")
            }
            TimePeriod.WEEK,
            TimePeriod.MONTH -> {
                SimpleDateFormat("dd")
            }
            else -> {
                SimpleDateFormat("HH:mm")
            }
        }

        // Returns the empty string when the entries are null, when no entry's x exactly equals the
        // value, or when the matched entry has no data. The data must be a
        // Status.TotalPower.Power, or the cast throws.
        return fragment.powerViewModel.chartEntries.value?.let { chartEntries ->
            val entry = chartEntries.filterIsInstance<Entry>().firstOrNull { e ->
                value == e.x
            }

            entry?.let { e ->
                e.data?.let { power ->
                    // Timestamps are in seconds
                    simpleDateFormat.format((power as Status.TotalPower.Power).timestamp * 1000)
                }
            }
        } ?: ""
    }

    /**
     * For 2 the loop builds ".00", giving "###,###,###,##0.00"; 0 or less adds nothing, so values
     * print as grouped integers.
     */
    fun createDecimalFormat(zeros: Int) {
        val zeroStr = StringBuffer()
        for (z in 0 until zeros) {
            if (z == 0) zeroStr.append(".")
            zeroStr.append("0")
        }
        decimalFormat = DecimalFormat("###,###,###,##0$zeroStr")
    }
}
