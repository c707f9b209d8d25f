/*
 * Serializable holder for a user's tokens, email, ID and password, read from and written to JSON
 * under matching names.
 */
package com.drarano.uaprepository.model.v1

import com.squareup.moshi.Json
import java.io.Serializable

class UserData : Serializable {
    @Json(name = "apiToken")
    var apiToken = ""

    @Json(name = "userToken")
    var userToken = ""

    @Json(name = "email")
    var email = ""

    @Json(name = "userID")
    var userID = ""

    @Json(name = "userPW")
    var userPW = ""

    companion object {
        private const val serialVersionUID = -3366276620447912014L
    }

}
