/*
 * Draws a horizontal time ruler that the user drags or flings to pick a value. The current value
 * stays fixed at the horizontal center, with tick marks and HH:mm:ss labels below the middle, and
 * recorded-clip bars and event icons taken from `segments`. Touch deltas build up as pixels in
 * scrollPositionX. applyScrollStep turns whole units of that into changes of currentValue, clamps
 * them and notifies listeners. computeScroll continues the same path during a fling, and
 * settleScroll rounds the leftover when motion ends. pixelsPerUnit, which every step and draw
 * depends on, is set only in onLayout, so layout must run before scrolling.
 */
package com.drarano.unify.view.coutinuesRecordingPickerView

import android.annotation.SuppressLint
import com.drarano.unify.R
import timeline.TimelineEntry
import timeline.TimelineScaleListener

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller

import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Labels format the value as seconds since the epoch. Setters multiply their inputs by 10^digits,
 * while getters and listeners receive the stored, already multiplied numbers.
 */
class ContinuesRecordingPickerView
constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, 0) {
    companion object {
        /**
         * Height added to the label height and spacings when computing preferredHeight for a
         * wrap_content height.
         */
        private const val DEFAULT_SEGMENT_HEIGHT = 30f
        private const val INITIAL = 0
        /**
         * Initial mScaleFactor. In onDraw, 2.5 matches the range 1.0..2.5 before 2.5..7, so it
         * gets the coarsest tick intervals.
         */
        private const val DEFAULT_SCALE = 2.5f
        /**
         * Spacing of clip keys in segments. Clip bars are drawn only for keys that are multiples
         * of this, and getFractionOffset measures a clip start against it.
         */
        private const val DEFAULT_TICK_TIME = 15L
        /**
         * Default upper bound, 1440, used for maxValue and drawLimit until the maxValue setter
         * runs.
         */
        private const val DEFAULT_VALUE = 24 * 60L
        /**
         * Number of units spread across the view width at scale 1; onLayout derives the pixel size
         * of one unit from it.
         */
        private const val DEFAULT_SAMPLES = 24001
        /**
         * Top and bottom spacings are these multiples of the text height.
         */
        private const val DEFAULT_TOP_MARGIN_PROP = 2
        private const val DEFAULT_BOTTOM_MARGIN_PROP = 1

        // Scroll states
        private const val SCROLL_STATE_TOUCH = 0
        private const val SCROLL_STATE_IDLE = 1
        /**
         * TOUCH is set on finger down and DRAGGING on the first real move; both block
         * setValueAndNotify. notifyValueChanged fires the scroll-done listener only when the state
         * is IDLE and the scroller has finished.
         */
        private const val SCROLL_STATE_DRAGGING = 2
    }

    // Read by onDraw to pick tick intervals and by onLayout to size pixelsPerUnit. Within this
    // class, pixel spacing changes only on the next layout pass.
    var mScaleFactor = DEFAULT_SCALE
    private val scalePaint: Paint
    private var viewWidth = 0
    private var viewHeight = 0
    private val clipPaint: Paint
    private val cursorPaint: Paint
    // Last touch x, or during a fling the scroller's last currX, which starts from 0.
    private var lastPosition = 0
    // Pixel distance not yet converted into whole units; positive values move the value forward.
    // onDraw shifts every item by it, so movement of less than one unit still scrolls visibly.
    private var scrollPositionX = 0f
    private var digitsCount = 0
    private val tickSpacing = DEFAULT_TICK_TIME

    @Suppress("MemberVisibilityCanBePrivate")
    var minValue = 0L
        set(lowerLevel) {
            // Stored already multiplied by 10^digits. With digits = 2, setting 5 stores 500, and
            // reading the property back also returns 500. Set digits first for it to apply.
            field = lowerLevel * digitsHelp
            invalidate()
        }

    private var upperValue = DEFAULT_VALUE

    @Suppress("MemberVisibilityCanBePrivate")
    var maxValue: Long
        get() = upperValue
        set(higherLevel) {
            upperValue = higherLevel * digitsHelp
            // Right-hand ticks, clips and icons are drawn up to 86400 units past the new upper
            // bound, while scrolling still stops at maxValue.
            drawLimit = upperValue + 1 * 24 * 60 * 60
            invalidate()
        }

    // Reads upperValue, declared above, so it starts at 1440 until the maxValue setter runs.
    private var drawLimit = maxValue
    // Value at the view's center, in scaled units. It is changed only by applyScrollStep,
    // settleScroll and setValueAndNotify.
    private var currentValue = 0L

    // Returns the stored scaled number, e.g. 500 after setValueAndNotify(…, 5) with digits 2.
    val value: Long
        get() = currentValue
    private val fullScaleSteps = DEFAULT_SAMPLES

    // Passed as the units argument of computeCurrentVelocity, so xVelocity is measured in pixels
    // per 600 ms.
    private val maxVelocity = 600
    private val scroller = Scroller(context)
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var scrollState = SCROLL_STATE_IDLE

    var rulerBackgroundColor: Int = 0

    var rulerScaleColor: Int = 0

    var clipColor: Int = 0

    private val textRulerColor: Int = Color.parseColor("#000000")
    private val backgroundMotionColor: Int = Color.parseColor("#bcbcbc")
    private val vibrationColor: Int = Color.parseColor("#f24b16")
    private val textHeight: Float
    private var topSpacing = 0f
    private var bottomSpacing = 0f
    private var pixelsPerUnit = 0f
    private val preferredHeight: Float
    // Entries keyed by the exact unit value at which onDraw looks them up. Clip bars also need
    // keys that are multiples of tickSpacing.
    val segments = LinkedHashMap<Long, TimelineEntry>()

    // Other
    private val rulerBackgroundLazy = lazy { Paint() }
    // Created on the first label draw. It formats in the device's default time zone, so labels
    // shift with that zone's offset.
    private val dateFormatLazy = lazy { SimpleDateFormat("HH:mm:ss", Locale.getDefault()) }

    // Icon bitmaps are decoded on first use, so event types that never appear on screen never load
    // their resource.
    private val glassBreakingLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_glass) }
    private val humanDetectedLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_human) }
    private val motionDetectedLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_motion) }
    private val movingObjectLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_moving) }
    private val soundDetectedLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_sound) }
    private val tamperLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_tamper) }
    private val vehicleLazy = lazy { BitmapFactory.decodeResource(context.resources, R.drawable.item_event_vehicle) }

    // Listeners
    private var valueChangeListener: ((Long) -> Unit)? = null
    // Called after each drag step with the new value, not during a fling.
    private var scrollingListener: ((Long) -> Unit)? = null
    private var scrollDoneListener: ((Long) -> Unit)? = null

    @Suppress("MemberVisibilityCanBePrivate")
    var digits: Int
        get() = digitsCount
        set(value) {
            // Only changes later scaling through digitsHelp; values already stored in minValue,
            // maxValue and currentValue keep their old scale.
            digitsCount = value
            invalidate()
        }

    // 10^digits as a whole number, e.g. 1 for digits 0 and 1000 for digits 3.
    private val digitsHelp: Long
        get() = 10.0.pow(digits).toLong()

    init {
        // Set default values for attributes
        val backgroundColor = Color.argb(255, 246, 247, 251)
        val scaleColor = Color.argb(255, 119, 137, 156)
        val defaultClipColor = Color.argb(255, 191, 249, 255)
        val cursorColor = Color.argb(255, 0, 176, 208)
        scalePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = scaleColor }
        clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = defaultClipColor }
        cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = cursorColor
            strokeWidth = 2f
        }
        if (attrs != null) {
            // Colors are read by index: 0 for clip, 1 for background, 2 for scale. Each falls back
            // to the default defined above.
            val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ContinuesRecordingPickerView)
            rulerBackgroundColor = array.getColor(1, backgroundColor)
            rulerScaleColor = array.getColor(2, scaleColor)
            clipColor = array.getColor(0, defaultClipColor)
            array.recycle()
        } else {
            rulerBackgroundColor = backgroundColor
            rulerScaleColor = scaleColor
            clipColor = defaultClipColor
        }
        // digits is still 0 here, so these multiply by 1 and leave the defaults unchanged.
        currentValue *= (10.0.pow(digits).toInt())
        upperValue *= (10.0.pow(digits).toInt())
        val minuend = 10.0.pow(digits).toInt()

        textPaint.color = textRulerColor
        textPaint.textSize = 30f

        // Pre calculate the default font metrics that help with layout
        textHeight = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent

        // Map default margins if not explicitly set
        if (topSpacing == 0f) {
            // Both spacings are still 0 at this point, so each always takes its text-height
            // multiple.
            topSpacing = textHeight * DEFAULT_TOP_MARGIN_PROP
        }
        if (bottomSpacing == 0f) {
            bottomSpacing = textHeight * DEFAULT_BOTTOM_MARGIN_PROP
        }

        // Calculated base height
        preferredHeight = textHeight + topSpacing + DEFAULT_SEGMENT_HEIGHT + paddingTop + paddingBottom

        // Set stroke cap for pretty line endings
        scalePaint.strokeCap = Paint.Cap.ROUND
    }

    // Returns how far the entry's start lies past the previous multiple of tickSpacing, as a
    // fraction of it: start 37 gives (37 - 30) / 15 ≈ 0.467. A negative start leaves a negative
    // remainder under integer division and is returned as 0.
    private fun getFractionOffset(entry: TimelineEntry): Float {
        val offsetStart = entry.startTime
        val startRemainder = offsetStart - (offsetStart / tickSpacing) * tickSpacing
        val result: Float = (startRemainder.toFloat() / tickSpacing)

        return if (0 < result) {
            result
        } else {
            0f
        }
    }

    // Maps an event type code to its icon
    private fun getEventBitmap(type: Int) = when (type) {
        // Unknown codes return null, and onDraw then draws neither the icon nor the cursor line
        // for that entry.
        256 -> motionDetectedDrawable
        512 -> soundDetectedDrawable
        1570 -> humanDetectedDrawable
        1571 -> movingObjectDrawable
        513 -> glassBreakingDrawable
        1548 -> tamperDrawable
        1578 -> vehicleDrawable
        else -> null
    }

    // Runs on each draw. While a fling runs, it adds the scroller's x movement, with the same sign
    // as a finger drag, and applies it. The postInvalidate in applyScrollStep schedules the next
    // draw and so keeps the animation going. The fling starts at x 0, matching the lastPosition
    // that settleScroll resets to 0 on release.
    override fun computeScroll() {
        super.computeScroll()
        val scroller = this.scroller
        if (scroller.computeScrollOffset()) {
            // On the step where the scroller reports finished, its last delta is not added;
            // settleScroll only rounds what is already pending.
            if (scroller.isFinished) {
                settleScroll()
            } else {
                val currX = scroller.currX
                scrollPositionX += (lastPosition - currX)
                applyScrollStep()
                lastPosition = currX
            }
        }
    }

    // Converts pending pixels into whole units, truncating toward zero, and keeps the remainder.
    // With pixelsPerUnit 0.1125, 3 px gives 26.67, so 26 units are added and 0.075 px stays
    // pending.
    fun applyScrollStep() {
        var valueScrolled = (scrollPositionX / pixelsPerUnit).toInt()
        val value = scrollPositionX / pixelsPerUnit
        // A movement between 0.4 and 1 unit still counts as one unit. For example, 0.05 px at
        // 0.1125 px per unit is 0.44, so the value steps by 1 and -0.0625 px stays pending.
        if (Math.abs(valueScrolled) < 1 && Math.abs(value) > 0.4) {
            valueScrolled = if (value < 0) -1 else 1
        }

        if (Math.abs(valueScrolled) >= 0) {
            currentValue += valueScrolled.toInt()
            scrollPositionX -= valueScrolled.toInt() * pixelsPerUnit
            // Hitting either bound snaps to it, drops pending pixels and stops any fling. A value
            // at or below minValue goes to minValue; one above maxValue goes to maxValue.
            if (currentValue > maxValue || currentValue <= minValue) {
                if (currentValue > minValue) {
                    currentValue = maxValue
                } else {
                    currentValue = minValue
                }
                scrollPositionX = 0f
                scroller.forceFinished(true)
            }

            // Listeners are notified on every step, including steps that moved zero units.
            notifyValueChanged()
        }

        postInvalidate()
    }

    // Ends a motion: rounds pending pixels to the nearest unit, clamps to 0..maxValue, resets the
    // pixel offset and lastPosition, then notifies and redraws.
    private fun settleScroll() {
        val value = scrollPositionX / pixelsPerUnit

        currentValue += value.roundToInt()
        if (currentValue <= 0) {
            currentValue = 0
        }

        if (currentValue > maxValue) {
            currentValue = maxValue
        }
        scrollPositionX = 0f
        lastPosition = 0

        notifyValueChanged()

        postInvalidate()
    }

    // While true, single-pointer moves don't scroll, and a release neither flings nor settles.
    // Every release sets it back to false.
    var zooming = false

    // Lazy, so the detector is built on the first multi-pointer touch, when `scale`, declared
    // below, is already initialized.
    private val scaleDetectorLazy = lazy {
        ScaleGestureDetector(context, scale)
    }

    val scaleGestureDetector: ScaleGestureDetector
        get() = scaleDetectorLazy.value

    val scale: ScaleGestureDetector.SimpleOnScaleGestureListener = TimelineScaleListener(this, 0)

    private val density = context.resources.displayMetrics.density

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches with more than one pointer go to the scale detector
        if (event.pointerCount > 1) {
            // Such events skip the velocity tracker and leave lastPosition unchanged.
            scaleGestureDetector.onTouchEvent(event)
            return true
        }

        val action = event.action
        val position = event.x.toInt()
        velocityTracker.addMovement(event)

        val scroller = this.scroller
        when (action) {
            // A new touch stops any fling and discards pending pixels, so the drag starts from the
            // current value.
            MotionEvent.ACTION_DOWN -> {
                scrollState = SCROLL_STATE_TOUCH
                scroller.forceFinished(true)
                lastPosition = position
                scrollPositionX = 0F
                lastPosition = position
            }

            MotionEvent.ACTION_MOVE -> {
                // Moving the finger left gives a positive delta and raises the value; 1 px is the
                // smallest movement taken.
                if (Math.abs(lastPosition - position) >= 1 && !zooming) {
                    scrollState = SCROLL_STATE_DRAGGING
                    scrollPositionX += (lastPosition - position)
                    applyScrollStep()
                    scrollingListener?.invoke(currentValue)
                }
                lastPosition = position
                return true
            }

            // When not zooming, the state goes idle before settleScroll. If no fling starts, the
            // scroll-done listener fires right away. If a fling starts, the scroller isn't
            // finished, and that listener waits for computeScroll's final settleScroll.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            -> {
                scrollState = SCROLL_STATE_IDLE
                run {
                    if (!zooming) {
                        velocityTracker.computeCurrentVelocity(maxVelocity)
                        val velocityX = velocityTracker.xVelocity
                        // The fling starts at x 0 with unbounded x limits. It stops either by its
                        // own deceleration or by the bound check in applyScrollStep.
                        if (Math.abs(velocityX) > minFlingVelocity) {
                            scroller.fling(0, 0, velocityX.toInt(), 0, Int.MIN_VALUE, Int.MAX_VALUE, 0, 0)
                        }
                        postInvalidate()
                        settleScroll()
                    }
                    zooming = false
                }
                return false
            }
        }

        lastPosition = position
        return true
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTime(timeInSeconds: Long) =
        simpleDateFormat.format(timeInSeconds * 1000)

    private fun notifyValueChanged() {
        valueChangeListener?.invoke(currentValue)
        // The value listener always runs; the scroll-done listener runs only when no fling is
        // running and no finger is down.
        if (scroller.isFinished && scrollState == SCROLL_STATE_IDLE) {
            scrollDoneListener?.invoke(currentValue)
        }
    }

    // Ignored while a finger is down or a fling is running, so an external update cannot move the
    // value under a drag or fling. The input is multiplied by 10^digits. notify controls only the
    // value listener, never the scroll-done listener.
    fun setValueAndNotify(
        notify: Boolean,
        newValue: Long,
    ) {
        val state = scrollState
        if (state != SCROLL_STATE_TOUCH && state != SCROLL_STATE_DRAGGING &&
            scroller.isFinished
        ) {
            currentValue = newValue * digitsHelp
            if (notify) valueChangeListener?.invoke(currentValue)
            invalidate()
        }
    }

    // Draws clip bars first, then ticks, labels and event icons, for values on both sides of
    // currentValue. Each item sits at center ± unit distance * pixelsPerUnit - scrollPositionX.
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val startX = 0f
        val startY = height / 2f
        val stopX = width.toFloat()
        val stopY = height.toFloat()

        val rulerBackground = rulerBackgroundPaint
        rulerBackground.color = rulerBackgroundColor
        // The background fills only the lower half of the view; ticks and clips start at its top
        // edge.
        canvas.drawRect(startX, startY, stopX, stopY, rulerBackground)
        clipPaint.color = clipColor
        // Draw ruler scale numbers
        scalePaint.color = rulerScaleColor
        textPaint.color = rulerScaleColor
        canvas.save()
        val xCorrection = (viewWidth / 2f)
        val yCorrection = (viewHeight / 2f)

        var markerSteps = 0L
        var labelSteps = 0L
        val setSteps = { marker: Int, label: Int ->
            markerSteps = marker.toLong()
            labelSteps = label.toLong()
        }

        // The first matching range wins, so 2.5, 7, 12 and 40 take the coarser intervals, and
        // scales below 1 fall to the last branch. At scale 10, a long tick with a label comes
        // every 600 units and a short tick every 60.
        if (mScaleFactor in 1.0F..2.5F) {
            setSteps(60 * 60, 60 * 10)
        } else if (mScaleFactor in 2.5F..7F) {
            setSteps(60 * 30, 60 * 5)
        } else if (mScaleFactor in 7F..12F) {
            setSteps(60 * 10, 60)
        } else if (mScaleFactor in 12F..40F) {
            setSteps(60 * 5, 60)
        } else if (mScaleFactor in 40F..150F) {
            setSteps(60, 10)
        } else {
            setSteps(5, 1)
        }
        val multiply = 2 * mScaleFactor
        // Units from center to edge, since width / 2 divided by pixelsPerUnit equals
        // fullScaleSteps / (2 * scale). At scale 2.5 this gives 24001 / 5 = 4800 units, which at
        // 0.1125 px each is 540 px, half of a 1080 px view.
        val startValue = fullScaleSteps / multiply.toInt()
        // Draw recorded clips on both sides of the center
        for (value in 0L..startValue + tickSpacing) {
            val offset = xCorrection - value * pixelsPerUnit - (scrollPositionX)
            val showTime = currentValue - (value)
            // The second test is false only at value 0, so the center key is left to the
            // right-hand branch and drawn once.
            if (showTime >= minValue && showTime != currentValue + value) {
                val entrySegment = segments[showTime]

                if ((currentValue - (value)) % tickSpacing == 0L && entrySegment != null &&
                    entrySegment.hasRecord
                ) {
                    // Example: a clip from 37 to 59 under key 30. The bar starts 7 units right of
                    // the key and ends 30 units right of it, covering the end second inclusively.
                    val startValue =
                        ((offset + (getFractionOffset(entrySegment) * pixelsPerUnit) * tickSpacing))
                    val endValue = (
                        offset + ((getFractionOffset(entrySegment) + ((entrySegment.endTime - entrySegment.startTime + 1).toFloat() / tickSpacing)) * pixelsPerUnit) *
                            tickSpacing
                        )
                    // Bars span from the middle of the view down to three quarters of its height.
                    canvas.drawRect(
                        startValue,
                        viewHeight / 2f,
                        endValue,
                        yCorrection / 2 + viewHeight / 2,
                        clipPaint,
                    )
                }
            }

            val offsetPlus = xCorrection + value * pixelsPerUnit - (scrollPositionX)
            // Right-hand items are drawn only while their x plus the end padding stays inside the
            // width.
            if (offsetPlus + paddingEnd < viewWidth) {
                val showTimePlus = currentValue + value
                if (showTimePlus <= drawLimit) {
                    val entrySegment = segments[showTimePlus]

                    if ((currentValue + (value)) % tickSpacing == 0L && entrySegment != null &&
                        entrySegment.hasRecord
                    ) {
                        val startValue =
                            ((offsetPlus + (getFractionOffset(entrySegment) * pixelsPerUnit) * tickSpacing))
                        val endValue = (
                            offsetPlus + ((getFractionOffset(entrySegment) + ((entrySegment.endTime - entrySegment.startTime + 1).toFloat() / tickSpacing)) * pixelsPerUnit) *
                                tickSpacing
                            )
                        canvas.drawRect(
                            startValue,
                            viewHeight / 2f,
                            endValue,
                            yCorrection / 2 + viewHeight / 2,
                            clipPaint,
                        )
                    }
                }
            }
        }

        // Draw ruler numbers under line
        val startDraw = fullScaleSteps / multiply.toInt()
        // Left-hand items stop at the start padding, and values below minValue get nothing drawn.
        for (value in 0..startDraw) {
            val offset = xCorrection - value * pixelsPerUnit - (scrollPositionX)
            if (offset > paddingStart) {
                // Draw long and short scales
                val showTime = currentValue - value
                if (showTime >= minValue) {
                    // Short tick, one tenth of the view height long.
                    if (showTime % labelSteps == 0L) {
                        canvas.drawLine(
                            offset,
                            viewHeight / 2f,
                            offset,
                            yCorrection / 5 + viewHeight / 2,
                            scalePaint,
                        )
                    }
                    // Long tick reaching three quarters of the height, with its label centered
                    // below it.
                    if ((currentValue - value) % markerSteps == 0L) {
                        canvas.drawLine(
                                offset,
                                viewHeight / 2f,
                                offset,
                                yCorrection / 2 + viewHeight / 2,
                                scalePaint,
                            )
                    }
                    // Draw text scales
                    if ((currentValue - value) % markerSteps == 0L) {
                        val textWidth =
                            Layout.getDesiredWidth(
                                formatTime(currentValue - value * 1),
                                textPaint,
                            )
                        canvas.drawText(
                            (formatTime(currentValue - value * 1)),
                            offset - textWidth / 2,
                            yCorrection / 2 + viewHeight / 2 + textHeight,
                            textPaint,
                        )
                    }
                    val entrySegment = segments[currentValue - (value)]
                    if (entrySegment != null) {
                        (entrySegment.eventType)?.let {
                            val eventBitmap = getEventBitmap(it)
                            eventBitmap?.let { bitmap ->
                                val ratio = (viewHeight / 5).toFloat() / bitmap.width
                                canvas.drawBitmap(
                                    bitmap,
                                    Rect(0, 0, bitmap.width, bitmap.height),
                                    RectF(
                                        offset,
                                        viewHeight / 5f,
                                        offset.toInt() + (bitmap.width * ratio),
                                        (viewHeight / 5 + (bitmap.height * ratio)),
                                    ),
                                    scalePaint,
                                )
                                // Marker in the cursor color from the icon's top down to two
                                // thirds of the height.
                                canvas.drawLine(
                                    offset,
                                    (viewHeight / 5f) * 1,
                                    offset,
                                    viewHeight * 2 / 3f,
                                    cursorPaint,
                                )
                            }
                        }
                    }
                }
            }
            val offsetPlus = xCorrection + value * pixelsPerUnit - (scrollPositionX)
            if (offsetPlus + paddingEnd < viewWidth) {
                // Draw long and short scales
                val showTime = currentValue + value
                if (showTime <= drawLimit) {
                    if (showTime % labelSteps == 0L) {
                        canvas.drawLine(
                            offsetPlus,
                            viewHeight / 2f,
                            offsetPlus,
                            yCorrection / 5 + viewHeight / 2,
                            scalePaint,
                        )
                    }
                    if ((currentValue + value) % markerSteps == 0L) {
                        canvas.drawLine(
                            offsetPlus,
                            viewHeight / 2f,
                            offsetPlus,
                            yCorrection / 2 + viewHeight / 2,
                            scalePaint,
                        )
                    }
                    if ((currentValue + value) % markerSteps == 0L) {
                        val textWidth =
                            Layout.getDesiredWidth(formatTime(currentValue + value * 1), textPaint)
                        canvas.drawText(
                            formatTime(currentValue + value * 1),
                            offsetPlus - textWidth / 2,
                            yCorrection / 2 + viewHeight / 2 + textHeight,
                            textPaint,
                        )
                    }
                    // This continue is the last step of the loop body, so it only skips the icon
                    // for values without an entry or event type.
                    val entrySegment = segments[currentValue + value] ?: continue
                    val eventType = entrySegment.eventType ?: continue
                    val eventBitmap = getEventBitmap(eventType)
                    eventBitmap?.let { bitmap ->
                        val ratio = (viewHeight / 5).toFloat() / bitmap.width
                        canvas.drawBitmap(
                            bitmap,
                            Rect(0, 0, bitmap.width, bitmap.height),
                            RectF(
                                offsetPlus,
                                viewHeight / 5f,
                                offsetPlus.toInt() + (bitmap.width * ratio),
                                (viewHeight / 5 + (bitmap.height * ratio)),
                            ),
                            scalePaint,
                        )
                        canvas.drawLine(
                            offsetPlus,
                            (viewHeight / 5f) * 1,
                            offsetPlus,
                            viewHeight * 2 / 3f,
                            cursorPaint,
                        )
                    }
                }
            }
        }
        canvas.restore()
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        viewHeight = height
        viewWidth = width
        // Pixel size of one unit: width / 24001 * scale; for example, 1080 px at scale 2.5 gives
        // about 0.1125 px.
        pixelsPerUnit = (viewWidth / fullScaleSteps.toFloat()) * mScaleFactor
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only a wrap_content height is replaced, by preferredHeight, with the width taken from
        // the spec size; other heights keep the measurement from super.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val w = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(w, preferredHeight.toInt())
        }
    }

    // Listeners
    fun setValueChangeListener(listener: (value: Long) -> Unit) {
        valueChangeListener = listener
    }

    fun setOnScrollingListener(listener: (value: Long) -> Unit) {
        this.scrollingListener = listener
    }

    fun setOnScrollDoneListener(listener: (value: Long) -> Unit) {
        this.scrollDoneListener = listener
    }

    fun setUnitStr(str: String) {
        invalidate()
    }

    // Each icon getter decodes its resource once, on first access, and returns the same Bitmap
    // afterwards.
    private val glassBreakingDrawable: Bitmap
        get() = glassBreakingLazy.value

    private val humanDetectedDrawable
        get() = humanDetectedLazy.value

    private val motionDetectedDrawable
        get() = motionDetectedLazy.value

    private val movingObjectDrawable
        get() = movingObjectLazy.value

    private val tamperDrawable
        get() = tamperLazy.value

    private val vehicleDrawable
        get() = vehicleLazy.value

    private val soundDetectedDrawable
        get() = soundDetectedLazy.value

    private val rulerBackgroundPaint: Paint
        get() = rulerBackgroundLazy.value

    // Shared formatter using the pattern HH:mm:ss in the default locale, built on first access.
    val simpleDateFormat: SimpleDateFormat
        get() = dateFormatLazy.value
}
