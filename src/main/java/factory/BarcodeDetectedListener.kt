package factory

import app.scanner.ScannedBarcode

/** Told, on the main thread, of each barcode that comes into the camera's view. */
interface BarcodeDetectedListener {
    fun onBarcodeDetected(barcode: ScannedBarcode)
}
