package com.drarano.uaprepository.model

import L9.o_2

/**
 * Dataset keys must be numeric, because PowerConsumptionFilePath.from calls toInt on each.
 */
data class PowerConsumption(
    @o_2(name = "dataset")
    val dataset: Map<String, Data> = mapOf(),
    @o_2(name = "solsalix_id")
    val solsalixId: String = "",
    @o_2(name = "uid")
    val uid: Int = 0
)
