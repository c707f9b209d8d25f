/*
 * Moshi adapter that stores Notification.Actions as a JSON string, using the shared Moshi
 * instance, which is fetched lazily. Reading parses the string as a JSON array and decodes only
 * its first object. Writing encodes the single value. Null or empty input yields null, and any
 * parse failure is logged and also yields null.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson
import android.util.Log
import org.json.JSONArray

class ActionsAdapter {
    val moshi: Moshi by lazy {
        com.drarano.uaprepository.DefaultConverter.moshi
    }

    @FromJson
    fun fromJson(value: String?): Notification.Actions? {
        var actions: Notification.Actions? = null
        if (value != null && value.length != 0) {
            try {
                val firstObject = JSONArray(value).getJSONObject(0)
                actions = this.moshi.adapter(Notification.Actions::class.java).fromJson(firstObject.toString())
            } catch (e: Exception) {
                Log.e("ActionsAdapter", e.toString())
            }
        }
        return actions
    }

    @ToJson
    fun toJson(value: Notification.Actions): String {
        return this.moshi.adapter(Notification.Actions::class.java).toJson(value)
    }
}
