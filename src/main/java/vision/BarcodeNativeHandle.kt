package vision

import android.content.Context
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader

/**
 * Makes the barcode reader once, for the formats of options. getHandle returns null while no reader
 * could be made: no context yet, or no format set that the reader knows.
 */
class BarcodeNativeHandle {
    var lock: Any = Any()
    var loaded = false
    var failed = false
    var context: Context? = null
    var moduleName: String? = null
    var featureName: String? = null
    var options: BarcodeOptions? = null
    private var reader: MultiFormatReader? = null

    fun getHandle(): MultiFormatReader? {
        synchronized(lock) {
            if (!loaded && !failed) {
                val formats = options?.readerFormats().orEmpty()
                if (context == null || formats.isEmpty()) {
                    failed = true
                } else {
                    val created = MultiFormatReader()
                    created.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true))
                    reader = created
                    loaded = true
                }
            }
            return reader
        }
    }
}
