/*
 * Holds the dimensions, colors and weekday labels of the weekly grid and converts between schedule
 * values and pixels. getDayCenterX and getTimeY place a day and an HHMM time, while getDayIndexAt
 * and getTimeAt invert them for touches. The vertical axis starts at getLeftOffsetPx, and each
 * getHourHeightPx band covers three hours, so the day fills visibleHours bands and ends at
 * getContentHeight. The constructor needs an Activity context and derives density and hourHeight
 * from the display and the view height.
 */
package app.schedule

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class ScheduleLayout(mContext: Context, val viewWidth: Int, viewHeight: Int, colorMap: HashMap<String, Int>?) {

    companion object {
        @JvmStatic
        fun parseMinutes(time: String): Int {
            @Suppress("MagicNumber")
            return time.substring(0, 2).toInt() * 60 + time.substring(2, 4).toInt()
        }

        @JvmStatic
        fun formatMinutes(minutes: Int): String {
            val m = minutes % 60
            return String.format(Locale.US, "%02d%02d", minutes / 60, m)
        }
    }

    // 背景颜色
    var backgroundColor: Int = Color.parseColor("#ffffffff")

    // Week 标题
    var sundayLabel: String = "Sun"
    var mondayLabel: String = "Mon"
    var tuesdayLabel: String = "Tue"
    var wednesdayLabel: String = "Wed"
    var thursdayLabel: String = "Thu"
    var fridayLabel: String = "Fri"
    var saturdayLabel: String = "Sat"

    val gridLeftOffset = 40
    val dayHeaderHeight = 16
    val hourSegments = 3
    var titleTextColor: Int = Color.parseColor("#02172e")           // 标题文本颜色
    var weekTitleUnderlineColor: Int = Color.parseColor("#ffffff")  // 设置 Week 标题下划线颜色

    val dayCount = 7
    val visibleHours = 8
    val topPadding = 2
    val bottomPadding = 3
    var hourHeight = 48
    val timeTextSize = 13
    val gridGap = 7
    val titleTextSize = 16

    val columnCount = 7
    val timeTextPadding = 5
    var timeTextColor: Int = Color.parseColor("#02172e")        // 时间列文本颜色
    var timeHighlightColor: Int = Color.parseColor("#26486d")   // 时间高亮颜色
    val timeColumnWidth = 5
    val gridLineWidth = 2
    val strokeWidth = 1
    val dataLineWidth = 1
    val headerSpacing = 8

    var startHourOffset = 15
    var gridColor: Int = Color.parseColor("#d8dae3")              // 表格线颜色
    var normalDataColor: Int = Color.parseColor("#4D596a7b")      // 数据条纹正常显示颜色
    var focusDataColor: Int = Color.parseColor("#48b9cd")         // 数据条纹 Focus 颜色
    var focusLineColor: Int = Color.parseColor("#26486d")         // 数据条纹 Focused 颜色

    // 屏幕密度
    val density: Float

    init {
        val symbols = DateFormatSymbols.getInstance(Locale.getDefault())
        val weekdays = symbols.shortWeekdays
        // Calendar constants index shortWeekdays with Sunday as 1, whereas getWeekdayLabel uses 1
        // for Monday and 7 for Sunday.
        sundayLabel = weekdays[Calendar.SUNDAY]
        mondayLabel = weekdays[Calendar.MONDAY]
        tuesdayLabel = weekdays[Calendar.TUESDAY]
        wednesdayLabel = weekdays[Calendar.WEDNESDAY]
        thursdayLabel = weekdays[Calendar.THURSDAY]
        fridayLabel = weekdays[Calendar.FRIDAY]
        saturdayLabel = weekdays[Calendar.SATURDAY]
        if (colorMap != null) applyColors(colorMap)
        // The cast that follows throws ClassCastException unless the context is an Activity.
        val size = DisplayMetrics()
        (mContext as Activity).windowManager.defaultDisplay.getMetrics(size)
        density = size.density
        // Runs after density is set, because every px helper multiplies by it. With density 2 and
        // viewHeight 1000, (1000 - 24 - 16 - 10 - 80) / 8 = 108.75, so hourHeight becomes 54 dp
        // and getHourHeightPx 108.
        val dayWidth = (viewHeight - getLeftOffsetPx() - 8 * density - getTimeColumnPixels() - (40 * density).toInt()) / 8
        hourHeight = (dayWidth / density).toInt()
    }

    /** 1..7 对应周一..周日 */
    fun getWeekdayLabel(dayIndex: Int): String {
        return when (dayIndex) {
            1 -> mondayLabel
            2 -> tuesdayLabel
            3 -> wednesdayLabel
            4 -> thursdayLabel
            5 -> fridayLabel
            6 -> saturdayLabel
            7 -> sundayLabel
            else -> ""
        }
    }

    /**
     * Adds 7 dp to the 5 dp time column, giving 24 px at density 2. getTimeY and getTimeAt use it
     * as the y of 00:00.
     */
    fun getLeftOffsetPx(): Float = dayCount * density + getTimeColumnPixels()

    fun getTimeColumnPixels(): Float = timeColumnWidth * density

    /**
     * Splits the width left after paddings and two time columns into eight slots: one left of the
     * grid and seven day columns. At density 2, 1080 px gives 1036 / 8 = 129.5.
     */
    fun getDayColumnWidth(): Float =
        (viewWidth - bottomPadding * density - getTimeColumnPixels() -
            topPadding * density - gridGap * density - getTimeColumnPixels()) / 8

    fun getHourHeightPx(): Float = hourHeight * density

    fun getHeaderSpacingPx(): Float = headerSpacing * density

    fun getDayCenterOffset(): Float =
        topPadding * density + getDayColumnWidth() / 2

    /**
     * Gives the left edge of the seven day columns, after the first slot, the paddings and the
     * time column.
     */
    fun getGridStartX(): Float =
        topPadding * density + getDayColumnWidth() + gridGap * density + getTimeColumnPixels()

    fun getDayCenterX(dayIndex: Int): Float {
        // 第 7 天占第一列
        val normalized = if (dayIndex == 7) 0 else dayIndex
        // With a width of 129.5, day 7 centres at gridStart + 64.75 and day 3 at gridStart +
        // 453.25.
        return getGridStartX() + (normalized + 0.5f) * getDayColumnWidth()
    }

    fun getTimeY(time: String): Float {
        val hours = time.substring(0, 2).toInt()
        val minutes = time.substring(2, 4).toInt()
        // Each hour-height band spans three hours. With 108 px bands and offset 24, "0930" (570
        // min) maps to 24 + 570 * 108 / 180 = 366, and "2400" maps to 888, the content height.
        @Suppress("MagicNumber")
        return getLeftOffsetPx() + (hours * 60 + minutes) * getHourHeightPx() / 60f / 3
    }

    /**
     * 根据垂直像素 Y 坐标计算对应的时间字符串
     * 超出视图上下边界时返回最小/最大时间
     */
    fun getTimeAt(y: Float): String {
        val top = getLeftOffsetPx()
        if (y < top) return "0000"
        if (y > getContentHeight()) return "2400"

        val hourHeightPx = getHourHeightPx()
        // Inverts getTimeY with minutes truncated: y = 366 gives 342 / 108 * 3 = 9.5 hours, which
        // is "0930".
        val totalHours = (y - top) / hourHeightPx * 3
        val hours = totalHours.toInt()
        val minutes = ((totalHours - hours) * 60).toInt()
        return String.format(Locale.US, "%02d%02d", hours, minutes)
    }

    /**
     * 根据水平像素 X 坐标获取对应的天索引
     * 返回值: 1..7（第一列对应 7），非数据区返回 -1
     */
    fun getDayIndexAt(x: Float): Int {
        val gridStart = getGridStartX()
        if (x < gridStart) return -1

        val colWidth = getDayColumnWidth()
        val relativeX = x - gridStart
        for (i in 0 until columnCount) {
            if (relativeX >= i * colWidth && relativeX < (i + 1) * colWidth) {
                // Mirrors getDayCenterX. An x past the seventh column falls through to -1.
                return if (i == 0) 7 else i
            }
        }
        return -1
    }

    /** 根据起始时间 + 窗口时长计算结束时间 */
    fun computeEndTime(startTime: String): String {
        val startMin = parseMinutes(startTime)
        // Adds startHourOffset * 12 minutes, 180 by default. "0930" gives "1230", while "2200"
        // would reach 1500 and is clamped to "2400".
        val stopMin = startMin + startHourOffset * 12
        return if (stopMin > 1440) "2400" else formatMinutes(stopMin)
    }

    /** 内容总高度 */
    fun getContentHeight(): Float =
        getLeftOffsetPx() + visibleHours * getHourHeightPx()

    /**
     * 根据颜色类型应用自定义颜色（仅覆盖非 null 的类型）
     */
    fun applyColors(colors: HashMap<String, Int>) {
        // A missing key keeps the current color, which during construction is the default above.
        backgroundColor = colors["BACK_GROUND_COLOR"] ?: backgroundColor
        titleTextColor = colors["BACK_WEEK_TITLE_TEXT_COLOR"] ?: titleTextColor
        weekTitleUnderlineColor = colors["BACK_WEEK_TITLE_UNDERLINE_COLOR"] ?: weekTitleUnderlineColor
        timeTextColor = colors["BACK_TIME_TEXT_COLOR"] ?: timeTextColor
        timeHighlightColor = colors["TIME_HIGHLIGHT_BACK_GROUND_COLOR"] ?: timeHighlightColor
        gridColor = colors["BACK_DATA_GRID_COLOR"] ?: gridColor
        normalDataColor = colors["BACK_DATA_NORMAL_COLOR"] ?: normalDataColor
        focusDataColor = colors["BACK_DATA_FOCUS_COLOR"] ?: focusDataColor
        focusLineColor = colors["BACK_DATA_FOCUS_LINE_COLOR"] ?: focusLineColor
    }
}
