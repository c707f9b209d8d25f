/*
 * Runs a deferred action picked by an integer type, and only type 6 does any work, so other values
 * make run do nothing. For type 6, target must be a Context and argument a VideoSession. The task
 * builds a zoomable texture view with unit scale and zero offsets, wires its scale and pan
 * handling, adds it to the session's container, and attaches a surface listener.
 */
package app.task

import android.content.Context
import android.graphics.Matrix
import android.view.ScaleGestureDetector

import app.gesture.GestureCallbacks
import app.liveview.SurfaceListener
import app.media2.PanZoomTracker
import app.media2.VideoSession
import app.media2.ZoomableTextureView




// Runs one of several deferred callbacks, selected by [type].
class DispatchTask : Runnable {
    @JvmField
    val type: Int
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    constructor(type: Int, target: Any?, argument: Any?, flag: Boolean) {
        this.type = type
        this.target = target
        this.argument = argument
    }

    constructor(argument: Any?, type: Int, target: Any?) {
        this.type = type
        this.argument = argument
        this.target = target
    }

    override fun run() {
        when (this.type) {
            6 -> {
                // The casts throw ClassCastException if target or argument hold other types.
                val context = this.target as Context
                val view = ZoomableTextureView(context)
                view.scale = 1.0f
                view.offsetX = 0.0f
                view.offsetY = 0.0f
                view.contentWidth = 0
                view.contentHeight = 0
                Matrix()
                val callbacks = GestureCallbacks(view, 1)
                view.scaleDetector = ScaleGestureDetector(context, callbacks)
                view.panTracker = PanZoomTracker(view)
                val session = this.argument as VideoSession
                // The session stores the view before it is added to the container, and the surface
                // listener is attached to that stored view last.
                session.zoomView = view
                session.container.addView(view, session.containerParams)
                session.zoomView.setSurfaceTextureListener(SurfaceListener(this, 1))
            }
        }
    }
}
