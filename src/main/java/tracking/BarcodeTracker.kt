package tracking

import android.os.Handler
import android.os.Looper
import app.scanner.ScannedBarcode
import camera.BarcodeGraphic
import com.drarano.unify.ui.setup.barcode.GraphicOverlay
import factory.BarcodeDetectedListener

/**
 * Follows one barcode: shows its graphic on overlay while it is seen, and tells listener, on the
 * main thread, when it first shows.
 */
class BarcodeTracker(val overlay: GraphicOverlay, val graphic: BarcodeGraphic, private val listener: BarcodeDetectedListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun onNewItem(id: Int, item: ScannedBarcode) {
        graphic.id = id
        mainHandler.post { listener?.onBarcodeDetected(item) }
    }

    fun onUpdate(item: ScannedBarcode) {
        overlay.add(graphic)
        graphic.updateItem(item)
    }

    fun onMissing() = overlay.remove(graphic)

    fun onDone() = overlay.remove(graphic)
}
