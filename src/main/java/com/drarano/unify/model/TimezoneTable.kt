/*
 * Holds a timezone table under four annotated top-level keys, each a list of timezone items that
 * name their countries; every property defaults to empty.
 */
package com.drarano.unify.model

import com.squareup.moshi.Json

data class TimezoneTable(
    @Json(name = "ALPHA")
    val ALPHA:List<Item> = emptyList(),
    @Json(name = "APPRO")
    val APPRO:List<Item> = emptyList(),
    @Json(name = "NIPCA")
    val NIPCA:List<Item> = emptyList(),
    @Json(name = "HNAP")
    val HNAP:List<Item> = emptyList()
) {
    /**
     * One timezone string and the countries listed under it.
     */
    data class Item(
        @Json(name = "Timezone")
        val timezone:String = "",
        @Json(name = "Country")
        val country:List<Country> = emptyList()
    )

    /**
     * Index stays a string, not a number.
     */
    data class Country(
        @Json(name = "Name")
        val name:String = "",
        @Json(name = "Index")
        val index:String = "")
}
