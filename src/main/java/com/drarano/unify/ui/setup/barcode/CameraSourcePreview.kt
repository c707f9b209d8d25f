package com.drarano.unify.ui.setup.barcode

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import camera.CameraSource
import java.io.IOException

/**
 * Shows the camera preview. startIfReady starts cameraSource once a start is requested and the
 * surface exists; a surface that comes later starts it then.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false
    var startRequested = false
    var cameraSource: CameraSource? = null
    var graphicOverlay: GraphicOverlay? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    startIfReady()
                } catch (e: IOException) {
                    Log.e("CameraSourcePreview", "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView)
    }

    @Throws(IOException::class)
    fun startIfReady() {
        val source = cameraSource ?: return
        if (startRequested && surfaceAvailable) {
            source.start(surfaceView.holder)
            val size = source.previewSize
            graphicOverlay?.let { overlay ->
                if (size != null) overlay.setCameraInfo(size.width, size.height, source.facing)
                overlay.clear()
            }
            startRequested = false
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        surfaceView.layout(0, 0, right - left, bottom - top)
    }
}
