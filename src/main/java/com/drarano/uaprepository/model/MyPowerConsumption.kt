/*
 * Flattens a PowerConsumption's keyed datasets into one record per raw sample, each tagged with
 * its source identifiers.
 */
package com.drarano.uaprepository.model

data class MyPowerConsumption(
    val id: String = "",
    val solsalixId: String = "",
    val uid: Int = 0,
    val idx: Int = 0,
    val timestamp: Long = 0,
    val value: Double = 0.0
) {
    companion object {
        fun from(powerConsumption: PowerConsumption): List<MyPowerConsumption> {
            val list = mutableListOf<MyPowerConsumption>()
            powerConsumption.dataset.forEach {
                // Null raw lists are skipped. The id joins solsalixId, uid, the key and the
                // timestamp with no separators. The key must parse as an Int, or toInt throws.
                it.value.raw?.forEach { raw ->
                    list.add(MyPowerConsumption(powerConsumption.solsalixId + powerConsumption.uid + it.key + raw.timestamp, powerConsumption.solsalixId, powerConsumption.uid, it.key.toInt(), raw.timestamp, raw.value))
                }
            }
            return list
        }
    }
}
