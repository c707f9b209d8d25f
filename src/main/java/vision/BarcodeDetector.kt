package vision

import android.graphics.RectF
import android.util.SparseArray
import app.scanner.ScannedBarcode
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import processor.TrackerProcessor

/**
 * Reads the barcodes of camera frames with the reader of handle and hands each frame's barcodes to
 * processor. A barcode's id is its text's hash, so the same code keeps its id from frame to frame.
 */
class BarcodeDetector(private val handle: BarcodeNativeHandle) {
    val processorLock = Any()
    var processor: TrackerProcessor? = null

    /** data is one NV21 frame of width x height pixels. */
    fun receiveFrame(data: ByteArray, width: Int, height: Int) {
        val found = detect(data, width, height)
        synchronized(processorLock) {
            processor?.receiveDetections(found)
        }
    }

    fun detect(data: ByteArray, width: Int, height: Int): SparseArray<ScannedBarcode> {
        val found = SparseArray<ScannedBarcode>()
        val reader = handle.getHandle() ?: return found
        val bitmap = BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))
        try {
            val result = reader.decodeWithState(bitmap)
            val box = RectF()
            result.resultPoints?.filterNotNull()?.forEachIndexed { i, point ->
                if (i == 0) box.set(point.x, point.y, point.x, point.y) else box.union(point.x, point.y)
            }
            found.put(result.text.hashCode(), ScannedBarcode(result.text, box))
        } catch (e: ReaderException) {
            // no barcode in this frame
        } finally {
            reader.reset()
        }
        return found
    }

    fun release() {
        synchronized(processorLock) {
            processor?.release()
            processor = null
        }
    }
}
