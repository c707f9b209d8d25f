package app.auth2

import android.os.Bundle

/**
 * Small builders shared by the screens: the argument bundles that name a device, the mDNS record
 * types of discovery, and the toString texts of data classes.
 */
object BundleUtils {
    /** Arguments with one text and one number, e.g. ("key_mac", uid, mac, "key_uid"): key_mac = mac, key_uid = uid. */
    @JvmStatic
    fun createBundle(textKey: String, number: Int, text: String?, numberKey: String): Bundle = Bundle().apply {
        putString(textKey, text)
        putInt(numberKey, number)
    }

    /** mDNS record types as discovery numbers them (1 A ... 10 ANY). */
    private val dnsTypeNames = arrayOf("A", "NS", "CNAME", "PTR", "HINFO", "MX", "TXT", "AAAA", "SRV", "ANY")

    /** The DNS wire codes of those types (RFC 1035, 3596, 2782). */
    private val dnsTypeCodes = intArrayOf(1, 2, 5, 12, 13, 15, 16, 28, 33, 255)

    @JvmStatic fun typeName(type: Int): String = dnsTypeNames[type - 1]

    @JvmStatic fun typeCode(type: Int): Int = dnsTypeCodes[type - 1]

    @JvmStatic
    fun buildString(builder: StringBuilder, value: Long, suffix: String?): String = builder.append(value).append(suffix).toString()
}
