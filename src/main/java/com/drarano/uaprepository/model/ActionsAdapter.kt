package com.drarano.uaprepository.model

import E7.c_2
import L9.I
import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson
import android.util.Log
import org.json.JSONArray

class ActionsAdapter {
    /**
     * Built once, on first use by fromJson or toJson.
     */
    val moshi: I by lazy {
        val builder = c_2(1)
        I(builder)
    }

    @FromJson
    fun fromJson(value: String?): Notification.Actions? {
        var actions: Notification.Actions? = null
        // Null or empty input returns null without parsing.
        if (value != null && value.length != 0) {
            try {
                // Only the first array element is read. An empty array or malformed JSON is logged
                // and yields null.
                val firstObject = JSONArray(value).getJSONObject(0)
                actions = this.moshi.a(Notification.Actions::class.java).b(firstObject.toString())
            } catch (e: Exception) {
                Log.e("ActionsAdapter", e.toString())
            }
        }
        return actions
    }

    @ToJson
    fun toJson(value: Notification.Actions): String {
        return this.moshi.a(Notification.Actions::class.java).d(value)
    }
}
