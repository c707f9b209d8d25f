/*
 * Hosts a weekday title strip, a scrolling schedule grid and a tutorial overlay, and builds a new
 * ScheduleLayout on every layout pass to size and place them. The children get their layout only
 * from onLayout, and setupSuccessListener fires at its end. Most properties are pushed straight
 * into the scroll view. reset, refresh and the edit calls reach the grid and all-day row through
 * the scroll view's scheduleEditor and do nothing while it is null.
 */
package app.schedule

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import app.background.DispatchRunnable
import app.ui.tutorial.ScheduleTutorialView
import app.ui.tutorial.TutorialType

class ScheduleCalendarView(context: Context, params: HashMap<String, Int>?) : ViewGroup(context) {

    private val mContext: Context
    private val params: HashMap<String, Int>?

    var scheduleLayout: ScheduleLayout? = null

    /**
     * Null keeps the default layout; any other value must lie in 1..60 when layout runs, or
     * onLayout throws.
     */
    var unitMinutes: Int? = null

    val titleView: WeekHeaderView

    val scrollView: ScheduleScrollView

    val tutorialView : ScheduleTutorialView

    /**
     * No backing field: reads and writes go straight to the scroll view's eventNotify.
     */
    var eventNotify: (() -> Unit)?
        set(value) { scrollView.eventNotify = value }
        get() = scrollView.eventNotify

    var setupSuccessListener: (() -> Unit)? = null

    init {
        this.mContext = context
        this.params = params
        titleView = WeekHeaderView(context)
        addView(titleView)
        scrollView  = ScheduleScrollView(context)
        addView(scrollView)
        tutorialView = ScheduleTutorialView(context)
        addView(tutorialView)
        // The overlay stays hidden until tutorialShow is set to true.
        tutorialView?.visibility = View.INVISIBLE
    }

    /**
     * A fresh ScheduleLayout is built from the view's width and height on every layout pass. It is
     * handed to all children before they are placed, because their bounds are computed from it.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var layout: ScheduleLayout
        if (unitMinutes != null) {
            // 已设置了绘图单位
            layout = ScheduleLayout(mContext, r - l, b - t, params)
            // Colours from params are applied only on this branch, so without unitMinutes the
            // params reach the layout only through its constructor.
            if (params != null) {
                layout.applyColors(params)
            }
            // For example, 15 becomes the layout's startHourOffset, while 0 or 90 throws during
            // layout.
            val unit = unitMinutes!!
            if (unit in 1..60) {
                layout.startHourOffset = unit
            } else {
                throw IllegalArgumentException("unitMinutes should be in the range of [1-60].")
            }
        } else {
            // 固定绘图单位
            layout = ScheduleLayout(mContext, r - l, b - t, params)
        }

        scheduleLayout = layout
        titleView?.scheduleLayout = scheduleLayout
        scrollView?.setScheduleLayout(scheduleLayout)
        tutorialView?.scheduleLayout = scheduleLayout

        // The overlay covers the whole view and draws above the title and grid because it was
        // added last.
        tutorialView?.layout(0, 0, r - l, b - t)

        // Header height is gridLeftOffset times density, e.g. 40 * 2.0 = 80 px. The scroll view
        // starts at 80, directly below it.
        titleView?.layout(0, 0, r - l, (scheduleLayout?.gridLeftOffset!! * scheduleLayout?.density!!).toInt())

        scrollView?.layout(0, (scheduleLayout?.gridLeftOffset!! * scheduleLayout?.density!!).toInt(), r - l, b - t)

        // Fires after every layout pass, not just the first, so the listener may run many times.
        setupSuccessListener?.let { it() }
    }

    var scheduleData: ScheduleData? = null
        set(scheduleData) {
            scrollView.setScheduleData(scheduleData)
            field = scheduleData
        }

    /** The scrolling grid and the reset under the names the rule editor's handlers use. */
    val scrollable get() = scrollView
    fun resetState() = reset()

    /**
     * Clears the grid's selection, posts a redraw on the UI thread, then notifies controlNotify
     * and reports focus lost. The grid's context must be an Activity and controlNotify must be
     * set, or this throws.
     */
    fun reset() {
        scrollView.scheduleEditor?.gridView?.run {
            scheduleState.selected = false
            (context as Activity).runOnUiThread(InvalidateRunnable(this, 1))
            controlNotify!!.notifyEvent()
            focusListener?.invoke(false)
        }
    }

    /**
     * Redraws the grid and the all-day row, so data and model set before this call show.
     */
    fun refresh() {
        // postInvalidate may be called off the UI thread; nothing is redrawn while scheduleEditor
        // is null.
        scrollView.scheduleEditor?.run {
            gridView?.postInvalidate()
            allDayView?.postInvalidate()
        }
    }

    /** Commits the range being edited (enableEdit's finishEditing(true)) before a save. */
    fun finishEditing() = enableEdit()

    fun enableEdit() {
        scrollView.scheduleEditor?.gridView?.finishEditing(true)
    }

    /**
     * Ends editing with false, unlike enableEdit, then posts a dispatch to the all-day row on the
     * UI thread.
     */
    fun disableEdit() {
        scrollView.scheduleEditor?.run {
            gridView?.finishEditing(false)
            allDayView?.run {
                (context as Activity).runOnUiThread(DispatchRunnable(this, 17))
            }
        }
    }

    /**
     * The getters of these forwarded properties return the stored field, not the scroll view's
     * current value.
     */
    var deviceModel: String? = null
        set(value) {
            scrollView.setDeviceModel(value)
            field = value
        }

    var canEdit: Boolean = false
        set(value) {
            scrollView.setCanEdit(value)
            field = value
        }

    /**
     * Unlike the properties around it, this is read live from the scroll view each time.
     */
    val hasEdit: Boolean
        get() = scrollView.hasEdit

    var editListener: ((ScheduleEvent) -> Unit)? = null
        set(editListener) {
            scrollView.setEditListener(editListener)
            field = editListener
        }

    var longTouchListener: ((ScheduleEvent) -> Unit)? = null
        set(longTouchListener) {
            scrollView.setLongTouchListener(longTouchListener)
            field = longTouchListener
        }

    var focusListener: ((Boolean) -> Unit)? = null
        set(focusListener) {
            scrollView.setFocusListener(focusListener)
            field = focusListener
        }

    val longTutorialRect: RectF?
        get() = scrollView.getLongTutorialRect()

    val tapTutorialRect: RectF?
        get() = scrollView.getTapTutorialRect()

    var tutorialType: TutorialType
        get() = tutorialView.scheduleTutorialType
        set(type) {
            tutorialView.scheduleTutorialType = type
        }

    /**
     * Visibility changes at once, and the dispatch is then posted through the overlay's context,
     * which must be an Activity.
     */
    var tutorialShow: Boolean = false
        set(show) {
            tutorialView?.visibility = if (show) VISIBLE else INVISIBLE
            field = show
            tutorialView?.run {
                (context as Activity).runOnUiThread(DispatchRunnable(this, 18))
            }
        }
}
