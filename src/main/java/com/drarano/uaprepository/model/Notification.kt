package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every parameter has a default, so an instance builds with no arguments. Missing text fields
 * become empty strings, and timestamp and welbenorAction start at 0. Those two are null only when
 * null is passed explicitly.
 */
data class Notification(@o_2(name = "id") val eventId: String = "",
                        @o_2(name = "msg") val msg: String = "",
                        @o_2(name = "num") val solsaLixID: String = "",
                        @o_2(name = "media-url") val pictureData: String? = null,
                        @o_2(name = "conditions") val conditions: Notification.Conditions? = null,
                        @o_2(name = "actions") val actions: String? = null,
                        @o_2(name = "uc_id") val ucId: String? = null,
                        @o_2(name = "uc_name") val ucName: String? = null,
                        @o_2(name = "2fa_session_id") val sessionId: String? = null,
                        @o_2(name = "auth_code") val authCode: String? = null,
                        @o_2(name = "time") val timestamp: Long? = 0,
                        @o_2(name = "welbenor_action") val welbenorAction: Int? = 0
                        ) {

  /**
   * The fields are var, so a Conditions can change after it is built, and equals and hashCode
   * follow the current values.
   */
  data class Conditions(@o_2(name = "uid") var uid: Int = 0,
                        @o_2(name = "idx") var idx: Int = 0,
                        @o_2(name = "model") var model: String = "")

  data class Actions(@o_2(name = "uid") var uid: Int = 0,
                     @o_2(name = "idx") var idx: Int = 0,
                     @o_2(name = "model") var model: String = "")
}
