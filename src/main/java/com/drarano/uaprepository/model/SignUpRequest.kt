/*
 * Holds the sign-up payload; each property is mapped to a snake_case JSON key through Moshi's Json
 * annotation.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json
import android.os.Build

/**
 * If left out, last name is empty, uc_name takes the device's Build.MODEL, and age_claim is true.
 */
data class SignUpRequest(
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String = "",
    @Json(name = "language") val language: String,
    @Json(name = "receive_news") val receive_news: Boolean,
    @Json(name = "uc_id") val uc_id: String,
    @Json(name = "uc_name") val uc_name: String = Build.MODEL,
    @Json(name = "age_claim") val age_claim: Boolean = true,
)
