/*
 * Moshi adapter turning a JSON-array string into one Notification.Conditions and back, using the
 * shared DefaultConverter moshi for the object mapping itself.
 */
package com.drarano.uaprepository.model


import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson

import android.util.Log

import org.json.JSONArray

class ConditionsAdapter {
    /**
     * Resolved lazily, so DefaultConverter is only read on first use.
     */
    val moshi: Moshi by lazy {
        com.drarano.uaprepository.DefaultConverter.moshi
    }

    // The stored value is a JSON array; only its first element is decoded.
    @FromJson
    fun fromJson(value: String?): Notification.Conditions? {
        value?.let {
            if (value.isNotEmpty()) {
                try {
                    val json = JSONArray(value)
                    val obj = json.getJSONObject(0)
                    return moshi.adapter(Notification.Conditions::class.java).fromJson(obj.toString())
                } catch (e: Exception) {
                    Log.e("ConditionsAdapter", e.toString())
                }
            }
        }
        // Reached for null, empty or unparsable input, including an empty array, where
        // getJSONObject(0) throws.
        return null
    }

    @ToJson
    fun toJson(value: Notification.Conditions): String {
        return moshi.adapter(Notification.Conditions::class.java).toJson(value)
    }
}
