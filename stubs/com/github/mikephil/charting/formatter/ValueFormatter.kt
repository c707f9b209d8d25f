// Stand-in for MPAndroidChart's ValueFormatter (com.github.PhilJay:MPAndroidChart), which the
// registry does not serve: turns an axis value into its label.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}
