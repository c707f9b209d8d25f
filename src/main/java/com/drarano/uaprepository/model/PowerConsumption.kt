/*
 * Maps dataset keys to Data entries for one solsalix_id and uid; PowerConsumptionFilePath.from
 * parses each key as an integer.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class PowerConsumption(
    @Json(name = "dataset")
    val dataset: Map<String, Data> = mapOf(),
    @Json(name = "solsalix_id")
    val solsalixId: String = "",
    @Json(name = "uid")
    val uid: Int = 0
)
