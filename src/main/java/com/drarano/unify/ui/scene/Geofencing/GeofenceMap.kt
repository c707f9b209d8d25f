package com.drarano.unify.ui.scene.Geofencing

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.google.android.gms.maps.MapView

/**
 * MapView that stops scrolling parents from taking drag gestures, so the map can pan inside a
 * scrolling layout.
 */
class GeofenceMap : MapView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN ->
                // Keep the parent from intercepting while the map is touched.
                parent.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP ->
                // Let the parent intercept touch events again.
                parent.requestDisallowInterceptTouchEvent(false)
        }

        // Still returns the default result; this only toggles the parent's permission to
        // intercept.
        return super.onInterceptTouchEvent(event)
    }
}
