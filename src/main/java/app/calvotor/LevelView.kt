/*
 * Draws a line through the view's center, mirrored about that center, and keeps redrawing it. The
 * caller must assign idlePaint, alignedPaint and linePath before the first draw.
 */
package app.calvotor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.drarano.unify.R

@SuppressLint("ViewConstructor")
class LevelView(
    context: Context
) : View(context) {

    var gravityX = 0F
    var offsetX = 0F
    var offsetY = 0F
    @ColorRes var colorRes = 0
    lateinit var idlePaint: Paint
    lateinit var alignedPaint: Paint
    lateinit var activePaint: Paint
    lateinit var linePath: Path

    @Suppress("KotlinConstantConditions")
    override
    fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePath.reset()

        val centerX = width * 0.5f
        val centerY = height * 0.5f

        // This is an exact float comparison, so the line counts as aligned only when an offset
        // equals the center coordinate exactly.
        colorRes = if (offsetX == centerX || offsetY == centerY) {
            R.color.levelColorOk
        } else {
            R.color.levelColor
        }

        activePaint = if (offsetX == centerX || offsetY == centerY) {
            alignedPaint
        } else {
            idlePaint
        }

        idlePaint.color = ResourcesCompat.getColor(resources, colorRes, null)

        canvas.drawLine(offsetX, offsetY, centerX, centerY, activePaint)
        // The second segment mirrors the start point: in a 1000x500 view with offset (200, 100),
        // the line runs from (200,100) to (500,250) to (800,400).
        canvas.drawLine(centerX, centerY, width - offsetX, height - offsetY, activePaint)
        canvas.drawColor(Color.TRANSPARENT)
        // Requesting another draw from inside onDraw keeps the view redrawing, so offset changes
        // appear without any explicit invalidate.
        invalidate()
    }
}
