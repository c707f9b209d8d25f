/*
 * Moshi-annotated settings model made of a pin string plus a list of locations, each with contact
 * fields, a nested address and a list of device strings. The address text and the display phone
 * are computed on each read from stored fields rather than kept as separate values.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class WelbenorSettings(
        @Json(name = "pin")
        val pin: String = "",
        @Json(name = "location")
        val location: List<Location> = listOf()
) {
    data class Location(
            @Json(name = "idx")
            val idx: Int = 0,
            @Json(name = "name")
            val name: String = "Home",
            @Json(name = "firstname")
            val firstName: String = "",
            @Json(name = "lastname")
            val lastName: String = "",
            @Json(name = "phone")
            val phone: String = "",
            @Json(name = "address")
            val address: Address = Address(),
            @Json(name = "devices")
            val devices: List<String> = listOf(),
            @Json(name = "enabled")
            val enabled: Boolean = true
    ) {
        data class Address(
                @Json(name = "line1")
                val line1: String = "",
                @Json(name = "line2")
                val line2: String = "",
                @Json(name = "city")
                val city: String = "",
                @Json(name = "state")
                val state: String = "",
                @Json(name = "zip")
                val zip: String = "",
                @Json(name = "country")
                val country: String = "US"
        ) {
            override fun toString(): String {
                // Line2 and its comma are dropped when empty, and country is never included. For
                // example "5 Elm", "Austin", "TX", "78701" gives "5 Elm, Austin, TX, 78701".
                return "${if (line2.isEmpty()) line1 else "$line1, $line2"}, $city, $state, $zip"
            }
        }

        val displayPhoneNumber: String
            get() {
                // Finds the first '1' at any index. For example "15551234567" gives startIndex 0
                // and the result "(+1) 5551234567".
                val startIndex = phone.indexOf("1")

                return if (startIndex >= 0) {
                    // Replace the first "1" with a formatted country code prefix
                    val endIndex = startIndex + 1
                    "${phone.substring(0, startIndex)}(+1) ${phone.substring(endIndex)}"
                } else {
                    // Phone strings with no '1', including empty ones, come back unchanged.
                    phone
                }
            }
    }
}
