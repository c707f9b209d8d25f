package com.drarano.unify.ui.main.setting.motionSetting

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The motion detection mask: the device's cell string in and out, and taps that toggle cells. */
@RunWith(RobolectricTestRunner::class)
class MotionMaskViewTest {

    private fun tap(view: MotionMaskView, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.onTouchEvent(event)
            event.recycle()
        }
    }

    private fun gridOf(vararg cells: Int) = CharArray(25) { if (it in cells) '1' else '0' }.concatToString()

    @Test
    fun aTapTogglesTheCellUnderItAndHumanDetectionKeepsOnlyThatCell() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MotionMaskView(activity, null)
        FrameLayout(activity).addView(view)
        view.setLandCount(5)
        view.setPortCount(5)
        view.setMask(gridOf(0, 24))
        assertEquals(gridOf(0, 24), view.maskString)

        view.layout(0, 0, 500, 500)
        tap(view, 150f, 250f)
        assertEquals(gridOf(0, 11, 24), view.maskString)
        tap(view, 150f, 250f)
        assertEquals(gridOf(0, 24), view.maskString)

        // A touch on a cell boundary belongs to the cell before it.
        tap(view, 200f, 100f)
        assertEquals(gridOf(0, 1, 24), view.maskString)

        view.setHumanDetect(true)
        tap(view, 450f, 50f)
        assertEquals(gridOf(4), view.maskString)
    }
}
