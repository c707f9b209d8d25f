/*
 * Stacks a header, an all-day strip and the main grid over the same full-size area and passes
 * configuration down to them. Each setter forwards its value to the children first and then stores
 * it, so the getter returns what was last set. The layout goes to all three children and the data
 * to the all-day strip and grid. The listeners, edit flag, scroll container and device model go
 * only to the grid, and hasEdit and the tutorial rectangles are read back from it.
 */
package app.schedule

import android.content.Context
import android.graphics.RectF
import android.view.ViewGroup

class ControlPanel(context: Context) : ViewGroup(context) {

    /**
     * Reassigning one of these only changes which object later setters and onLayout reach; the
     * views added in init stay attached.
     */
    var headerView: ScheduleView? = null
    var allDayView: ScheduleGridView? = null
    var gridView: ScheduleView2? = null

    init {
        // Added in this order, the grid lies on top and takes the touches.
        headerView = ScheduleView(context).also { addView(it) }
        allDayView = ScheduleGridView(context).also { addView(it) }
        gridView = ScheduleView2(context).also { addView(it) }
    }

    var scheduleLayout: ScheduleLayout? = null
        set(scheduleLayout) {
            headerView?.scheduleLayout = scheduleLayout
            allDayView?.scheduleLayout = scheduleLayout
            gridView?.scheduleLayout = scheduleLayout
            field = scheduleLayout
        }

    var scheduleData: ScheduleData? = null
        set(scheduleData) {
            allDayView?.scheduleData = scheduleData
            gridView?.scheduleData = scheduleData
            field = scheduleData
        }

    var controlNotify: ControlNotify? = null
        set(controlNotify) {
            gridView?.controlNotify = controlNotify
            field = controlNotify
        }

    var scheduleScrollView: ScheduleScrollView? = null
        set(scheduleScrollView) {
            gridView?.scrollContainer = scheduleScrollView
            field = scheduleScrollView
        }

    var deviceModel: String? = null
        set(deviceModel) {
            gridView?.setDeviceModel(deviceModel)
            field = deviceModel
        }

    var canEdit: Boolean = false
        set(canEdit) {
            gridView?.canEdit = canEdit
            field = canEdit
        }

    /**
     * Reads the grid's flag live each time; with no grid it reports true.
     */
    val hasEdit: Boolean
        get() = gridView?.hasEdit ?: true

    var editListener: ((ScheduleEvent) -> Unit)? = null
        set(listener) {
            gridView?.editListener = listener
            field = listener
        }

    var longTouchListener: ((ScheduleEvent) -> Unit)? = null
        set(listener) {
            gridView?.longTouchListener = listener
            field = listener
        }

    var focusListener: ((Boolean) -> Unit)? = null
        set(listener) {
            gridView?.focusListener = listener
            field = listener
        }

    val longTutorialRect: RectF? get() = gridView?.getLongTutorialRect()

    val tapTutorialRect: RectF? get() = gridView?.getTapTutorialRect()

    /**
     * Each child gets the panel's own size at origin 0,0, so all three overlap exactly; a panel
     * from left 100 to right 500 gives each child a width of 400.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        headerView?.layout(0, 0, right - left, bottom - top)
        allDayView?.layout(0, 0, right - left, bottom - top)
        gridView?.layout(0, 0, right - left, bottom - top)
    }
}
