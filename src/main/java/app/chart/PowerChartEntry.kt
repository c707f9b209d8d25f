package app.chart

import com.github.mikephil.charting.data.Entry

/** A point of the power consumption chart: x is the reading's index, data its TotalPower.Power. */
class PowerChartEntry(index: Int, value: Float, data: Any?) : Entry(index.toFloat(), value, data)
