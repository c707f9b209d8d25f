package processor

import android.util.SparseArray
import app.scanner.ScannedBarcode
import factory.BarcodeTrackerFactory
import tracking.TrackerEntry

/**
 * Gives each barcode id its own tracker, made by factory when the id first shows. A tracker whose
 * barcode stays missing for more than maxGapFrames frames is done and dropped.
 */
class TrackerProcessor {
    /** TrackerEntry values by barcode id. */
    var trackers: SparseArray<Any> = SparseArray()
    var maxGapFrames = 3
    var factory: BarcodeTrackerFactory? = null

    fun receiveDetections(items: SparseArray<ScannedBarcode>) {
        for (i in 0 until items.size()) {
            val id = items.keyAt(i)
            val item = items.valueAt(i)
            var entry = trackers.get(id) as TrackerEntry?
            if (entry == null) {
                val tracker = factory?.create(item) ?: continue
                entry = TrackerEntry(tracker)
                trackers.put(id, entry)
                tracker.onNewItem(id, item)
            }
            entry.missedFrames = 0
            entry.tracker.onUpdate(item)
        }
        for (i in trackers.size() - 1 downTo 0) {
            if (items.indexOfKey(trackers.keyAt(i)) >= 0) continue
            val entry = trackers.valueAt(i) as TrackerEntry
            entry.missedFrames++
            if (entry.missedFrames > maxGapFrames) {
                entry.tracker.onDone()
                trackers.removeAt(i)
            } else {
                entry.tracker.onMissing()
            }
        }
    }

    fun release() {
        for (i in 0 until trackers.size()) (trackers.valueAt(i) as TrackerEntry).tracker.onDone()
        trackers.clear()
    }
}
