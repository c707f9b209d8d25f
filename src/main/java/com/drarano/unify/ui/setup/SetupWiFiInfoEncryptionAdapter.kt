/*
 * Moshi adapter methods that convert the JSON string codes "0" to "5" into EncryptionType values
 * and back, one code per value.
 */
package com.drarano.unify.ui.setup

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import app.setup3.EncryptionType

class SetupWiFiInfoEncryptionAdapter {
    /**
     * Null or any unlisted code reads as None, so "9" comes back out of toJson as "5".
     */
    @FromJson
    fun fromJson(value: String?): EncryptionType = when (value) {
        "0" -> EncryptionType.WEP64bit
        "1" -> EncryptionType.WEP128bit
        "2" -> EncryptionType.TKIP
        "3" -> EncryptionType.AES
        "4" -> EncryptionType.TKIPAES_AUTO
        "5" -> EncryptionType.None
        else -> EncryptionType.None
    }

    @ToJson
    fun toJson(value: EncryptionType): String? = when (value) {
        EncryptionType.WEP64bit -> "0"
        EncryptionType.WEP128bit -> "1"
        EncryptionType.TKIP -> "2"
        EncryptionType.AES -> "3"
        EncryptionType.TKIPAES_AUTO -> "4"
        EncryptionType.None -> "5"
    }
}
