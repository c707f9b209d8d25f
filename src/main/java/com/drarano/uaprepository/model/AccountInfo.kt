/*
 * Models an account record as nested Kotlin data classes that Moshi maps to and from JSON, with
 * each @Json annotation naming the wire key. The tree runs from the account to contact info,
 * geofencing, third-party link flags and user settings. User settings lead through widget data to
 * a widget that holds shortcuts and a list of one-tap functions. The classes carry only state,
 * apart from one custom toString on ActionTarget. Every property is a var, so callers can change a
 * parsed instance in place as well as through the generated copy.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class AccountInfo(
    @Json(name = "email")
    var email: String = "",
    @Json(name = "uap_v2_migrated")
    var uap_v2_migrated: Int = 0,
    @Json(name = "tos_agree")
    var tos_agree: Boolean? = null,
    @Json(name = "privacy_policy_agree")
    var privacy_policy_agree: Boolean? = null,
    @Json(name = "age_claim")
    var age_claim: Boolean? = null,
    @Json(name = "first_name")
    var firstName: String? = "",
    @Json(name = "password")
    var password: String? = null,
    @Json(name = "last_name")
    var lastName: String? = "",
    @Json(name = "language")
    var language: String? = "",
    @Json(name = "email_verified")
    var emailVerified: Boolean = false,
    @Json(name = "account_expired")
    var accountExpired: Boolean = false,
    @Json(name = "created_via")
    var createdVia: String? = "",
    @Json(name = "nickname")
    var nickname: String? = "",
    @Json(name = "receive_news")
    var receiveNews: Boolean = false,
    @Json(name = "country")
    var country: String? = "",
    @Json(name = "contact_info")
    var contactInfo: ContactInfo = ContactInfo(),
    @Json(name = "geofencing")
    var geofencing: GeofencingInfo?,
    @Json(name = "uc_id")
    var ucid: String? = "",
    @Json(name = "user_setting")
    var userSetting: UserSetting = UserSetting(),
    @Json(name = "active_schedule")
    var activeSchedule: String = "",
    @Json(name = "active_schedule_list")
    var activeScheduleList: List<String> = listOf(),
    @Json(name = "active_policy")
    var activePolicy: String = "",
    @Json(name = "active_policy_list")
    var activePolicyList: List<String> = listOf(),
    @Json(name = "expired_at")
    var expiredAt: String = "",
    @Json(name = "access_list")
    var accessList: Boolean = false,
    @Json(name = "posix")
    var posix: String = "",
    @Json(name = "temp_unit")
    var tempUnit: String = "",
    @Json(name = "room_types")
    var roomTypes: List<String>? = listOf(),
    @Json(name = "2fa")
    var twoFa: Boolean? = false,
    @Json(name = "thirdparty_pincode")
    var thirdPartyPincode: String? = "",
    @Json(name = "3rdparty_link")
    var thirdParty_link: ThirdPartyLink = ThirdPartyLink()
) {
    // All three location parts default to null, unlike the account's own string fields, which
    // mostly default to an empty string.
    data class ContactInfo(
        @Json(name = "country")
        var country: String? = null,
        @Json(name = "city")
        var city: String? = null,
        @Json(name = "location")
        var location: String? = null
    )
    // The JSON key "long" maps to lng. Only active and size have defaults, so lat and lng must
    // always be passed when building one in code.
    data class GeofencingInfo(
        @Json(name = "active")
        var active: Boolean? = false,
        @Json(name = "size")
        var size: Int? = 2,
        @Json(name = "lat")
        var lat: Double?,
        @Json(name = "long")
        var lng: Double?
    )
    // Both fields are non-null with defaults, so a freshly built account always holds a full,
    // empty settings tree.
    data class UserSetting(
        @Json(name = "widget_data")
        var widgetData: WidgetData = WidgetData(),
        @Json(name = "photo_index")
        var photoIndex: String = ""
    ) {
        /**
         * The wire key is "data" but the property is named widget. This adds one level of nesting
         * between the settings and the widget itself.
         */
        data class WidgetData(
            @Json(name = "data")
            var widget: Widget = Widget()
        ) {
            /**
             * onetapFunction defaults to arrayListOf(), but it is typed as a read-only List.
             */
            data class Widget(
                @Json(name = "shortcut")
                var shortcut: Shortcut = Shortcut(),
                @Json(name = "onetap_function")
                var onetapFunction: List<OnetapFunction> = arrayListOf()
            ) {
                /**
                 * Each entry pairs its automation items with its device actions.
                 * lastExecuteTimestamp is read from the key "lastExecuteTime" and stays null when
                 * no value is set.
                 */
                data class OnetapFunction(
                    @Json(name = "automation")
                    var automation: List<AutomationItem> = listOf(),
                    @Json(name = "name")
                    var name: String = "",
                    @Json(name = "action")
                    var action: List<Action> = listOf(),
                    @Json(name = "isActive")
                    var isActive: Boolean = false,
                    @Json(name = "lastExecuteTime")
                    var lastExecuteTimestamp: Long? = null
                ) {
                    /**
                     * One automation item per entry, keyed by sceneId, with an integer action
                     * code.
                     */
                    data class AutomationItem(
                        @Json(name = "name")
                        var name: String = "",
                        @Json(name = "scene_id")
                        var sceneId: String = "",
                        @Json(name = "action")
                        var action: Int = 0
                    )


                    /**
                     * action is nullable while uid, idx, type and value are plain Ints that
                     * default to 0.
                     */
                    data class Action(
                        @Json(name = "uid")
                        var uid: Int = 0,
                        @Json(name = "mydlinkno")
                        var mydlinkno: String = "",
                        @Json(name = "action")
                        var action: Int? = 0,
                        @Json(name = "idx")
                        var idx: Int = 0,
                        @Json(name = "type")
                        var type: Int = 0,
                        @Json(name = "value")
                        var value: Int = 0
                    )
                }

                /**
                 * automation is a plain string here, while OnetapFunction keeps its automation as
                 * a list of AutomationItem.
                 */
                data class Shortcut(
                    @Json(name = "automation")
                    var automation: String = "",
                    @Json(name = "plug")
                    var plug: Plug = Plug(),
                    @Json(name = "camera")
                    var camera: Camera = Camera(),
                    @Json(name = "one_tap")
                    var oneTap: OneTap = OneTap()
                ) {
                    /**
                     * Plug, OneTap and Camera share the same shape: an integer enable field and a
                     * list of ActionTarget. Because they are separate types, a change to one does
                     * not reach the others.
                     */
                    data class Plug(
                        @Json(name = "enable")
                        var enable: Int = 0,
                        @Json(name = "list")
                        var list: List<ActionTarget> = listOf()
                    )

                    /**
                     * Same fields as Plug and Camera, both defaulting to 0 and an empty list.
                     */
                    data class OneTap(
                        @Json(name = "enable")
                        var enable: Int = 0,
                        @Json(name = "list")
                        var list: List<ActionTarget> = listOf()
                    )

                    /**
                     * Same fields as Plug and OneTap, both defaulting to 0 and an empty list.
                     */
                    data class Camera(
                        @Json(name = "enable")
                        var enable: Int = 0,
                        @Json(name = "list")
                        var list: List<ActionTarget> = listOf()
                    )

                    /**
                     * check and idx are integers, not Booleans. The identifier key here is
                     * "mydlinkid", while Action uses "mydlinkno".
                     */
                    data class ActionTarget(
                        @Json(name = "uid")
                        var uid: Int = 0,
                        @Json(name = "mydlinkid")
                        var mydlinkid: String = "",
                        @Json(name = "check")
                        var check: Int = 0,
                        @Json(name = "idx")
                        var idx: Int = 0
                    ) {
                        /**
                         * Replaces the generated data-class toString. It prints the prefix "X"
                         * with all four fields, for example X(uid=3, mydlinkid=abc, check=1,
                         * idx=0).
                         */
                        override fun toString(): String =
                            "X(uid=$uid, mydlinkid=$mydlinkid, check=$check, idx=$idx)"
                    }
                }
            }
        }
    }
    // Two independent Boolean flags, both false by default. They are read from the nested object
    // under the key "3rdparty_link".
    data class ThirdPartyLink(
        @Json(name = "alexa_smart")
        var alexaSmart: Boolean = false,
        @Json(name = "google_smart")
        var googleSmart: Boolean = false
    )
}
