/*
 * Stores Serializable values in SharedPreferences as Base64 text of their Java serialization,
 * under the MD5 hex of the key, and reads them back with a default.
 */
package com.drarano.uaprepository.utils

import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

operator fun <V> SharedPreferences.get(key: String, default: V): V = run {
    val string = getString(key.toMD5(), null)
    // A missing key or a value that fails to decode yields default; the cast to V is unchecked, so
    // a wrong type surfaces only where the result is used.
    string?.toObject<V>() ?: default
}

fun <V : Serializable> SharedPreferences.Editor.put(key: String, value: V): SharedPreferences.Editor = putString(key.toMD5(), value.toBase64String())

private fun Any.toBase64String(): String {
    val obj = ByteArrayOutputStream()
    return ObjectOutputStream(obj).let {
        it.writeObject(this)
        Base64.encodeToString(obj.toByteArray(), 0)
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> String.toObject(): T? = try {
    val byteArrayInputStream = ByteArrayInputStream(Base64.decode(this, 0))
    ObjectInputStream(byteArrayInputStream).let {
        it.readObject() as T
    }
} catch (e: Exception) {
    null
}
