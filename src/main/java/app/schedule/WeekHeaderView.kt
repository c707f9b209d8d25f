/*
 * Draws the weekday labels and a bottom underline for the schedule's title strip, taking colours,
 * sizes and column centres from the ScheduleLayout it is given. Nothing is drawn until
 * scheduleLayout is set.
 */
package app.schedule

import com.drarano.unify.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import app.media.AppUtils

class WeekHeaderView(context: Context) : View(context) {
    var mContext: Context = context

    var scheduleLayout: ScheduleLayout? = null

    /**
     * Baseline for the labels: half the height, less half the underline thickness, plus half the
     * text size. With height 80, a 2 px line and 28 px text: 40 - 1 + 14 = 53.
     */
    private val titlePositionY: Float get() {
        val height = height.toFloat()
        val segmentHeight = scheduleLayout?.hourSegments?.times(scheduleLayout!!.density) ?: 0.0f
        val titleHeight = scheduleLayout?.dayHeaderHeight?.times(scheduleLayout!!.density) ?: 0.0f
        return height / 2 - segmentHeight / 2 + titleHeight / 2
    }

    /**
     * Null when no layout is set, which makes onDraw stop early.
     */
    fun getColumnX(day: Int): Float? {
        return scheduleLayout?.getDayCenterX(day)
    }

    override fun onDraw(canvas: Canvas) {
        if (scheduleLayout == null) {
            return
        }

        canvas.drawColor(scheduleLayout?.backgroundColor!!)

        val width = width
        val height = height

        val titleTextPaint = TextPaint()
        titleTextPaint.isAntiAlias = true
        titleTextPaint.color = scheduleLayout?.titleTextColor!!
        titleTextPaint.textAlign = Paint.Align.CENTER
        // Text size is dayHeaderHeight times density, and centre alignment puts the middle of each
        // label on its column x.
        titleTextPaint.textSize = scheduleLayout?.dayHeaderHeight?.times(scheduleLayout!!.density)!!
        titleTextPaint.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)

        // Labels fall back to the string resources when the layout has none
        var str: String? = scheduleLayout?.getWeekdayLabel(7)
            ?: AppUtils.getStringRes(R.string.weekDaySun)
        // Sunday (7) is drawn first and Monday to Saturday after it. Each x comes from the layout,
        // so the drawing order does not move the columns. A null x stops the draw, skipping the
        // remaining labels and the underline.
        var x = getColumnX(7) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        str = scheduleLayout?.getWeekdayLabel(1)
                ?: AppUtils.getStringRes(R.string.weekDayMon)
        x = getColumnX(1) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        str = scheduleLayout?.getWeekdayLabel(2)
                ?: AppUtils.getStringRes(R.string.weekDayTue)
        x = getColumnX(2) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        str = scheduleLayout?.getWeekdayLabel(3)
                ?: AppUtils.getStringRes(R.string.weekDayWed)
        x = getColumnX(3) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        str = scheduleLayout?.getWeekdayLabel(4)
                ?: AppUtils.getStringRes(R.string.weekDayThu)
        x = getColumnX(4) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        str = scheduleLayout?.getWeekdayLabel(5)
                ?: AppUtils.getStringRes(R.string.weekDayFri)
        x = getColumnX(5) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        str = scheduleLayout?.getWeekdayLabel(6)
                ?: AppUtils.getStringRes(R.string.weekDaySat)
        x = getColumnX(6) ?: return
        canvas.drawText(str!!, x, titlePositionY, titleTextPaint)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = scheduleLayout?.hourSegments?.times(scheduleLayout!!.density)!!
        paint.color = scheduleLayout?.weekTitleUnderlineColor!!
        // The line is hourSegments times density thick and centred half its thickness above the
        // bottom, so it lies fully inside the view: height 80 and thickness 2 give a centre at 79
        // spanning 78 to 80.
        canvas.drawLine(
            0.0F,
            height.toFloat() - (scheduleLayout?.hourSegments?.times(scheduleLayout!!.density)!!).toFloat() / 2,
            width.toFloat(),
            height.toFloat() - (scheduleLayout?.hourSegments?.times(scheduleLayout!!.density)!!).toFloat() / 2,
            paint
        )
    }
}
