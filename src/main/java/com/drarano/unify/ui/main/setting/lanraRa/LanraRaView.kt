/*
 * Draws a sound-level bar chart on a 0–100 dB scale with a draggable threshold marker. onDraw
 * sizes the plot from the view's width and height, places the marker from either the device
 * sensitivity (autoScale) or the stored threshold, and calls drawGraph for axes, marker, bars and
 * threshold line. Once registered as the touch listener, onTouch lets the marker be dragged
 * between 50 and 90 dB in 5 dB steps and reports each step to ondBLevelListener. The threshold
 * lives in the companion object, so all instances share it; values and uiDevice must be set before
 * drawing.
 */
package com.drarano.unify.ui.main.setting.lanraRa

import lanraRa.DbLevelListener

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.drarano.unify.R
import com.drarano.unify.model.UiDevice

import java.io.InputStream
import java.util.ArrayList

class LanraRaView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context,attrs, 0), View.OnTouchListener{
    var paint: Paint? = null
    @Volatile var running = true
    var autoScale = true

    val originX = 100f
    var plotRight = 700f
    val plotTop = 80f
    var plotBottom = 520f

    /**
     * Despite the name this is the height of 10 dB, since heights are value * pixelsPerDb / 10; at
     * height 580 it is (520 - 80)/10 = 44, so 70 dB sits at y = 520 - 308 = 212.
     */
    var pixelsPerDb = 0f

    var label: String? = null
    var values: ArrayList<Number>? = null

    var ondBLevelListener: DbLevelListener? = null

    var thresholdY = 0f
    private val bitmapRect: Rect = Rect()
    /**
     * Decoded on first access in drawGraph; the marker image's size also sets the drag hit area
     * through bitmapRect.
     */
    val bitmapLazy = lazy<Bitmap?> { BitmapFactory.decodeResource(resources, R.mipmap.threshold_bar) }
    private val mBitmap: Bitmap? by bitmapLazy
    var dragging = false
    var soundSensitivity:Float = 0f

    lateinit var uiDevice:UiDevice

    /**
     * Width of one of 30 slots along the x axis, set in onDraw; at width 820 it is (700 - 100)/30
     * = 20.
     */
    var barSpacing = 0f
    var lastIndex = 0
    var inputStream: InputStream? = null

    /**
     * The shared threshold rounded to the nearest whole dB.
     */
    val newDBValue: Int
        get() = Math.round(dbThreshold)


    fun drawGraph(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        paint!!.isAntiAlias = true
        paint!!.color = Color.GRAY
        paint!!.style = Paint.Style.STROKE
        paint!!.textSize = 26f

        canvas.drawLine(originX, plotBottom, plotRight, plotBottom, paint!!)//x-axis
        canvas.drawLine(originX, plotTop, originX, plotBottom, paint!!)//y-axis
        var i = 0
        paint!!.style = Paint.Style.STROKE
        paint!!.color = Color.DKGRAY
        // y-axis 0-100 db
        run {
            // i grows by 2 per 20 dB step, so each label sits db/10 * pixelsPerDb above the axis.
            var db = 0
            while (db <= 100) {
                val y = plotBottom - i * pixelsPerDb
                canvas.drawText("" + db, 50f, y, paint!!)
                canvas.drawLine(originX, y, originX - 5, y, paint!!)
                if(db==100) {

                    canvas.drawText(
                        context.getString(R.string.Db),
                        50f,
                        y - 40,
                        paint!!
                    )
                }
                db += 20
                i += 2
            }
        }
        var j = 0
        // x-axis 0-30 spans
        while (j <= 30) {
            // Centre of slot j counted from 1, e.g. 100 + 20*5 - 10 = 190 for j = 5; j = 0 is
            // skipped, so labels run 5 to 30.
            val x: Float = originX + barSpacing * j - barSpacing / 2
            if (j == 0) {
                j += 5
                continue
            }
            canvas.drawLine(
                x,
                plotBottom,
                x,
                plotBottom + 5,
                paint!!
            )
            canvas.drawText("" + j, x, plotBottom + 30, paint!!)
            if(j==30) {
                canvas.drawText(
                    context.getString(R.string.spans),
                    originX + barSpacing * (j + 1) - barSpacing / 2 + 15,
                    plotBottom + 30,
                    paint!!
                )
            }
            j += 5
        }
        // The marker sits right of the plot, centred on thresholdY; onTouch reuses this rectangle
        // to detect a press on it.
        bitmapRect.left = plotRight.toInt()
        bitmapRect.right = plotRight.toInt() + mBitmap!!.width
        bitmapRect.top = (thresholdY - (mBitmap!!.height / 2)).toInt()
        bitmapRect.bottom = bitmapRect.top + mBitmap!!.height
        canvas.drawBitmap(mBitmap, null, bitmapRect, paint)

        val rightOfBar = originX + barSpacing - 1
        val bottomOfBar = plotBottom
        // bar chart
        paint!!.style = Paint.Style.FILL
        // The samples are copied under the list's lock, as the polling thread fills it.
        val values = synchronized(this.values!!) { ArrayList(this.values!!) }
        if (values!!.size == 0) return
        // Walks from the last sample to the first, and slot size-1-i puts the last sample
        // leftmost; each bar covers the middle half of its slot less one pixel, 105 to 114 at
        // spacing 20.
        i = values!!.size-1
        while (i >= 0) {
            val topOfBar = plotBottom - (values!![i].toFloat() * pixelsPerDb)/10
            // A sample equal to the threshold takes the lower colour.
            if (values!![i].toInt() > dbThreshold) {
                paint!!.color = Color.argb(255,255,157,0)
            } else {
                paint!!.color = Color.parseColor("#2980B9")
            }
            canvas.drawRect(originX + barSpacing/4 + (values!!.size-1-i)*barSpacing,
                                    topOfBar,
                                    rightOfBar - barSpacing/4 + (values!!.size-1-i)*barSpacing ,
                                    bottomOfBar, paint!!)
            // threshold line
            paint!!.color = resources.getColor(R.color.mainIconSelected)
            // Drawn inside the loop, so it ends up over the bars; with no samples the early return
            // skips it.
            canvas.drawLine(originX, thresholdY, plotRight-10, thresholdY, paint!!)
            --i
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            plotRight = width - 120f
            plotBottom = height - 60f
            pixelsPerDb = (plotBottom - plotTop)/10
            barSpacing = (plotRight - originX) / 30

            if (autoScale) {
                // While autoScale holds, every draw overwrites the shared threshold with the
                // device sensitivity, or 50 when that is null.
                dbThreshold = uiDevice.setting.lanraRa?.sensitivity?.toFloat() ?: 50f
                thresholdY = plotBottom - dbThreshold * pixelsPerDb/10
            } else if (!dragging) {
                thresholdY = plotBottom - dbThreshold * pixelsPerDb/10
            }

            drawGraph(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.message
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // running is volatile, so this change is visible to other threads.
            running = false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from taking over the gesture while the marker may be dragged.
                parent.requestDisallowInterceptTouchEvent(true)
                val x = event.x.toInt()
                val y = event.y.toInt()
                // A drag starts only when the press lands on the marker bitmap.
                if (bitmapRect.contains(x, y)) {
                    dragging = true
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                dragging = false
                // Redraws so onDraw moves the marker from the raw finger position to the snapped
                // threshold.
                postInvalidate()
            }
            MotionEvent.ACTION_MOVE ->{
                if (dragging) {
                    // Smaller y is higher, so the 90 dB line is the upper bound and 50 dB the
                    // lower.
                    val db50 = plotBottom - 50*pixelsPerDb/10
                    val db90 = plotBottom - 90*pixelsPerDb/10
                    thresholdY = event.y
                    // Clamping keeps the result within 50–90 dB; e.g. plotBottom 520, pixelsPerDb
                    // 44, y 230 gives 290*10/44 ≈ 65.9 dB, 15.9 truncates to 15, 15/5*5 = 15, so
                    // 65 dB.
                    if (thresholdY < db90) {
                        thresholdY = db90
                    } else if (thresholdY > db50) {
                        thresholdY = db50
                    }
                    // snap to steps of 5 dB above 50 dB
                    dbThreshold = ((((plotBottom - thresholdY)*10/pixelsPerDb - 50).toInt())/5) * 5f + 50f
                    // Clearing autoScale stops onDraw from reloading the device sensitivity over
                    // the dragged value.
                    autoScale = false
                    postInvalidate()
                    // The listener must be set before any drag and receives every move's snapped
                    // value, repeats included.
                    ondBLevelListener!!.onDbLevelChanged(dbThreshold.toInt())
                }
            }
        }
        // Every event is consumed, so no other handler sees these touches.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Unlike a drag, no range limit or 5 dB snap is applied, and the listener is told only if set.
     */
    fun setNewDBValue(dbm: Int) {
        dbThreshold = dbm.toFloat()
        autoScale = false
        if (ondBLevelListener != null) {
            ondBLevelListener?.onDbLevelChanged(dbm)
        }
        postInvalidate()
    }

    companion object {
        /**
         * One threshold for all instances: 70 dB until changed by an autoScale draw, a drag or
         * setNewDBValue.
         */
        var dbThreshold = 70f
    }
}
