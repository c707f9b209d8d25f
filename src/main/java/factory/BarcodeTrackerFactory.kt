package factory

import app.scanner.ScannedBarcode
import camera.BarcodeGraphic
import com.drarano.unify.ui.setup.barcode.GraphicOverlay
import tracking.BarcodeTracker

/** Makes the tracker of a newly seen barcode, drawing on overlay and reporting to listener. */
class BarcodeTrackerFactory {
    var overlay: GraphicOverlay? = null
    var listener: BarcodeDetectedListener? = null

    fun create(item: ScannedBarcode): BarcodeTracker? {
        val target = overlay ?: return null
        return BarcodeTracker(target, BarcodeGraphic(target), listener)
    }
}
