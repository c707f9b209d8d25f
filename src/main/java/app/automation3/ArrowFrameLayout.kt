package app.automation3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drarano.unify.R

/**
 * Floating view that draws a custom mask to cover anything outside of
 * the rounded rectangle defined by the children's layout. This simulates
 * a pop-up style design that points to different sections of the screen
 * based of the [gravity] variable.
 *
 * @constructor Creates simple layout that can draw an arrow pointing to
 * the center of the [anchorView].
 */
public class ArrowFrameLayout : FrameLayout {

    /**
     * The content is wrapped. DST_OUT removes drawn pixels wherever the mask covers them, so the
     * mask must be drawn after the children.
     */
    constructor(context: Context) : super(context) {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        maskPaint.color = Color.BLACK
        maskPaint.style = Paint.Style.FILL
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        // This colour is only a default. PopupController replaces it with the content's background
        // colour.
        arrowPaint.color = resources.getColor(R.color.storeCellDynamicOverlay)
        arrowPaint.style = Paint.Style.FILL
    }

    /**
     * Side of the content on which the arrow is drawn, as a [Gravity] value.
     */
    public var gravity: Int = Gravity.TOP

    /**
     * Gets and Sets the view that will be used as the anchor of the
     * arrow. While null, the arrow position is not recomputed.
     */
    public var anchorView: View? = null

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    public val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val arrowPath = Path()

    private val arrowRect = RectF()

    private var anchorCenterX: Float = 0f

    private var anchorCenterY: Float = 0f

    /**
     * Order matters: children first, then the mask, then the arrow. Drawing the arrow last keeps
     * the mask from clipping it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)

        // mask everything outside the rounded rectangle
        arrowPath.reset()
        arrowPath.addRoundRect(arrowRect, 20f, 20f, Path.Direction.CW)
        arrowPath.fillType = Path.FillType.INVERSE_WINDING
        canvas.drawPath(arrowPath, maskPaint)
        canvas.restoreToCount(saveCount)

        arrowPath.reset()
        arrowPath.fillType = Path.FillType.WINDING
        // Any gravity other than these four leaves the path empty, so no arrow is drawn.
        when (gravity) {

            Gravity.TOP -> {

                // The triangle is 50 px wide and 30 px tall, with its tip on the bottom edge. For
                // example, anchorCenterX 100 gives a base from 75 to 125 at height - 30 and a tip
                // at (100, height).
                arrowPath.moveTo(anchorCenterX - 25, height - 30f)
                arrowPath.rLineTo(25f, 30f)
                arrowPath.rLineTo(25f, -30f)
            }

            Gravity.START -> {

                // The tip sits on the right edge, centred on anchorCenterY, with the base 30 px
                // inside.
                arrowPath.moveTo(width.toFloat() - 30, anchorCenterY - 25)
                arrowPath.rLineTo(30f, 25f)
                arrowPath.rLineTo(-30f, 25f)
            }

            Gravity.BOTTOM -> {

                arrowPath.moveTo(anchorCenterX - 25, 30f)
                arrowPath.rLineTo(25f, -30f)
                arrowPath.rLineTo(25f, 30f)
            }

            Gravity.END -> {

                arrowPath.moveTo(30f, anchorCenterY - 25)
                arrowPath.rLineTo(-30f, 25f)
                arrowPath.rLineTo(30f, 25f)
            }

        }
        canvas.drawPath(arrowPath, arrowPaint)
    }

    /**
     * Recomputes the arrow position from the anchor and the rectangle
     * that leaves room for the arrow.
     *
     * @param w    Current width of this View.
     * @param h    Current height of this View.
     * @param oldw Old width of this View.
     * @param oldh Old height of this View.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (anchorView != null) {

            // determine arrow position from the desired anchor
            val myPosition = IntArray(2)
            getLocationOnScreen(myPosition)

            val anchorLoc = IntArray(2)
            anchorView!!.getLocationOnScreen(anchorLoc)
            // This is the anchor's centre relative to this view. Example: anchor at x 200 with
            // width 80, and this view at x 150, gives 200 + 40 - 150 = 90.
            anchorCenterX = (anchorLoc[0] + anchorView!!.width / 2 - myPosition[0]).toFloat()
            // The vertical position is this view's own middle, not the anchor's.
            anchorCenterY = (height / 2).toFloat()

        }

        // determine position of the arrow
        when (gravity) {

            // The 30 px band left for the arrow matches the arrow height and the child margins.
            Gravity.TOP -> arrowRect.set(0f, 0f, width.toFloat(), height - 30f)

            Gravity.START -> arrowRect.set(0f, 0f, width - 30f, height.toFloat())

            Gravity.BOTTOM -> arrowRect.set(0f, 30f, width.toFloat(), height.toFloat())

            Gravity.END -> arrowRect.set(30f, 0f, width.toFloat(), height.toFloat())

        }

    }

    /**
     * Leaves room for the arrow beside the added child.
     *
     * @param child Added view.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)

        // ensure space for the arrow
        val lp: FrameLayout.LayoutParams = child.layoutParams as FrameLayout.LayoutParams
        // Margins are fixed when a child is added, so set gravity first. The child's params must
        // be FrameLayout.LayoutParams or the cast throws.
        when (gravity) {

            Gravity.TOP -> lp.setMargins(0, 0, 0, 30)

            Gravity.START -> lp.setMargins(0, 0, 30, 0)

            Gravity.BOTTOM -> lp.setMargins(0, 30, 0, 0)

            Gravity.END -> lp.setMargins(30, 0, 0, 0)

        }

    }

}
