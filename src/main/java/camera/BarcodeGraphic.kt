package camera

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.scanner.ScannedBarcode
import com.drarano.unify.ui.setup.barcode.GraphicOverlay

/** Draws a box around the latest position of one tracked barcode. */
class BarcodeGraphic(private val overlay: GraphicOverlay) {
    var id = 0
    @Volatile
    var barcode: ScannedBarcode? = null
        private set
    private val paint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    fun updateItem(item: ScannedBarcode) {
        barcode = item
        overlay.postInvalidate()
    }

    fun draw(canvas: Canvas) {
        val item = barcode ?: return
        canvas.drawRect(overlay.translate(item.boundingBox), paint)
    }
}
