// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart), which the registry
// does not serve. A chart is a renderer and is not rebuilt: the view holds its data and draws
// nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.LineData

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }
}
