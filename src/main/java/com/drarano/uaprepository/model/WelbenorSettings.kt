package com.drarano.uaprepository.model

import L9.o_2

data class WelbenorSettings(
        @o_2(name = "pin")
        val pin: String = "",
        @o_2(name = "location")
        val location: List<Location> = listOf()
) {
    /**
     * A new location defaults to the name "Home" and starts enabled.
     */
    data class Location(
            @o_2(name = "idx")
            val idx: Int = 0,
            @o_2(name = "name")
            val name: String = "Home",
            @o_2(name = "firstname")
            val firstName: String = "",
            @o_2(name = "lastname")
            val lastName: String = "",
            @o_2(name = "phone")
            val phone: String = "",
            @o_2(name = "address")
            val address: Address = Address(),
            @o_2(name = "devices")
            val devices: List<String> = listOf(),
            @o_2(name = "enabled")
            val enabled: Boolean = true
    ) {
        data class Address(
                @o_2(name = "line1")
                val line1: String = "",
                @o_2(name = "line2")
                val line2: String = "",
                @o_2(name = "city")
                val city: String = "",
                @o_2(name = "state")
                val state: String = "",
                @o_2(name = "zip")
                val zip: String = "",
                @o_2(name = "country")
                val country: String = "US"
        ) {
            /**
             * Country is never included, and line2 is dropped when empty, e.g. "L1, C, S, Z".
             */
            override fun toString(): String {
                return "${if (line2.isEmpty()) line1 else "$line1, $line2"}, $city, $state, $zip"
            }
        }

        val displayPhoneNumber: String
            get() {
                // indexOf finds the first "1" anywhere in the string, not only a leading one.
                val startIndex = phone.indexOf("1")

                // Example: "15551234567" becomes "(+1) 5551234567".
                return if (startIndex >= 0) {
                    // Replace the first "1" with a formatted country code prefix
                    val endIndex = startIndex + 1
                    "${phone.substring(0, startIndex)}(+1) ${phone.substring(endIndex)}"
                } else {
                    // A number containing no "1" is shown exactly as stored.
                    phone
                }
            }
    }
}
