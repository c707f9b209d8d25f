package com.drarano.unify.ui.setup.barcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.hardware.Camera
import android.util.AttributeSet
import android.view.View
import camera.BarcodeGraphic

/**
 * Draws the graphics of the barcodes in view over the camera preview, scaling frame coordinates to
 * the view (mirrored for the front camera).
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val lock = Any()
    val graphics = ArrayList<BarcodeGraphic>()
    private var previewWidth = 0
    private var previewHeight = 0
    private var facing = Camera.CameraInfo.CAMERA_FACING_BACK

    fun add(graphic: BarcodeGraphic) {
        synchronized(lock) {
            if (!graphics.contains(graphic)) graphics.add(graphic)
        }
        postInvalidate()
    }

    fun remove(graphic: BarcodeGraphic) {
        synchronized(lock) { graphics.remove(graphic) }
        postInvalidate()
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun setCameraInfo(width: Int, height: Int, cameraFacing: Int) {
        synchronized(lock) {
            previewWidth = width
            previewHeight = height
            facing = cameraFacing
        }
        postInvalidate()
    }

    /** rect, in frame pixels, in this view's pixels. */
    fun translate(rect: RectF): RectF {
        val sx = if (previewWidth > 0) width.toFloat() / previewWidth else 1f
        val sy = if (previewHeight > 0) height.toFloat() / previewHeight else 1f
        val out = RectF(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy)
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            val left = width - out.right
            out.right = width - out.left
            out.left = left
        }
        return out
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            for (graphic in graphics) graphic.draw(canvas)
        }
    }
}
