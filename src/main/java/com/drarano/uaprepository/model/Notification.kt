package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Every parameter has a default, so an instance builds with no arguments. Missing text fields
 * become empty strings, and timestamp and welbenorAction start at 0. Those two are null only when
 * null is passed explicitly.
 */
data class Notification(@Json(name = "id") val eventId: String = "",
                        @Json(name = "msg") val msg: String = "",
                        @Json(name = "num") val solsaLixID: String = "",
                        @Json(name = "media-url") val pictureData: String? = null,
                        @Json(name = "conditions") val conditions: Notification.Conditions? = null,
                        @Json(name = "actions") val actions: String? = null,
                        @Json(name = "uc_id") val ucId: String? = null,
                        @Json(name = "uc_name") val ucName: String? = null,
                        @Json(name = "2fa_session_id") val sessionId: String? = null,
                        @Json(name = "auth_code") val authCode: String? = null,
                        @Json(name = "time") val timestamp: Long? = 0,
                        @Json(name = "welbenor_action") val welbenorAction: Int? = 0
                        ) {

  /**
   * The fields are var, so a Conditions can change after it is built, and equals and hashCode
   * follow the current values.
   */
  data class Conditions(@Json(name = "uid") var uid: Int = 0,
                        @Json(name = "idx") var idx: Int = 0,
                        @Json(name = "model") var model: String = "")

  data class Actions(@Json(name = "uid") var uid: Int = 0,
                     @Json(name = "idx") var idx: Int = 0,
                     @Json(name = "model") var model: String = "")
}
