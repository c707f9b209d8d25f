package com.drarano.uaprepository.model

import L9.o_2

/**
 * A country with no states defaults to an empty list, never null.
 */
data class WelbenorCountry(
        @o_2(name = "country")
        val country: String = "",
        @o_2(name = "countrycode")
        val countrycode: String = "",
        @o_2(name = "states")
        val states: List<String> = listOf()
)
