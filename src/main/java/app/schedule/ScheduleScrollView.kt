/*
 * A ScrollView whose single child is a ControlPanel built in init, which is handed this view as
 * its ControlNotify so that notifyEvent can forward to eventNotify. Setters pass the layout, data,
 * listeners and flags straight to that child. onLayout sizes the child from the ScheduleLayout, so
 * it can be taller than the view. Touch scrolling stays off unless scrollable is true.
 */
package app.schedule

import android.content.Context
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * ScheduleScrollView — 计划排课滚动容器
 *
 * 包装：
 *  - ControlPanel
 *
 * 仅在 scrollable 为 true 时响应触摸滚动。
 */
class ScheduleScrollView(context: Context) : ScrollView(context), ControlNotify {

    lateinit var mContext: Context
    /**
     * The renamed JVM setter avoids a clash with setScheduleLayout below. Assigning the property
     * directly does not reach the ControlPanel.
     */
    @set:JvmName("assignScheduleLayout")
    var scheduleLayout: ScheduleLayout? = null
    var scheduleEditor: ControlPanel? = null
    var scrollable = false
    var eventNotify: (() -> Unit)? = null

    init {
        // The editor the grid is drawn and touched in; its grid reports to this view.
        scheduleEditor = ControlPanel(context).also {
            it.controlNotify = this
            it.scheduleScrollView = this
            addView(it)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false here and in onInterceptTouchEvent while scrollable is false keeps the
        // view from scrolling or taking touches away from the ControlPanel.
        return if (scrollable) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollable) super.onInterceptTouchEvent(ev) else false
    }

    /** 转发内部的事件 */
    override fun notifyEvent() {
        // Throws NullPointerException if no eventNotify was set.
        eventNotify!!()
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        scheduleEditor?.let {
            val layout = scheduleLayout
            // The child's height is the content height plus the time column and visibleHours dp,
            // for example 888 + 10 + 16 = 914 px at density 2, or 0 without a layout.
            val contentHeight = layout?.let { it.getContentHeight() + it.getTimeColumnPixels() + it.visibleHours * it.density }?.toInt() ?: 0
            it.layout(0, 0, r - l, contentHeight)
        }
    }

    fun setScheduleLayout(layout: ScheduleLayout?) {
        scheduleLayout = layout
        scheduleEditor?.scheduleLayout = layout
    }

    fun setScheduleData(data: ScheduleData?) {
        scheduleEditor?.scheduleData = data
    }

    fun setCanEdit(canEdit: Boolean) {
        scheduleEditor?.canEdit = canEdit
    }

    fun getLongTutorialRect(): RectF? = scheduleEditor?.longTutorialRect

    fun getTapTutorialRect(): RectF? = scheduleEditor?.tapTutorialRect

    fun setDeviceModel(model: String?) {
        scheduleEditor?.deviceModel = model
    }

    fun setEditListener(listener: ((ScheduleEvent) -> Unit)?) {
        scheduleEditor?.editListener = listener
    }

    fun setFocusListener(listener: ((Boolean) -> Unit)?) {
        scheduleEditor?.focusListener = listener
    }

    fun setLongTouchListener(listener: ((ScheduleEvent) -> Unit)?) {
        scheduleEditor?.longTouchListener = listener
    }

    /**
     * Reads as true when there is no ControlPanel.
     */
    val hasEdit: Boolean get() = scheduleEditor?.hasEdit ?: true
}
