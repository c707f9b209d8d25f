/*
 * Draws and edits one selected time range on a schedule grid of day columns. The selection lives
 * in scheduleState, whose top and right fields hold the start and stop Y positions, left holds the
 * column center X, and bottom and textSize hold the column's left and right edges.
 * updateHandlePositions fills these from scheduleLayout, and onDraw and the two handle hit tests
 * read them. Touches go to a GestureDetector built with this view, and lifting the finger clears
 * dragMode. finishEditing ends the selection, can save it into scheduleData, and posts a redraw,
 * while the scroll container gives the geometry for auto-scroll edge zones.
 */
package app.schedule

import com.drarano.unify.R
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.background.DispatchRunnable
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * scheduleLayout must be set before a selected range is drawn or a handle is hit-tested. The
 * context must be an Activity for finishEditing.
 */
class ScheduleView2(context: Context) : View(context) {

    var mContext: Context = context

    /**
     * The JvmName on this and the other setters renames the generated setter, so the explicit setX
     * functions at the end of the class can exist without a clashing JVM signature.
     */
    @set:JvmName("assignControlNotify")
    var controlNotify: ControlNotify? = null
    @set:JvmName("assignScheduleData")
    var scheduleData: ScheduleData? = null
    @set:JvmName("assignScheduleLayout")
    var scheduleLayout: ScheduleLayout? = null
    /**
     * Shared edit state. selected gates drawing and finishEditing, type picks the day column, and
     * dayIndex picks which handles updateHandlePositions moves.
     */
    var scheduleState: ScheduleEvent = ScheduleEvent()

    /**
     * Supplies its own height and its first child's height to the auto-scroll helpers, which throw
     * if it is unset.
     */
    var scrollContainer: ScheduleScrollView? = null

    @set:JvmName("assignLongTouchListener")
    var longTouchListener: ((ScheduleEvent) -> Unit)? = null

    // 焦點改變偵測
    @set:JvmName("assignFocusListener")
    var focusListener: ((Boolean) -> Unit)? = null

    @set:JvmName("assignEditListener")
    var editListener: ((ScheduleEvent) -> Unit)? = null
    // Editable unless a page that only shows the schedule turns it off.
    @set:JvmName("assignCanEdit")
    var canEdit: Boolean = true
    var hasEdit: Boolean = false
        private set

    private var gestureDetector: GestureDetector? = null
    /**
     * Timer and task of a running auto-scroll. cancelAutoScroll cancels both and resets them to
     * null.
     */
    private var autoScrollTimer: Timer? = null
    private var autoScrollTask: TimerTask? = null

    companion object {

        // 判斷觸控點是否在開始時間把手區域
        fun isTouchOnLeftHandle(view: ScheduleView2, event: MotionEvent): Boolean {
            val state = view.scheduleState
            val layout = view.scheduleLayout!!

            // The box is anchored on the column's left edge (bottom) at the start time's Y (top).
            // It reaches one column width outward and 1.5 widths inward; for example, width 40 and
            // bottom 100 give x from 60 to 160.
            val centerX = state.bottom
            val centerY = state.top
            val width = layout.getDayColumnWidth()
            // This is half the hour height less two header spacings, so the box spans that much
            // above and below the line; for example, hour 120 and spacing 10 give plus or minus
            // 50.
            val height = (layout.getHourHeightPx() - layout.getHeaderSpacingPx() * 2) / 2

            // Coordinates are truncated to Int, and Rect.contains treats the right and bottom
            // sides as exclusive.
            val handleArea = Rect(
                (centerX - width).toInt(),
                (centerY - height).toInt(),
                (centerX + width * 1.5).toInt(),
                (centerY + height).toInt()
            )

            return handleArea.contains(event.x.toInt(), event.y.toInt())
        }

        // 判斷觸控點是否在結束時間把手區域
        fun isTouchOnRightHandle(view: ScheduleView2, event: MotionEvent): Boolean {
            val state = view.scheduleState
            val layout = view.scheduleLayout!!

            // This mirrors the left box. It is anchored on the column's right edge (textSize) at
            // the stop time's Y (right), reaching 1.5 widths inward and one width outward.
            val centerX = state.textSize
            val centerY = state.right
            val width = layout.getDayColumnWidth()
            val height = (layout.getHourHeightPx() - layout.getHeaderSpacingPx() * 2) / 2

            val handleArea = Rect(
                (centerX - width * 1.5).toInt(),
                (centerY - height).toInt(),
                (centerX + width).toInt(),
                (centerY + height).toInt()
            )

            return handleArea.contains(event.x.toInt(), event.y.toInt())
        }

        fun findLastTimeAtOrBefore(view: ScheduleView2, type: Int, time: String): String {
            val result = ""
            // Returns an empty string when there is no data or no entry list for the day. An entry
            // with a null stopTime throws.
            val list = view.scheduleData?.getDayEntries(type) ?: return result
            // Walks from the end and returns the first stopTime not after time. The comparison is
            // by string, which orders zero-padded HHMM values by clock time; for example, stops
            // 0600 and 1200 with time 1000 give 0600, and no match gives 0000.
            for (entry in list.asReversed()) {
                if (time >= entry.stopTime!!) {
                    return entry.stopTime ?: result
                }
            }
            return "0000"
        }

        fun findFirstTimeAtOrAfter(view: ScheduleView2, type: Int, time: String): String {
            val result = ""
            val list = view.scheduleData?.getDayEntries(type) ?: return result
            // Returns the first startTime at or after time in list order, or 2400 when none
            // qualifies. For example, starts 0800 and 1300 with time 1000 give 1300; a null
            // startTime throws.
            for (entry in list) {
                if (time <= entry.startTime!!) {
                    return entry.startTime!!
                }
            }
            return "2400"
        }

        fun updateHandlePositions(view: ScheduleView2) {
            val state = view.scheduleState
            val layout = view.scheduleLayout

            // dayIndex 0 moves both handles and the column, 1 moves only the start line, and 2
            // moves only the stop line. Any other value changes nothing, and each branch needs
            // scheduleLayout and the matching time to be non-null.
            if (state.dayIndex == 0 || state.dayIndex == 1) {
                // 左側 Handler 跟著 state.top（開始時間）浮動
                state.top = layout!!.getTimeY(state.getStartTime()!!)
            }

            if (state.dayIndex == 0 || state.dayIndex == 2) {
                // 右側 Handler 跟著 state.right（結束時間）浮動
                state.right = layout!!.getTimeY(state.getStopTime()!!)
            }

            // For example, center 200 and width 40 put bottom at 180 and textSize at 220, which
            // are the edges the hit tests use.
            if (state.dayIndex == 0) {
                state.left = layout!!.getDayCenterX(state.type)
                // Bottom 為曜日中心的左邊
                state.bottom = state.left - layout.getDayColumnWidth() / 2
                // textSize 為曜日中心的右邊
                state.textSize = state.left + layout.getDayColumnWidth() / 2
            }
        }
    }


    init {
        // The detector is created once here, and onTouchEvent feeds it each event.
        gestureDetector = GestureDetector(context, app.liveview2.GestureListener(this, 4))
    }

    /** The grid's gestures go to its listener; lifting the finger ends a handle's drag. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // dragMode is cleared before the detector sees the up event, so the listener's handling of
        // that event already finds it at 0.
        if (event.action == MotionEvent.ACTION_UP) scheduleState.dragMode = 0
        return gestureDetector!!.onTouchEvent(event)
    }

    public override fun onDraw(canvas: Canvas) {
        // Nothing is drawn unless a range is selected. finishEditing clears selected and then
        // invalidates, which erases the overlay.
        if (scheduleState.selected) {

            // LINE
            val layout = scheduleLayout!!
            val resource = resources

            var paint: Paint?
            var bgPaint: Paint?
            var text: String
            var textPaint: Paint?
            var padding: Float
            var rf: RectF
            var rx: Float
            var ry: Float

            paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE

            // The stroke is as wide as a day column, so it fills the column between the start Y
            // (top) and the stop Y (right).
            paint.strokeWidth = layout.getDayColumnWidth()
            paint.color = layout.focusDataColor

            // 編輯區域
            canvas.drawLine(
                scheduleState.left,
                scheduleState.top,
                scheduleState.left,
                scheduleState.right,
                paint
            )

            bgPaint = Paint()
            bgPaint.isAntiAlias = true
            bgPaint.style = Paint.Style.FILL
            bgPaint.color = layout.backgroundColor
            // Midpoint of the range, where the hand_top bitmap is centered.
            val centerY = (scheduleState.top + scheduleState.right) / 2

            // 把手
            val bitmap1 = BitmapFactory.decodeResource(resource, R.drawable.hand_top)
            val bitmap2 = BitmapFactory.decodeResource(resource, R.drawable.hand_square)
            canvas.drawBitmap(
                bitmap1,
                scheduleState.left - bitmap1.width / 2,
                centerY - bitmap1.height / 2,
                bgPaint
            )

            paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.color = layout.backgroundColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = layout.gridLineWidth * layout.density
            paint.color = layout.focusDataColor

            // paint上數字
            text = scheduleState.getStartTime()!!
            val startTime = text
            // top is the start line's Y and right is the stop line's Y; both are used for guides,
            // squares, boxes and labels below.
            val top = scheduleState.top
            text = scheduleState.getStopTime()!!
            val stopTime = text
            val bottom = scheduleState.textSize
            val right = scheduleState.right
            textPaint = TextPaint()
            textPaint.isAntiAlias = true
            textPaint.color = layout.backgroundColor
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.textSize = layout.timeTextSize * layout.density
            textPaint.typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)

            // Turns HHMM into HH:MM, so 0930 becomes 09:30. A time shorter than four characters,
            // or with a non-numeric hour, throws.
            val startTime2 = String.format(
                Locale.US,
                "%02d:%s",
                startTime.substring(0, 2).toInt(),
                startTime.substring(2, 4)
            )
            val startTime2Width = textPaint.measureText(startTime2)

            text = String.format(
                Locale.US,
                "%02d:%s",
                stopTime.substring(0, 2).toInt(),
                stopTime.substring(2, 4)
            )
            val stopTime2 = text
            val stopTime2Width = textPaint.measureText(stopTime2)
            // Horizontal space on each side of a time label inside its box.
            padding = layout.timeTextPadding * layout.density

            paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE

            paint.strokeWidth = layout.gridLineWidth * layout.density
            paint.color = layout.focusLineColor
            // Each guide runs at its time's Y, from the right edge of that time's box (label
            // center plus half the text width plus padding) to the column center.
            canvas.drawLine(
                layout.getDayCenterOffset() + startTime2Width / 2 + padding,
                top,
                scheduleState.left,
                top,
                paint
            )
            canvas.drawLine(
                layout.getDayCenterOffset() + stopTime2Width / 2 + padding,
                right,
                scheduleState.left,
                right,
                paint
            )

            // 方形
            val square = bitmap2.width / 2
            // The squares are drawn after the guides and centered on the column center, so they
            // cover where each guide ends.
            canvas.drawBitmap(
                bitmap2,
                scheduleState.left - square,
                top - bitmap2.height / 2,
                bgPaint
            )
            canvas.drawBitmap(
                bitmap2,
                scheduleState.left - square,
                right - bitmap2.height / 2,
                bgPaint
            )

            // 統一放大
            val tempDensity = 1.0f
            // Both factors are 1, so each box is titleTextSize × density tall and its corner
            // radius is columnCount × density.
            val heightPadding = 1.0f

            // 開始時間框
            bgPaint = Paint()
            bgPaint.isAntiAlias = true
            bgPaint.style = Paint.Style.FILL
            bgPaint.color = layout.timeHighlightColor

            rx = layout.columnCount * layout.density * heightPadding
            ry = layout.columnCount * layout.density * heightPadding
            // The box is centered on the label x and is the text width plus padding on each side.
            // For example, text 50, padding 8, density 2 and titleTextSize 12 give a box 66 wide
            // and 24 tall, centered on top.
            rf = RectF(
                layout.getDayCenterOffset() - startTime2Width / 2 - padding,
                top - layout.titleTextSize * layout.density * tempDensity / 2,
                layout.getDayCenterOffset() + startTime2Width / 2 + padding,
                top + layout.titleTextSize * layout.density * tempDensity / 2
            )

            canvas.drawRoundRect(rf, rx, ry, bgPaint)

            // 結束時間框
            rx = layout.columnCount * layout.density * heightPadding
            ry = layout.columnCount * layout.density * heightPadding
            rf = RectF(
                layout.getDayCenterOffset() - stopTime2Width / 2 - padding,
                right - layout.titleTextSize * layout.density * tempDensity / 2,
                layout.getDayCenterOffset() + stopTime2Width / 2 + padding,
                right + layout.titleTextSize * layout.density * tempDensity / 2
            )

            canvas.drawRoundRect(rf, rx, ry, bgPaint)

            // 放上時間
            canvas.drawText(
                startTime2,
                layout.getDayCenterOffset(),
                top + layout.timeTextSize * layout.density / 3,
                textPaint
            )

            canvas.drawText(
                stopTime2,
                layout.getDayCenterOffset(),
                right + layout.timeTextSize * layout.density / 3,
                textPaint
            )
        }
    }

    fun finishEditing(canSave: Boolean) {
        // Does nothing unless a range is selected, so a second call is a no-op. selected is
        // cleared first, so the redraw posted below shows no overlay.
        if (scheduleState.selected) {
            scheduleState.selected = false
            if (canSave) {
                // Saving stores the range under scheduleState.type and needs scheduleData and both
                // times to be non-null.
                scheduleData!!.addRange(
                    scheduleState.type,
                    scheduleState.getStartTime()!!,
                    scheduleState.getStopTime()!!
                )
                if (controlNotify != null) {
                    // controlNotify is cast to ScheduleScrollView, so any other implementation
                    // throws here. When an editor and its all-day view exist, a DispatchRunnable
                    // is posted on that view's Activity UI thread.
                    val controller = (controlNotify as ScheduleScrollView).scheduleEditor
                    if (controller != null) {
                        val host = controller.allDayView
                        if (host != null) {
                            (host.context as Activity).runOnUiThread(DispatchRunnable(host, 17))
                        }
                    }
                }
            }
            (mContext as Activity).runOnUiThread(InvalidateRunnable(this, 0))

            // The focus listener is told false last, after the save and the redraw have been
            // posted.
            focusListener?.invoke(false)
        }
    }

    fun cancelAutoScroll() {
        // Cancels the task and then the timer, purging its queue. A cancelled Timer cannot
        // schedule again, so both are set to null and a later auto-scroll must create new ones;
        // with nothing running, this does nothing.
        if (autoScrollTask != null) {
            autoScrollTask!!.cancel()
            autoScrollTask = null
        }
        if (autoScrollTimer != null) {
            autoScrollTimer!!.cancel()
            autoScrollTimer!!.purge()
            autoScrollTimer = null
        }
    }

    fun getTapTutorialRect(): RectF? {
        // Covers day column 2 from 02:40 to 06:00, or returns null when no layout is set.
        var rectF: RectF? = null
        if (scheduleLayout != null) {
            rectF = RectF()
            val layout = scheduleLayout!!
            rectF.top = layout.getTimeY("0240")
            rectF.bottom = layout.getTimeY("0600")
            rectF.left = layout.getDayCenterX(2) - layout.getDayColumnWidth() / 2
            rectF.right = layout.getDayCenterX(2) + layout.getDayColumnWidth() / 2
        }
        return rectF
    }

    fun getLongTutorialRect(): RectF? {
        // Same shape over day column 3, from 03:00 to 06:00.
        var rectF: RectF? = null
        if (scheduleLayout != null) {
            rectF = RectF()
            val layout = scheduleLayout!!
            rectF.top = layout.getTimeY("0300")
            rectF.bottom = layout.getTimeY("0600")
            rectF.left = layout.getDayCenterX(3) - layout.getDayColumnWidth() / 2
            rectF.right = layout.getDayCenterX(3) + layout.getDayColumnWidth() / 2
        }
        return rectF
    }

    private fun getAutoScrollDownArea(): Int {
        // Y in the container's coordinates where the lower edge zone starts, half an hour-row
        // above its bottom. For example, height 1000 and hour height 120 give 940.
        return (scrollContainer!!.height - (scheduleLayout!!.getHourHeightPx() / 2f)).toInt()
    }

    private fun getAutoScrollUpArea(): Int {
        // The upper edge zone ends half an hour-row below the top, for example at 60 for hour
        // height 120.
        return (scheduleLayout!!.getHourHeightPx() / 2f).toInt()
    }

    private fun getTotalScrollY(): Int {
        // Greatest scroll offset, which is content height minus visible height; for example, 2880
        // − 1000 = 1880. It is negative when the content is shorter than the container.
        return scrollContainer!!.getChildAt(0).height - scrollContainer!!.height
    }

    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
    }

    fun setControlNotify(controlNotify: ControlNotify?) {
        this.controlNotify = controlNotify
    }

    // 機型資訊目前不使用
    fun setDeviceModel(model: String?) {}

    /**
     * These listener setters take non-null lambdas, while the properties themselves also accept
     * null.
     */
    fun setEditListener(editListener: (ScheduleEvent) -> Unit) {
        this.editListener = editListener
    }

    fun setFocusListener(focusListener: (Boolean) -> Unit) {
        this.focusListener = focusListener
    }

    fun setLongTouchListener(longTouchListener: (ScheduleEvent) -> Unit) {
        this.longTouchListener = longTouchListener
    }

    fun setScheduleData(scheduleData: ScheduleData?) {
        this.scheduleData = scheduleData
    }

    fun setScheduleLayout(scheduleLayout: ScheduleLayout?) {
        this.scheduleLayout = scheduleLayout
    }

    fun setScheduleScrollView(scrollView: ScheduleScrollView?) {
        this.scrollContainer = scrollView
    }

}
