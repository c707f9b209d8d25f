package com.drarano.unify.model

import L9.o_2

/**
 * Every field has an empty default, so a table built without arguments holds empty lists and
 * strings, never null.
 */
data class TimezoneTable(
    @field:o_2(name = "ALPHA")
    val ALPHA:List<Item> = emptyList(),
    @field:o_2(name = "APPRO")
    val APPRO:List<Item> = emptyList(),
    @field:o_2(name = "NIPCA")
    val NIPCA:List<Item> = emptyList(),
    @field:o_2(name = "HNAP")
    val HNAP:List<Item> = emptyList()
) {
    data class Item(
        @field:o_2(name = "Timezone")
        val timezone:String = "",
        @field:o_2(name = "Country")
        val country:List<Country> = emptyList()
    )

    data class Country(
        @field:o_2(name = "Name")
        val name:String = "",
        @field:o_2(name = "Index")
        val index:String = "")
}
