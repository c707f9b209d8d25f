/*
 * String helpers for Base64, lossless byte and string conversion through ISO-8859-1, MD5 hex
 * hashing, and UTF-8 URL encoding and decoding.
 */
package com.drarano.uaprepository.utils

import android.util.Base64
import java.math.BigInteger
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

//base64解密
fun String.base64Decode(): String {
    val bytes = toByteArray(Charsets.UTF_8)
    return String(Base64.decode(bytes, Base64.DEFAULT))
}

//base64加密
fun String.base64Encode(): ByteArray {
    val bytes = toByteArray(Charsets.UTF_8)
    // Base64.DEFAULT wraps long output and appends a trailing newline.
    return Base64.encode(bytes, Base64.DEFAULT)
}

/**
 * 转换成字节数组(ISO_8859_1方式)
 */
val String.toPreservedByteArray: ByteArray
    get() = toByteArray(Charsets.ISO_8859_1)

/**
 * 转回字符串(ISO_8859_1方式)
 */
val ByteArray.toPreservedString: String
    get() = String(this, Charsets.ISO_8859_1)

fun String.toMD5(): String {
    var digest: MessageDigest? = null
    try {
        digest = MessageDigest.getInstance("MD5")
    } catch (e: NoSuchAlgorithmException) {
        println("Exception while encrypting to md5")
        e.printStackTrace()
    }
    // If MD5 is unavailable, digest stays null and this throws NullPointerException.
    digest!!.update(this.toByteArray(Charsets.UTF_8))
    // BigInteger drops leading zero hex digits, so a digest starting with byte 0x0f prints as 31
    // characters until padded below.
    var md5: String = BigInteger(1, digest.digest()).toString(16)
    // Now we need to zero pad it if you actually want the full 32 chars.
    while (md5.length < 32) {
        md5 = "0$md5"
    }
    return md5
}


/**
 * URLEncode
 */
fun String.urlEncode(): String {
    var encoded = this
    try {
        encoded = URLEncoder.encode(encoded, "utf-8")
        // 其它字符的映射关系
        encoded = encoded.replace("+", "%20")
        encoded = encoded.replace("*", "%2A")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return encoded
}

/**
 * URLDecode
 */
fun String.urlDecode(): String {
    var decoded = this
    try {
        // Also turns + into a space; malformed input such as %zz throws, and the input is returned
        // unchanged.
        decoded = URLDecoder.decode(decoded, "utf-8")
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return decoded
}
