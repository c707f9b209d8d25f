package com.drarano.uaprepository.model

import S8.b_2
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

/**
 * Each new instance gets a random UUID id unless one is passed.
 */
data class MyReminder(

    @b_2("id")
    val id: String = UUID.randomUUID().toString(),

    @b_2("latLng")
    var latLng: LatLng?,

    @b_2("radius")
    var radius: Double?,

    @b_2("message")
    var message: String?


)
