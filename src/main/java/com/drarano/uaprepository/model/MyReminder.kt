/*
 * Holds a reminder's location, radius and message, serialized by Gson under the listed JSON names.
 */
package com.drarano.uaprepository.model

import com.google.gson.annotations.SerializedName
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

/**
 * Each instance gets a fresh random UUID id unless one is passed in.
 */
data class MyReminder(

    @SerializedName("id")
    val id: String = UUID.randomUUID().toString(),

    @SerializedName("latLng")
    var latLng: LatLng?,

    @SerializedName("radius")
    var radius: Double?,

    @SerializedName("message")
    var message: String?


)
