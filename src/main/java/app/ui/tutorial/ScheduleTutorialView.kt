/*
 * Draws a tutorial overlay on a schedule grid: a highlighted cell for one day entry, pointer
 * images on both sides and a title with body text below. All positions come from scheduleLayout,
 * so nothing is drawn until it is set. Setting scheduleTutorialType also swaps tutorialData to the
 * matching fixed entry, and either setter posts invalidate through the Activity so a redraw
 * follows even when set from another thread. TAP mode adds corner markers on the cell edges and
 * uses tap images and strings; the other mode uses slide variants.
 */
package app.ui.tutorial

import com.drarano.unify.R
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import app.media.AppUtils
import app.schedule.DayEntry
import app.schedule.ScheduleLayout

class ScheduleTutorialView(context: Context) : View(context) {

    var scheduleLayout: ScheduleLayout? = null

    /**
     * Sample entry for TAP mode; onDraw reads its index as the day column and its start and stop
     * times as the cell's top and bottom.
     */
    private val tapTutorialData = DayEntry(2, "0200", "0600")

    /**
     * Sample entry for the other mode, one day index to the right of the TAP sample.
     */
    private val swipeTutorialData = DayEntry(3, "0300", "0600")

    var scheduleTutorialType: TutorialType = TutorialType.TAP
        set(scheduleTutorialType) {
            field = scheduleTutorialType
            // Reads the field just assigned, so tutorialData follows the type; assigning
            // tutorialData afterwards can still override it.
            tutorialData = if (this.scheduleTutorialType == TutorialType.TAP) tapTutorialData else swipeTutorialData
            (mContext as Activity).runOnUiThread {
                invalidate()
            }
        }

    var tutorialData: DayEntry = tapTutorialData
        set(tutorialData) {
            field = tutorialData
            (mContext as Activity).runOnUiThread {
                invalidate()
            }
        }

    /**
     * Same Context passed to View, kept for the Activity casts in the setters.
     */
    var mContext : Context = context

    init {
        // Clickable, so the default touch handling consumes taps instead of letting them reach
        // views underneath.
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        // Returns before painting even the background until a layout is attached; the later !!
        // calls rely on this check.
        scheduleLayout?:return
        canvas.drawColor(ContextCompat.getColor(context, R.color.cloud60))
        val paint = Paint()
        paint.isAntiAlias = true
        val cellCenterX = scheduleLayout!!.getDayCenterX(tutorialData.index).toFloat()
        // Cell top is the start-time Y shifted down by gridLeftOffset times density, truncated to
        // an int; e.g. offset 8 at density 2.5 adds 20 px.
        val dayScheduleCellY = (scheduleLayout!!.getTimeY(tutorialData.startTime) + (scheduleLayout!!.gridLeftOffset * scheduleLayout!!.density).toInt()).toFloat()
        val dayScheduleCellBottomY = (scheduleLayout!!.getTimeY(tutorialData.stopTime) + (scheduleLayout!!.gridLeftOffset * scheduleLayout!!.density).toInt()).toFloat()
        //Draw rounded cell
        if (scheduleTutorialType == TutorialType.TAP) {
            // Bitmaps are decoded on every draw; the cell image is stretched to one column wide,
            // centered on the day, from the start Y to the stop Y.
            val cell = BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_tutorial)
            canvas.drawBitmap(cell,null,Rect((cellCenterX - scheduleLayout!!.getDayColumnWidth() / 2.toFloat()).toInt(),dayScheduleCellY.toInt(),(cellCenterX + scheduleLayout!!.getDayColumnWidth() / 2.toFloat()).toInt(),dayScheduleCellBottomY.toInt()), paint)
            //Draw cell corners
            val cellCorner = BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_tap)
            // Corner image centered on the cell's top edge, the next line on its bottom edge;
            // width / 2 is integer division before the float subtraction.
            canvas.drawBitmap(cellCorner,cellCenterX - cellCorner.width / 2,dayScheduleCellY - cellCorner.height / 2, paint)
            canvas.drawBitmap(cellCorner,cellCenterX - cellCorner.width / 2,dayScheduleCellBottomY - cellCorner.height / 2, paint)
        } else {
            val cell = BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_tutorial_slide)
            canvas.drawBitmap(cell,null,Rect((cellCenterX - scheduleLayout!!.getDayColumnWidth() / 2.toFloat()).toInt(),dayScheduleCellY.toInt(),(cellCenterX + scheduleLayout!!.getDayColumnWidth() / 2.toFloat()).toInt(),dayScheduleCellBottomY.toInt()), paint)
        }
        //Draw finger pointer
        val selectFulldayEndX = scheduleLayout!!.getDayCenterX(tutorialData.index) - scheduleLayout!!.getDayColumnWidth()
        // Both pointer images sit half an hour row below the stop-time Y.
        val selectFulldayEndY = scheduleLayout!!.getTimeY(tutorialData.stopTime) + scheduleLayout!!.getHourHeightPx() / 2
        // Used only for its width and height, which size the bitmap drawn next.
        val selectFulldayStartRect:Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_texture_mask)
        val imageBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_texture_mask)
        // Drawn at natural size with its right edge one column width left of the day center, so it
        // sits left of the cell.
        canvas.drawBitmap(
            imageBitmap,
            Rect(0,0,selectFulldayStartRect.width,selectFulldayStartRect.height),
            Rect(
                (selectFulldayEndX - selectFulldayStartRect.width).toInt(),
                (selectFulldayEndY.toFloat()).toInt(),
                selectFulldayEndX.toInt(),
                (selectFulldayEndY.toFloat()+ selectFulldayStartRect.height).toInt()),
            paint)

        // Mirror of the left image: its left edge starts one column width right of the day center,
        // at the same Y.
        val selectFulldayStartX = scheduleLayout!!.getDayCenterX(tutorialData.index) + scheduleLayout!!.getDayColumnWidth()
        val selectFulldayStartY = scheduleLayout!!.getTimeY(tutorialData.stopTime) + scheduleLayout!!.getHourHeightPx() / 2
        val selectFulldayEndRect =  if (scheduleTutorialType == TutorialType.TAP){
            BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_fullscreen_end)
        } else {
            BitmapFactory.decodeResource(resources, R.drawable.ic_schedule_fullscreen_end_slide)
        }
        canvas.drawBitmap(
            selectFulldayEndRect,
            Rect(0,0,selectFulldayEndRect.width,selectFulldayEndRect.height),
            Rect(
                (selectFulldayStartX).toInt(),
                (selectFulldayStartY.toFloat()).toInt(),
                ((selectFulldayStartX + selectFulldayEndRect.width)).toInt(),
                (selectFulldayStartY.toFloat()+ selectFulldayEndRect.height).toInt()),
            paint)

        //Draw tutorial text
        val paintText = TextPaint()
        paintText.color = ContextCompat.getColor(context, R.color.black)
        paintText.textSize = context.resources.getDimension(R.dimen.font_subtitle)
        paintText.isFakeBoldText = true
        // Mode picks the string resource; === on an enum gives the same result as ==.
        val subject = AppUtils.getStringRes(if (scheduleTutorialType === TutorialType.TAP) R.string.tutorial_title_tap_schedule
        else R.string.tutorial_title_slide_schedule)
        // These two saves pair with the two restores at the end, undoing both text translations.
        canvas.save()
        val tutorialTextX = AppUtils.dpToPx(32).toFloat()
        // Title starts below the left image plus half a column; e.g. stop Y 600, half hour row 40,
        // image height 60, column 100 gives 600 + 40 + 60 + 50 = 750.
        val tutorialTextY = (selectFulldayEndY.toFloat()+ selectFulldayStartRect.height).toFloat() + scheduleLayout!!.getDayColumnWidth() / 2

        canvas.translate(tutorialTextX, tutorialTextY )
        var staticLayout: StaticLayout
        // Wraps to the view width minus 64 dp, which with the 32 dp left inset leaves 32 dp on the
        // right.
        staticLayout = StaticLayout.Builder.obtain(subject, 0, subject.length, paintText, width - AppUtils.dpToPx(64)).build()
        staticLayout.draw(canvas)
        canvas.save()
        // Offset is relative to the title's origin, so the body starts 16 dp below the title's
        // last line.
        canvas.translate(0f, staticLayout.height.toFloat() + AppUtils.dpToPx(16))

        //change text size
        paintText.textSize = context.resources.getDimension(R.dimen.font_small)
        // The same paint is reused, so size and bold must be reset for the body text.
        paintText.isFakeBoldText = false
        val content = AppUtils.getStringRes(if (scheduleTutorialType === TutorialType.TAP) R.string.tutorial_content_tap_schedule
        else R.string.tutorial_content_slide_schedule)
        staticLayout = StaticLayout.Builder.obtain(content, 0, content.length, paintText, width - AppUtils.dpToPx(64)).build()
        staticLayout.draw(canvas)
        canvas.restore()
        canvas.restore()
    }
}
