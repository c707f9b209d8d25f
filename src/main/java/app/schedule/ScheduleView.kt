/*
 * Custom view that draws a weekly schedule grid from the settings and pixel sizes held in its
 * ScheduleLayout. It paints the background first, then time labels, then grid lines. Nothing is
 * drawn until scheduleLayout is set.
 */
package app.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View

class ScheduleView(context: Context) : View(context) {
    lateinit var mContext : Context
    var scheduleLayout: ScheduleLayout? = null

    override fun onDraw(canvas: Canvas) {
        // With no layout assigned, onDraw draws nothing at all, not even the background.
        val scheduleLayout = scheduleLayout ?: return

        // 1. 背景
        canvas.drawColor(scheduleLayout.backgroundColor)

        // 2. 文字（时间标签）
        val textPaint = TextPaint().apply {
            isAntiAlias = true
            color = scheduleLayout.timeTextColor
            textAlign = Paint.Align.CENTER
            // Sizes are stored unscaled and multiplied by density here, as are the stroke widths
            // below.
            textSize = scheduleLayout.timeTextSize * scheduleLayout.density
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        }
        val verticalOffset = scheduleLayout.getDayCenterOffset()
        val leftOffsetPx = scheduleLayout.getLeftOffsetPx()
        // Nine labels are drawn, 00:00 through 24:00 in 3-hour steps.
        for (hour in 0..24 step 3) {
            val label = String.format("%02d:00", hour)
            val x = verticalOffset
            // A label at hour h sits h/3 hour-heights below the top offset, so consecutive labels
            // are one hour-height apart; for example, hour 6 lands two hour-heights down. A third
            // of the scaled text size is added to lower the baseline.
            val y = leftOffsetPx + (hour * scheduleLayout.getHourHeightPx() / 3) + (scheduleLayout.timeTextSize * scheduleLayout.density / 3)
            canvas.drawText(label, x, y, textPaint)
        }

        // 3. 网格线
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = scheduleLayout.gridColor
            strokeWidth = scheduleLayout.strokeWidth * scheduleLayout.density
        }
        val yStart = scheduleLayout.getLeftOffsetPx()
        val yEnd = scheduleLayout.getContentHeight()
        val xStart = scheduleLayout.getGridStartX()
        val dayWidth = scheduleLayout.getDayColumnWidth()
        // 垂直网格线
        for (i in 0..7) {
            val x = xStart + dayWidth * i
            canvas.drawLine(x, yStart, x, yEnd, paint)
        }
        // The same Paint is reused, so the vertical lines must be drawn before this width change.
        paint.strokeWidth = scheduleLayout.dataLineWidth * scheduleLayout.density
        val xs = scheduleLayout.getGridStartX()
        // The horizontal lines end at the view width minus the scaled bottomPadding and the
        // time-column width.
        val xe = scheduleLayout.viewWidth - scheduleLayout.bottomPadding * scheduleLayout.density - scheduleLayout.getTimeColumnPixels()

        // 水平网格线
        canvas.drawLine(xs, yStart, xe, yStart, paint) // 顶部线
        canvas.drawLine(xs, scheduleLayout.getContentHeight(), xe, scheduleLayout.getContentHeight(), paint) // 底部线
        // Row line i is drawn at i hour-heights, level with the label for hour 3i; rows 0 to 7
        // match labels 00:00 to 21:00.
        for (hour in 0 until 8) {
            val y = scheduleLayout .getLeftOffsetPx() + hour * scheduleLayout.getHourHeightPx()
            canvas.drawLine(xs, y, xe, y, paint)
        }
    }

}
