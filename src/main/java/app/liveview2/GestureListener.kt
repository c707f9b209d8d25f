/*
 * Turns GestureDetector callbacks into actions on one of several targets, chosen by kind. Kind 0
 * records scroll movement on a live view player, 1 and 2 map long press and single tap to siren
 * on/off listeners, 3 drags a pan-tilt knob inside its base, 4 edits a day-column schedule grid,
 * and 5 forwards confirmed taps to a delete screen. For the schedule, onDown picks which handle a
 * drag moves, onScroll moves that time in snapped steps, and onSingleTapUp or onLongPress select
 * an existing entry or start a new one. All schedule editing goes through the view's
 * scheduleState, and selecting an existing entry removes it from the day's list.
 */
package app.liveview2

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.background.DispatchRunnable
import app.liveview3.SirenStateListener
import app.liveview3.StateListener
import app.schedule.ScheduleEvent
import app.schedule.ScheduleLayout
import app.schedule.ScheduleScrollView
import app.schedule.ScheduleView2
import app.schedule.DayEntry
import app.schedule.ui.ScheduleDeleteFragment
import app.automation3.PanTiltView

/**
 * target is cast to a different type for each kind, so the kind passed must match the target's
 * real type, or the first matching callback throws ClassCastException.
 */
internal class GestureListener(private val target: Any?, private val kind: Int) : GestureDetector.SimpleOnGestureListener() {
    // The flag is not used; it only gives this constructor its own signature.
    constructor(kind: Int, target: Any?, flag: Boolean) : this(target, kind)

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, deltaX: Float, deltaY: Float): Boolean {
        val panTilt: PanTiltView?
        when (kind) {
            0 -> {
                val player = target as LiveViewPlayer
                // GestureDetector reports scroll distance as previous minus current position, so
                // negating it gives the finger's own movement: a finger moving 10 px right gives
                // deltaX -10 and lastTouchX 10.
                player.lastTouchX = -deltaX
                player.lastTouchY = -deltaY
                return super.onScroll(e1, e2, deltaX, deltaY)
            }
            3 -> {
                // A null target makes the scroll return false without moving anything.
                panTilt = target as PanTiltView?
                if (panTilt != null) {
                    panTilt.showRedView()
                    panTilt.indicatorView?.visibility = View.VISIBLE
                    // The knob moves a fifth of the scroll distance, truncated toward zero: a 12
                    // px scroll gives 2 px, and any scroll under 5 px gives no move at all.
                    panTilt.redViewMoveX = (deltaX * 0.2).toInt()
                    panTilt.redViewMoveY = (deltaY * 0.2).toInt()
                    val moveView: View? = panTilt.redView
                    if (moveView != null) {
                        val offsetLeft: Int = panTilt.redViewMoveX
                        val offsetRight: Int = panTilt.redViewMoveY
                        val params: FrameLayout.LayoutParams = moveView.layoutParams as FrameLayout.LayoutParams
                        var left: Int
                        var top: Int
                        // Subtracting the distance makes the knob follow the finger, since the
                        // distance is previous minus current; moveReverse adds it instead, so the
                        // knob moves the other way.
                        if (panTilt.moveReverse) {
                            left = params.leftMargin + offsetLeft
                            top = params.topMargin + offsetRight.toInt()
                        } else {
                            left = params.leftMargin - offsetLeft.toInt()
                            top = params.topMargin - offsetRight.toInt()
                        }
                        // The clamps keep the knob at least 2 px inside the base, and a negative
                        // margin resets to 2 rather than 0; with baseWidth 300 and whiteWidth 40,
                        // left is capped at 258.
                        if (left < 0) left = 2
                        if (left > panTilt.baseWidth - panTilt.whiteWidth - 2) left = panTilt.baseWidth - panTilt.whiteWidth - 2
                        if (top < 0) top = 2
                        if (top > panTilt.baseHeight - panTilt.whiteHeight - 2) top = panTilt.baseHeight - panTilt.whiteHeight - 2
                        // In pan-only mode the top margin is always reset to the vertical centre,
                        // so only horizontal motion has any effect.
                        if (panTilt.panOnly) top = (panTilt.baseHeight - panTilt.whiteHeight) / 2
                        // TOP|LEFT gravity makes the margins measure from the base's top-left
                        // corner, which the clamping above assumes.
                        params.gravity = Gravity.TOP or Gravity.LEFT
                        params.leftMargin = left
                        params.topMargin = top
                        moveView.layoutParams = params
                    }
                }
                return false
            }
            4 -> {
                Log.d("MotionEvent", "onScroll")
                val view = target as ScheduleView2
                // Only a handle drag started in onDown changes times; any other scroll is still
                // consumed by returning true.
                if (view.scheduleState.dragMode == 1 || view.scheduleState.dragMode == 2) {
                    val y = e2.y
                    val scrollY = view.scrollContainer!!.scrollY
                    // The time under the finger is forced non-null, so a null result from
                    // getTimeAt throws here.
                    val newTime = view.scheduleLayout!!.getTimeAt(e2.y)
                    val offset = ScheduleLayout.parseMinutes(newTime!!).toFloat()
                    val slot = view.scheduleLayout!!.startHourOffset
                    // The minutes are snapped to the nearest multiple of startHourOffset; with an
                    // offset of 15, 37 minutes gives round(2.47) = 2, so 30.
                    val snapped = ScheduleLayout.formatMinutes(Math.round(offset / slot) * slot)
                    // These string comparisons order times correctly only while times are
                    // equal-width digit strings, like the 0000 and 2400 bounds used below.
                    if (view.scheduleState.dragMode == 1) {
                        // This accepts a start at or after mStartBound. The start must also stay
                        // before stopTime and is only set when it changes, so notifyEvent fires on
                        // real moves only.
                        if (snapped.compareTo(view.scheduleState.mStartBound) >= 0 && snapped.compareTo(view.scheduleState.mStopTime) < 0 && snapped.compareTo(view.scheduleState.mStartTime) != 0) {
                            view.scheduleState.mStartTime = snapped
                            ScheduleView2.updateHandlePositions(view)
                            view.invalidate()
                            view.controlNotify!!.notifyEvent()
                        }
                    } else if (snapped.compareTo(view.scheduleState.mStopBound) <= 0 && snapped.compareTo(view.scheduleState.mStartTime) > 0 && snapped.compareTo(view.scheduleState.mStopTime) != 0) {
                        view.scheduleState.mStopTime = snapped
                        ScheduleView2.updateHandlePositions(view)
                        view.invalidate()
                        view.controlNotify!!.notifyEvent()
                    }
                }
                return true
            }
        }
        return super.onScroll(e1, e2, deltaX, deltaY)
    }

    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            1 -> {
                (target as SirenStateListener).onSirenEnabled()
            }
            2 -> {
                (target as StateListener).onSirenOn()
            }
            4 -> {
                Log.d("MotionEvent", "onLongPress")
                val scheduleView = target as ScheduleView2
                // Long presses do nothing unless the view allows editing.
                if (scheduleView.canEdit) {
                    super.onLongPress(e)
                    // Any selection in progress is closed and listeners are notified before a new
                    // one is built.
                    scheduleView.finishEditing(true)
                    scheduleView.controlNotify!!.notifyEvent()
                    if (scheduleView.scheduleState.selected) {
                        scheduleView.finishEditing(true)
                    }
                    // The column comes from the touch x and the time from the touch y.
                    val col = scheduleView.scheduleLayout!!.getDayIndexAt(e.x)
                    val layout = scheduleView.scheduleLayout!!
                    val tapTime = layout.getTimeAt(e.y)
                    scheduleView.scheduleState!!.selected = true
                    val state = scheduleView.scheduleState!!
                    state.type=col
                    val x = scheduleView.scheduleLayout!!
                    val minutes = ScheduleLayout.parseMinutes(tapTime)
                    val h = 12
                    val hourOffset = x.startHourOffset
                    // The pressed time is floored to a block of 12 slots; with startHourOffset 5
                    // the block is 60 minutes, so 137 minutes becomes 120.
                    val res = (minutes / (hourOffset * h)) * (hourOffset * h)
                    state.mStartTime=ScheduleLayout.formatMinutes(res)
                    val stateEndTime = scheduleView.scheduleState

                    val scheduleLayout2 = scheduleView.scheduleLayout!!
                    val startTime = stateEndTime.mStartTime

                    stateEndTime.mStopTime = scheduleLayout2.computeEndTime(startTime)
                    // The start bound is the last time at or before the new start in that column,
                    // and the stop bound is the first at or after the new stop; onScroll keeps
                    // handle drags within them.
                    val time = ScheduleView2.findLastTimeAtOrBefore(scheduleView, col, startTime)
                    scheduleView.scheduleState!!.mStartBound = time
                    val time2 = ScheduleView2.findFirstTimeAtOrAfter(scheduleView, col, scheduleView.scheduleState.mStopTime)
                    scheduleView.scheduleState!!.mStopBound = time2

                    ScheduleView2.updateHandlePositions(scheduleView)
                    // The filled state goes to longTouchListener, then scheduleState is replaced,
                    // so later gestures on the view start from a new event rather than the one
                    // just handed out.
                    scheduleView.longTouchListener?.invoke(scheduleView.scheduleState!!)
                    scheduleView.scheduleState = ScheduleEvent()
                }
            }
            // The pan-tilt kind swallows long press and show press without calling the superclass.
            3 -> return
            else -> super.onLongPress(e)
        }
    }

    override fun onShowPress(e: MotionEvent) {
        when (kind) {
            3 -> return
            else -> super.onShowPress(e)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        when (kind) {
            1 -> {
                (target as SirenStateListener).onSirenDisabled()
            }
            2 -> {
                (target as StateListener).onSirenOff()
            }
            4 -> {
                Log.d("MotionEvent", "onSingleTapUp")
                val scheduleView = target as ScheduleView2
                if (scheduleView.canEdit) {
                    if (scheduleView.scheduleLayout != null) {
                        val col = scheduleView.scheduleLayout!!.getDayIndexAt(e.x)
                        val newTime = scheduleView.scheduleLayout!!.getTimeAt(e.y)
                        // Stays 0 when the day has no entry list; -1 means no entry lies under the tap.
                        var removeIndex = 0
                        // A negative column index means the tap is outside every day column, so no
                        // entry is looked up or created.
                        val inCell = col >= 0
                        if (scheduleView.scheduleState.selected) {
                            // This box acts as the edit button: 3 header spacings wide and 2 tall,
                            // centred on x = left and y = (top + right) / 2 of the state; with
                            // spacing 20 and left 100 it spans x 70 to 130.
                            val boxRect = Rect(
                                (scheduleView.scheduleState.left - scheduleView.scheduleLayout!!.getHeaderSpacingPx() * 1.5).toInt(),
                                ((scheduleView.scheduleState.top + scheduleView.scheduleState.right) / 2.0f - scheduleView.scheduleLayout!!.getHeaderSpacingPx()).toInt(),
                                (scheduleView.scheduleState.left + scheduleView.scheduleLayout!!.getHeaderSpacingPx() * 1.5).toInt(),
                                ((scheduleView.scheduleState.top + scheduleView.scheduleState.right) / 2.0f + scheduleView.scheduleLayout!!.getHeaderSpacingPx()).toInt()
                            )
                            if (boxRect.contains(e.x.toInt(), e.y.toInt())) {
                                scheduleView.editListener?.invoke(scheduleView.scheduleState!!)
                            } else if (!ScheduleView2.isTouchOnLeftHandle(scheduleView, e)) {
                                if (!ScheduleView2.isTouchOnRightHandle(scheduleView, e)) {
                                    // A tap outside the rectangle built from the state's bottom,
                                    // top, textSize and right values, taken as left, top, right
                                    // and bottom in that order, ends editing and notifies.
                                    if (!Rect(
                                            scheduleView.scheduleState.bottom.toInt(),
                                            scheduleView.scheduleState.top.toInt(),
                                            scheduleView.scheduleState.textSize.toInt(),
                                            scheduleView.scheduleState.right.toInt()
                                        )
                                            .contains(e.x.toInt(), e.y.toInt())
                                    ) {
                                        scheduleView.finishEditing(true)
                                        scheduleView.controlNotify!!.notifyEvent()
                                    }
                                }
                            }
                        } else if (inCell) {
                            if (scheduleView.scheduleData != null) {
                                val dayr = scheduleView.scheduleData!!.getDayEntries(col)
                                if (dayr != null) {
                                    removeIndex = -1
                                    var found = 0
                                    while (found < dayr.size) {
                                        val e = dayr[found] as DayEntry
                                        // Entries are in time order, so an entry starting later ends the search.
                                        if (newTime.compareTo(e.startTime) < 0) {
                                            break
                                        }
                                        // An entry covers its start inclusive and its stop
                                        // exclusive: with an entry from 0800 to 1200, a tap at
                                        // 1200 does not hit it.
                                        if (newTime.compareTo(e.stopTime) < 0) {
                                            removeIndex = found
                                            break
                                        }
                                        ++found
                                    }
                                }
                            }
                            if (removeIndex >= 0) {
                                // The tapped entry is taken out of the day and opened for editing.
                                val entries = scheduleView.scheduleData?.getDayEntries(col)
                                if (entries != null) {
                                    val entry = entries[removeIndex] as DayEntry?
                                    if (entry != null) {
                                        scheduleView.scheduleState.selected = true
                                        scheduleView.scheduleState.type = col
                                        scheduleView.scheduleState.mStartTime = entry.startTime
                                        scheduleView.scheduleState.mStopTime = entry.stopTime
                                        // The first entry may grow back to 0000; later entries are
                                        // bounded by the previous entry's stop, or an empty string
                                        // if that entry is null.
                                        scheduleView.scheduleState.mStartBound = if (removeIndex <= 0) {
                                            "0000"
                                        } else {
                                            val previous = scheduleView.scheduleData!!.getDayEntries(col)?.get(removeIndex - 1) as DayEntry?
                                            previous?.stopTime ?: ""
                                        }
                                        var stopBound = ""
                                        val data = scheduleView.scheduleData
                                        if (data != null) {
                                            val dayEntries = data.getDayEntries(col)
                                            if (dayEntries != null) {
                                                // The last entry may grow to 2400; others are
                                                // bounded by the next entry's start.
                                                if (removeIndex == dayEntries.size - 1) {
                                                    stopBound = "2400"
                                                } else {
                                                    val nextStart = (dayEntries[removeIndex + 1] as DayEntry).startTime
                                                    if (nextStart != null) {
                                                        stopBound = nextStart
                                                    }
                                                }
                                            }
                                        }
                                        scheduleView.scheduleState.mStopBound = stopBound
                                        // The removal comes after both bounds are read, because
                                        // reading them uses the neighbours at removeIndex - 1 and
                                        // + 1, and removing first would shift those indexes.
                                        entries.removeAt(removeIndex)
                                        val notify = scheduleView.controlNotify
                                        if (notify != null) {
                                            // controlNotify is cast to ScheduleScrollView, so any
                                            // other notifier type throws here.
                                            val panel = (notify as ScheduleScrollView).scheduleEditor
                                            if (panel != null) {
                                                val host = panel.allDayView
                                                if (host != null) {
                                                    (host.context as Activity).runOnUiThread(DispatchRunnable(host, 17))
                                                }
                                            }
                                        }
                                        ScheduleView2.updateHandlePositions(scheduleView)
                                        scheduleView.invalidate()
                                        scheduleView.focusListener?.invoke(true)
                                    }
                                }
                            } else {
                                // No entry lies under the tap, so a new selection starts at the
                                // time floored to a 12-slot block, the same way as on long press.
                                scheduleView.scheduleState.selected = true
                                scheduleView.scheduleState.type = col
                                scheduleView.scheduleState.mStartTime = ScheduleLayout.formatMinutes(
                                    ScheduleLayout.parseMinutes(newTime) / (scheduleView.scheduleLayout!!.startHourOffset * 12) * (scheduleView.scheduleLayout!!.startHourOffset * 12)
                                )
                                scheduleView.scheduleState.mStopTime = scheduleView.scheduleLayout!!.computeEndTime(
                                    scheduleView.scheduleState.mStartTime
                                )
                                val time = ScheduleView2.findLastTimeAtOrBefore(scheduleView, col, scheduleView.scheduleState.mStartTime)
                                scheduleView.scheduleState!!.mStartBound = time

                                val time2 = ScheduleView2.findFirstTimeAtOrAfter(scheduleView, col, scheduleView.scheduleState.mStopTime)
                                scheduleView.scheduleState!!.mStopBound = time2

                                ScheduleView2.updateHandlePositions(scheduleView)
                                scheduleView.invalidate()
                                scheduleView.focusListener?.invoke(true)
                                // Unlike selecting an existing entry, starting a new one also
                                // notifies controlNotify.
                                scheduleView.controlNotify!!.notifyEvent()
                            }
                        }
                    }
                }
                // Kind 4 always reports the tap as handled, even when editing is off or no layout
                // is set.
                return true
            }
            3 -> return false
        }
        return super.onSingleTapUp(e)
    }

    override fun onDown(e: MotionEvent): Boolean {
        when (kind) {
            // Returning true claims the down event, which hosts passing the detector's result back
            // from onTouchEvent need in order to keep receiving the rest of the gesture.
            1 -> return true
            2 -> return true
            3 -> return true
            4 -> {
                Log.d("MotionEvent", "onDown")
                val scheduleView = target as ScheduleView2
                // Handle hits are only checked while an editable selection is shown; dragMode is
                // left as it was when neither handle is touched.
                if (scheduleView.canEdit && scheduleView.scheduleState.selected) {
                    // 1 drags the start handle, 2 the stop handle.
                    if (ScheduleView2.isTouchOnLeftHandle(scheduleView, e)) {
                        scheduleView.scheduleState.dragMode = 1
                    } else if (ScheduleView2.isTouchOnRightHandle(scheduleView, e)) {
                        scheduleView.scheduleState.dragMode = 2
                    }
                    if (scheduleView.scheduleState.dragMode == 1 || scheduleView.scheduleState.dragMode == 2) {
                        // Turning off scrolling of the container lets the vertical drag move the
                        // handle instead of the list.
                        scheduleView.scrollContainer!!.scrollable = false
                        scheduleView.invalidate()
                    }
                }
                return true
            }
        }
        return super.onDown(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        when (kind) {
            3 -> return false
            else -> return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        when (kind) {
            // This runs only once the detector is sure no double tap follows, so a double tap does
            // not clear the delete selection.
            5 -> {
                val deleteFragment = target as ScheduleDeleteFragment
                deleteFragment.scheduleViewModel.onViewTapped()
                return true
            }
            else -> return super.onSingleTapConfirmed(e)
        }
    }
}

// While the red knob is dragged, the white knob stays shown as the camera's current position.
private val app.automation3.PanTiltView.indicatorView get() = whiteView

// A confirmed tap on the schedule delete list closes every opened delete button.
private fun com.drarano.unify.ui.schedule.delete.ScheduleDeleteViewModel.onViewTapped() = clearSelection()
