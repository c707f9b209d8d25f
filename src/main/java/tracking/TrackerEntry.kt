package tracking

/** A tracked barcode's tracker and the number of frames in a row that have missed its barcode. */
class TrackerEntry(val tracker: BarcodeTracker) {
    var missedFrames = 0
}
