/*
 * Draws each entry of the attached ScheduleData as a vertical stroke as wide as a day column,
 * placed by the ScheduleLayout. Nothing is drawn until data is set; once it is, a missing layout
 * throws.
 */
package app.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * ScheduleGridView — 绘制计划排课数据条纹
 *
 * 以竖线方式绘制每天的计划事件条纹
 * Paint 实例为局部变量，不跨帧复用
 */
class ScheduleGridView(context: Context) : View(context) {

    lateinit var mContext: Context
    var scheduleData: ScheduleData? = null
    var scheduleLayout: ScheduleLayout? = null

    override fun onDraw(canvas: Canvas) {
        val data = scheduleData ?: return
        val paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // A stroke as wide as the column makes each line fill its day column.
            strokeWidth = scheduleLayout!!.getDayColumnWidth()
            color = scheduleLayout!!.normalDataColor
        }

        for (day in data.dayEntries.keys) {
            val entryCount = data.getDayEntries(day)!!.size
            val layout = scheduleLayout!!
            val centerX = layout.getDayCenterX(day)
            for (j in 0 until entryCount) {
                val entry = data.getDayEntries(day)!![j]
                // Both ends map through getTimeY, so the stroke length is proportional to the
                // entry's duration.
                val startY = layout.getTimeY(entry.startTime)
                val stopY = layout.getTimeY(entry.stopTime)
                canvas.drawLine(centerX, startY, centerX, stopY, paint)
            }
        }
    }
}
