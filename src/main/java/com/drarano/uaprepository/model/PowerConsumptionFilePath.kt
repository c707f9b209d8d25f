/*
 * Flattens a PowerConsumption into one row per file, and each row keeps its owner ids and its
 * dataset index.
 */
package com.drarano.uaprepository.model

data class PowerConsumptionFilePath(
    val id: String = "",
    val solsalixId: String = "",
    val uid: Int = 0,
    val idx: Int = 0,
    val filePath: String = ""
) {
    companion object {
        /**
         * An empty dataset or an empty files list contributes no rows, and a key that is not
         * numeric makes toInt throw NumberFormatException.
         */
        fun from(powerConsumption: PowerConsumption): List<PowerConsumptionFilePath> {
            return powerConsumption.dataset.flatMap { entry ->
                entry.value.files.map {
                    // The id joins solsalixId, uid, key and file with no separator, so "ab", 7,
                    // "3", "f.csv" gives "ab73f.csv".
                    PowerConsumptionFilePath(
                        "${powerConsumption.solsalixId}${powerConsumption.uid}${entry.key}$it",
                        powerConsumption.solsalixId,
                        powerConsumption.uid,
                        entry.key.toInt(),
                        it
                    )
                }
            }.toList()
        }
    }
}
