/*
 * Moshi-annotated country record holding a name, a code and a list of state strings, all
 * defaulting to empty.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class WelbenorCountry(
        @Json(name = "country")
        val country: String = "",
        @Json(name = "countrycode")
        val countrycode: String = "",
        @Json(name = "states")
        val states: List<String> = listOf()
)
