// Stand-in for MPAndroidChart's chart data (com.github.PhilJay:MPAndroidChart), which the registry
// does not serve: points with an optional payload, grouped into labelled sets.
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float, val data: Any? = null)

class LineDataSet(val values: List<Entry>, val label: String)

class LineData(vararg dataSets: LineDataSet) {
    val dataSets = dataSets.toList()
}
