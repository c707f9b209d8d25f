/*
 * Draws a circular press button that fills a progress ring and then pulses concentric circles once
 * full. percentageOfConnection is the shared state. onDraw picks the rest image, the ring or the
 * circles from it. setPercentageOfConnection turns it into the ring angle and fires
 * listener.onStart at 100. ObjectAnimators drive it and the radius through their setters. A press
 * starts the fill toward 99, so reaching 100 takes an outside call such as setPercentOfLoading.
 * Mode 2 resets the fill on release, while mode 1 resets a full fill on the next press.
 */
package com.drarano.unify.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Property
import android.view.MotionEvent
import android.view.View
import app.automation3.ProgressListener
import com.drarano.unify.R

class CircleWaveView(context: Context, attrs: AttributeSet): View(context, attrs) {

    private var waveAnimator: ObjectAnimator? = null
    private var percentAnimator: ObjectAnimator? = null
    private var srcRect: Rect? = null
    private var listener: ProgressListener? = null
    private var angle = 0f
    private var percentageOfConnection = 0f
    /**
     * 1 means no finger is down. ACTION_DOWN sets 0 and ACTION_UP sets 1 again.
     */
    private var touchState = 1
    /**
     * The code branches only on 1 and 2: mode 2 resets the fill when the finger lifts, and mode 1
     * resets a full fill on the next press.
     */
    private var mode = 1

    // place holder of RoundWave
    private var radius = -1f
    private val waveCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // place holder of ProgressBar
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // place holder of image
    private val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var imageResource = 0
    private var imageBitmap: Bitmap? = null
    private var imageResourceFocus = 0
    private var imageBitmapFocus: Bitmap? = null

    fun setProcessBarColor(color: Int) {
        progressPaint.color = color
    }
    
    fun setWaveCircleColor(color: Int) {
        waveCirclePaint.color = color
    }

    fun setMode(waveMode: Int) {
        mode = waveMode
    }

    private fun getDefaultRadius(): Float {
        // Returns the smaller side, used as the side of the drawing square. A 300x200 view gives
        // 200, so everything is drawn in the top-left 200x200 square, centred at (100, 100).
        return if (height > width) width.toFloat() else height.toFloat()
    }

    // for image drawing...
    private fun getRectDst(): RectF {

        // The middle 60% of that square: a side of 200 gives (40, 40, 160, 160). The ring and both
        // images share it.
        return RectF(getDefaultRadius() * 0.2f, getDefaultRadius() * 0.2f,
            getDefaultRadius() * 0.8f, getDefaultRadius() * 0.8f)
    }

    private fun getRectSrc(): Rect {

        // Built from imageBitmap and reused until the rest image changes.
        if (srcRect == null) {

            // It is rebuilt after setImageResource sets srcRect to null. The assertion relies on
            // imageBitmap, which init sets.
            srcRect = Rect(0,0,imageBitmap!!.width,imageBitmap!!.height)
        }
        return srcRect!!
    }

    private fun getWaveCircleAnimator(): ObjectAnimator {

        // Each call cancels and replaces the previous wave animator and returns a new, unstarted
        // one.
        waveAnimator?.cancel()
        // The keyframes are 0.8, 1.0, 0.7 and again 0.8 of half the side. A side of 200 gives
        // radii 80, 100, 70 and 80, so each repeat ends where it starts.
        val startRadius: Float = getDefaultRadius()/2f * 0.8f
        val radius1 = getDefaultRadius()/2f
        val radius2 = getDefaultRadius()/2f * 0.7f
        val endRadius = startRadius
        // Drives the radius through setRadius.
        waveAnimator = ObjectAnimator.ofFloat(this, object : Property<CircleWaveView, Float>(Float::class.java, "radius") {
            override fun get(view: CircleWaveView): Float = view.radius
            override fun set(view: CircleWaveView, value: Float) = view.setRadius(value)
        }, startRadius, radius1, radius2, endRadius)

        waveAnimator?.let {

            it.duration = 3500
            it.repeatCount = ValueAnimator.INFINITE
        }

        return waveAnimator!!
    }

    private fun setAngle(angle: Float) {

        this.angle = angle
    }

    // Public: the fill's ObjectAnimator sets "percentageOfConnection" through this setter by reflection.
    fun setPercentageOfConnection(percentage: Float) {

        percentageOfConnection = percentage
        // Maps 0–100 to a sweep in degrees: 25 gives 90, and 99 gives 356.4.
        val angle = percentage * 360 / 100
        setAngle(angle)
        // This fires on every call with 100 or more, not only on the first crossing.
        if (percentage >= 100) {

            listener?.onStart()
        }
        invalidate()
    }

    private fun setRadius(radius: Float) {

        this.radius = radius
        invalidate()
    }

    /**
     * Cancels any previous fill animation, then builds one from the current fill to the target
     * without starting it. Callers start it, or cancel it on release.
     */
    fun startPercentAnimation(totalTime:Int, percentageOfConnection: Float): ObjectAnimator {

        percentAnimator?.cancel()

        // The property name resolves to setPercentageOfConnection, so renaming that setter breaks
        // the fill animation.
        percentAnimator = ObjectAnimator.ofFloat(this, "percentageOfConnection",
            this.percentageOfConnection, percentageOfConnection)

        percentAnimator?.let {
            it.duration = totalTime.toLong()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Ending at 100 starts the waves. A fill that stops short while the finger is
                    // up in mode 2 falls back to 0. This also runs when a started animation is
                    // cancelled.
                    if (this@CircleWaveView.percentageOfConnection >= 100) {
                        getWaveCircleAnimator().start()
                    } else if (touchState == 1 && mode == 2) {
                        setPercentageOfConnection(0f)
                    }
                }
            })
        }

        return percentAnimator!!
    }

    fun setOnStatusChangeListener(listener: ProgressListener) {
        this.listener = listener
    }

    fun setPercentOfLoading(percentage :Int) {
        // Runs a 250 ms animation to the given value. Passing 100 makes setPercentageOfConnection
        // fire onStart and the end listener start the waves.
        startPercentAnimation(250, percentage.toFloat())
        percentAnimator?.start()

    }

    /**
     * whether the view is fully connected at the moment
     */
    fun isFullyConnected(): Boolean {

        return percentageOfConnection >= 100
    }

    /**
     * draw all surface...
     */
    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)


        // make wave circle running surface..
        if (percentageOfConnection >= 100) {

            // Three concentric filled circles at radius, three quarters of it and half of it, all
            // following the animated radius.
            canvas.drawCircle(getDefaultRadius() / 2f, getDefaultRadius() / 2f, radius, waveCirclePaint)
            canvas.drawCircle(getDefaultRadius() / 2f, getDefaultRadius() / 2f, radius * 3 / 4, waveCirclePaint)
            canvas.drawCircle(getDefaultRadius() / 2f, getDefaultRadius() / 2f, radius / 2, waveCirclePaint)
        }

        //  make progress surface..
        if (percentageOfConnection < 100 && percentageOfConnection > 0) {

            // Between 0 and 100 exclusive, this draws a full border ring, then the progress arc
            // clockwise from the top (-90 degrees) over the current angle.
            canvas.drawArc(getRectDst(), -90f, 360f, false, borderPaint)
            canvas.drawArc(getRectDst(),-90f, angle, false, progressPaint)
        }

        //  make image on the surface..
        if (percentageOfConnection < 100) {

            // Below 100 the rest image is shown, so at 0 it is the only thing drawn. At 100 or
            // more the focus image replaces it.
            imageBitmap?.let {canvas.drawBitmap(it, getRectSrc(), getRectDst(), imagePaint) }
        }
        else {
            imageBitmapFocus?.let { canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), getRectDst(), imagePaint) }
        }
    }

    override fun onTouchEvent(event: MotionEvent) : Boolean {

        // Returning false lets a disabled view pass the touch on.
        if (!isEnabled) return false

        when(event.action) {

            MotionEvent.ACTION_DOWN -> {

                touchState = 0

                if (percentageOfConnection >= 100) {

                    getWaveCircleAnimator().start()
                }
                else {

                    // A press during a running fill does not restart it. The fill targets 99, so
                    // on its own it never reaches 100 or fires onStart.
                    if (percentAnimator == null || !percentAnimator!!.isRunning) {

                        listener?.let {

                            if (it.canStart()) {

                                startPercentAnimation(3000, 99f).start()
                                it.onProgressStart()
                            }
                        }
                    }
                }

                // In mode 1, a press on a full view resets it, cancels the waves just started
                // above and reports onComplete.
                if (mode == 1 && percentageOfConnection >= 100) {

                    setPercentageOfConnection(0f)
                    waveAnimator?.cancel()
                    listener?.onComplete()
                }
            }
            MotionEvent.ACTION_UP -> {

                touchState = 1
                if (mode == 2) {

                    setPercentageOfConnection(0f)
                    // Cancels the running fill and leaves percentAnimator as a new, never-started
                    // animator. The isRunning check below is then false, so onComplete is called
                    // whenever a listener is set.
                    startPercentAnimation(3000, 99f).cancel()
                    getWaveCircleAnimator().cancel()

                    listener?.let {

                        if (percentAnimator == null || !percentAnimator!!.isRunning) {

                            listener?.onComplete()
                        }
                    }
                }
            }
        }

        // While enabled, every action is consumed, including moves and cancels that are not
        // handled.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (waveAnimator != null && percentageOfConnection >= 100) waveAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        // Stops the endlessly repeating wave so it no longer drives invalidate on the detached
        // view.
        waveAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    fun setImageResource(imageId: Int) {
        imageResource = imageId
        imageBitmap = BitmapFactory.decodeResource(resources, imageId)
        imageBitmap = toCircleBitmap(imageBitmap!!)
        // Forces getRectSrc to rebuild its bounds from the new bitmap.
        srcRect = null
        invalidate()
    }

    fun setImageResourceFocus(imageId: Int) {
        imageResourceFocus = imageId
        imageBitmapFocus = BitmapFactory.decodeResource(resources, imageId)
        imageBitmapFocus = toCircleBitmap(imageBitmapFocus!!)
        invalidate()
    }

    init {
        waveCirclePaint.color = resources.getColor(R.color.key_0)
        waveCirclePaint.style = Paint.Style.FILL
        progressPaint.color = resources.getColor(R.color.key_5)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = 15f
        borderPaint.color = resources.getColor(R.color.key_6)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 15f
        imageResource = R.drawable.circle_rest
        // Both images are decoded and cropped at construction, so onDraw has a bitmap before any
        // setter is called.
        imageBitmap = BitmapFactory.decodeResource(resources, imageResource)
        imageBitmap = toCircleBitmap(imageBitmap!!)


        imageResourceFocus = R.drawable.circle_push
        imageBitmapFocus = BitmapFactory.decodeResource(resources, imageResourceFocus)
        imageBitmapFocus = toCircleBitmap(imageBitmapFocus!!)
    }

    companion object {
        @JvmStatic
        fun toCircleBitmap(srcBitmap: Bitmap): Bitmap {

            val outBitmap = Bitmap.createBitmap(srcBitmap.width, srcBitmap.height,
                Bitmap.Config.ARGB_8888)

            val canvas = Canvas(outBitmap)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            val rect = Rect(0, 0, srcBitmap.width, srcBitmap.height)

            // The centre and radius come from integer halves of the width: a 100x100 bitmap gets a
            // circle of radius 50 at (50, 50).
            canvas.drawCircle((srcBitmap.width / 2).toFloat(),
                (srcBitmap.height / 2).toFloat(), (srcBitmap.width / 2).toFloat(),
                paint)

            // SRC_IN keeps the source only where the circle was drawn and leaves the rest
            // transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            canvas.drawBitmap(srcBitmap, rect, rect, paint)

            return outBitmap
        }

        /** The wave animator that ViewAnimatorListener restarts or cancels when a wave ends. */
        fun waveAnimator(view: CircleWaveView): ObjectAnimator = view.getWaveCircleAnimator()

        /** Drops the view's fill back to 0, as a stopped wave leaves it. */
        fun resetWave(view: CircleWaveView) = view.setPercentageOfConnection(0f)
    }

    /** ViewAnimatorListener reads the view's mode and touch state under these names. */
    val waveMode: Int get() = mode
    /**
     * The value is 0 between ACTION_DOWN and ACTION_UP, and 1 before the first touch and after
     * release.
     */
    val waveCount: Int get() = touchState
}
