/*
 * Shows an image with a marker, a filled rectangle with a white crosshair, whose position stands
 * for a point in the range given to setRange. The marker is kept as offsets from minX and minY in
 * range units. setCurrentX and setCurrentY turn these into pixels, and animateTo and onTouchEvent
 * animate both offsets over 3 s. A touch also sends the absolute point to the LinkType listener,
 * flipping one axis depending on invertImage. The height is the width times ratio, which
 * setImageBitmap takes from the bitmap.
 */
package com.drarano.unify.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import app.automation3.ArrowSavedState
import app.automation3.LinkType
import com.drarano.unify.R

class PointImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val markerRect = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var markerWidth = 0
    private var markerHeight = 0
    private var currentX = -1f
    private var currentY = -1f
    private var minX = -1
    private var maxX = -1
    private var minY = -1
    private var maxY = -1
    private var pointListener: LinkType? = null
    private var ratio = 0f
    private var isConfigured = false
    private var invertImage = false
    private var panOnly = false

    fun setInvertImage(invert:Boolean) {

        invertImage = invert
    }

    fun setPanOnly(panOnly:Boolean) {

        this.panOnly = panOnly
    }
    
    fun setRatio(ratio:Float) {

        this.ratio = ratio
    }
    
    @Keep
    private fun setCurrentX(currentX:Float) {

        this.currentX = currentX
        // Converts offsets to pixels: with range 0..360 and width 720, currentX 90 gives x = 180.
        // The marker rect is centred there and sized by onLayout.
        val drawPointX = currentX / (maxX - minX) * width
        val drawPointY = currentY / (maxY - minY) * height

        markerRect.left = drawPointX - markerWidth / 2
        markerRect.right = drawPointX + markerWidth / 2
        markerRect.top = drawPointY - markerHeight / 2
        markerRect.bottom = drawPointY + markerHeight / 2

        invalidate()
    }

    @Keep
    private fun setCurrentY(currentY:Float) {

        this.currentY = currentY
        val drawPointX = currentX / (maxX - minX) * width

        val drawPointY =
        if (panOnly) {
            // panOnly pins the marker to the vertical middle, whatever currentY is.
            height / 2.toFloat()
        }
        else {
            currentY / (maxY - minY) * height
        }

        markerRect.left = drawPointX - markerWidth / 2
        markerRect.right = drawPointX + markerWidth / 2
        markerRect.top = drawPointY - markerHeight / 2
        markerRect.bottom = drawPointY + markerHeight / 2

        invalidate()
    }
    
    fun setRange(minX:Int, maxX:Int, minY:Int, maxY:Int, pointListener: LinkType) {

        this.minX = minX
        this.maxX = maxX
        this.minY = minY
        this.maxY = maxY
        this.pointListener = pointListener
        // Until this runs, onDraw draws no marker and onTouchEvent ignores touches.
        isConfigured = true
    }

    fun animateTo(x:Float, y:Float) {

        var newX:Float = x
        var newY:Float = y
        if (invertImage) {

            // Both branches turn an absolute value into an offset from the minimum and flip one
            // axis. Inverted flips X and keeps Y: range 0..360 turns x 90 into 270. Normal keeps X
            // and flips Y: range -30..90 turns y 60 into 30.
            newX = ((1 - ((x - minX)/(maxX - minX))) * (maxX - minX))
            newY = ((y - minY) / (maxY - minY)) * (maxY - minY)
        }
        else {
            newX = x - minX
            newY = ((1 - ((y - minY)/(maxY - minY))) * (maxY - minY))

        }


        // Animates from the current offsets, so the first call starts from the initial -1.
        val animatorX = ObjectAnimator.ofFloat(this, "currentX", currentX, newX)
        val animatorY = ObjectAnimator.ofFloat(this, "currentY", currentY, newY)
        val animatorSet = AnimatorSet()

        animatorSet.play(animatorX).with(animatorY)
        animatorSet.duration = 3000
        animatorSet.start()
    }

    // The live views move the point to the camera's current pan and tilt under this name.
    fun setPosition(x: Int, y: Int) = animateTo(x.toFloat(), y.toFloat())

    fun getRatio():Float {

        return ratio;
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)

        if (!isConfigured) return
        val drawPoint = markerRect
        canvas.drawRect(drawPoint, fillPaint)

        val starX = drawPoint.centerX().toFloat()
        val starY = drawPoint.centerY().toFloat()
        // The half-length in pixels of each crosshair stroke through the marker's centre.
        val startPoint = 10f

        canvas.apply {
            drawLine(starX - startPoint, starY, starX + startPoint, starY, strokePaint)
            drawLine(drawPoint.centerX().toFloat(), drawPoint.centerY().toFloat() - startPoint,
                drawPoint.centerX().toFloat(), drawPoint.centerY().toFloat() + startPoint, strokePaint)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        super.onLayout(changed, l, t, r, b)

        // The marker size follows the laid-out view: two thirds of its height by one sixth of its
        // width.
        markerHeight = height * 2 / 3
        markerWidth = width / 6
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widths = View.MeasureSpec.getSize(widthMeasureSpec)
        // The height is width times ratio and ignores the height spec. Width 720 with ratio 0.5625
        // gives 405, and ratio 0 before any bitmap gives 0.
        val measuredHeight = widths*ratio
        setMeasuredDimension(widths, measuredHeight.toInt())
    }

    override fun onRestoreInstanceState(state: Parcelable) {

        // Expects the state from onSaveInstanceState. Only the offsets come back, and markerRect
        // is rebuilt on the next setCurrentX or setCurrentY call.
        val savedState = state as ArrowSavedState
        super.onRestoreInstanceState(savedState.getSuperState())
        currentX = savedState.arrowX
        currentY = savedState.arrowY
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable {

        val superState = super.onSaveInstanceState()
        val saveState = ArrowSavedState(superState)
        saveState.arrowX = currentX
        saveState.arrowY = currentY
        return saveState
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (!isConfigured) return false

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y
                // Maps pixels to range offsets without flipping, so the marker animates to the
                // finger: with width 720 and range 0..360, x 180 maps to 90.
                val mappedX = x/width * (maxX - minX)
                val mechX = mappedX

                val mappedY = (y/height)*(maxY - minY)
                val mechY = mappedY
                pointListener?.let { p ->

                    var x2 = mechX
                    var y2 = mechY

                    if (invertImage) {

                        // The listener gets absolute values, reversing the flip that animateTo
                        // applies. In normal mode, a y offset of 30 in range -30..90 is reported
                        // as 60.
                        x2 = ((1 - (mechX / (maxX - minX))) * (maxX - minX)) + minX
                        y2 = (mechY / (maxY - minY)) * (maxY - minY) + minY
                    }
                    else {
                        x2 = mechX + minX
                        y2 = ((1 - (mechY / (maxY - minY))) * (maxY - minY)) + minY

                    }
                    // With panOnly set, the vertical value sent is 0.
                    p.onPointChanged(x2, if (panOnly) 0f else y2)
                }



                val animatorX = ObjectAnimator.ofFloat(this, "currentX", currentX, mappedX)
                val animatorY = ObjectAnimator.ofFloat(this, "currentY", currentY, mappedY)
                val animatorSet = AnimatorSet()

                animatorSet.play(animatorX).with(animatorY)
                animatorSet.duration = 3000
                animatorSet.start()
            }
        }

        return  true
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)

        bm?.let {

            // The ratio is height over width, e.g. 720/1280 = 0.5625. It replaces any value given
            // to setRatio, and a null bitmap leaves it unchanged.
            ratio = it.height / it.width.toFloat()
        }
        invalidate()
    }

    init {

        fillPaint.color = resources.getColor(R.color.key_13)
        fillPaint.style = Paint.Style.FILL
        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
    }
}
