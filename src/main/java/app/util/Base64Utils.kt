package app.util

import android.util.Base64

/**
 * Base64 of images and encrypted texts that the app exchanges with devices and the cloud: encoding
 * gives one unbroken line, decoding accepts line breaks.
 */
object Base64Utils {
    @JvmStatic fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)

    @JvmStatic fun encode(data: ByteArray): ByteArray = Base64.encode(data, Base64.NO_WRAP)
}
