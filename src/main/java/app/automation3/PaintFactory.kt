/*
 * Supplies Paint objects through a no-argument function whose kind is fixed at construction, and
 * the companion holds one factory per kind. Kinds 2 to 4 build a new Paint on every call, while
 * kinds 0 and 1 return Unit.
 */
package app.automation3

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

class PaintFactory(val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return Unit
            }
            1 -> {
                return Unit
            }
            2 -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.WHITE
                paint.strokeWidth = 10f
                paint.style = Paint.Style.STROKE
                paint.isAntiAlias = true
                paint.isDither = true
                return paint
            }
            3 -> {
                val paint = Paint()
                // A null xfermode gives ordinary source-over drawing.
                paint.xfermode = null
                return paint
            }
            else -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = Color.WHITE
                paint.style = Paint.Style.FILL
                // DST_OUT keeps the destination only where the source is transparent, so filling
                // with this opaque paint erases whatever lies beneath it.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                return paint
            }
        }
    }

    companion object {
        val noOpFirst = PaintFactory(0)
        val noOpSecond = PaintFactory(1)
        val strokePaint= PaintFactory(2)
        val plainPaint= PaintFactory(3)
        val clearPaint= PaintFactory(4)
    }
}
