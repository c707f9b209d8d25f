package app.scanner

import android.graphics.RectF

/** One barcode read from a camera frame: its text and its box in frame pixels. */
class ScannedBarcode(val rawValue: String, val boundingBox: RectF)
