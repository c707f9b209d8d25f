package com.drarano.uaprepository.model

import json.SerializedName
import android.os.Build

/**
 * Serialized names set the JSON keys. uc_name defaults to this device's Build.MODEL, read at
 * construction; age_claim defaults to true and lastName to empty.
 */
data class SignUpRequest(
    @field:SerializedName(name = "email") val email: String,
    @field:SerializedName(name = "password") val password: String,
    @field:SerializedName(name = "first_name") val firstName: String,
    @field:SerializedName(name = "last_name") val lastName: String = "",
    @field:SerializedName(name = "language") val language: String,
    @field:SerializedName(name = "receive_news") val receive_news: Boolean,
    @field:SerializedName(name = "uc_id") val uc_id: String,
    @field:SerializedName(name = "uc_name") val uc_name: String = Build.MODEL,
    @field:SerializedName(name = "age_claim") val age_claim: Boolean = true,
)
