package com.drarano.uaprepository.model

import L9.o_2

/**
 * geofencing has no default, so every construction must pass it explicitly, even if only as null.
 * All other parameters can be omitted.
 */
data class AccountInfo(
    @o_2(name = "email")
    var email: String = "",
    @o_2(name = "uap_v2_migrated")
    var uap_v2_migrated: Int = 0,
    @o_2(name = "tos_agree")
    var tos_agree: Boolean? = null,
    @o_2(name = "privacy_policy_agree")
    var privacy_policy_agree: Boolean? = null,
    @o_2(name = "age_claim")
    var age_claim: Boolean? = null,
    @o_2(name = "first_name")
    var firstName: String? = "",
    @o_2(name = "password")
    var password: String? = null,
    @o_2(name = "last_name")
    var lastName: String? = "",
    @o_2(name = "language")
    var language: String? = "",
    @o_2(name = "email_verified")
    var emailVerified: Boolean = false,
    @o_2(name = "account_expired")
    var accountExpired: Boolean = false,
    @o_2(name = "created_via")
    var createdVia: String? = "",
    @o_2(name = "nickname")
    var nickname: String? = "",
    @o_2(name = "receive_news")
    var receiveNews: Boolean = false,
    @o_2(name = "country")
    var country: String? = "",
    @o_2(name = "contact_info")
    var contactInfo: ContactInfo = ContactInfo(),
    @o_2(name = "geofencing")
    var geofencing: GeofencingInfo?,
    @o_2(name = "uc_id")
    var ucid: String? = "",
    @o_2(name = "user_setting")
    var userSetting: UserSetting = UserSetting(),
    @o_2(name = "active_schedule")
    var activeSchedule: String = "",
    @o_2(name = "active_schedule_list")
    var activeScheduleList: List<String> = listOf(),
    @o_2(name = "active_policy")
    var activePolicy: String = "",
    @o_2(name = "active_policy_list")
    var activePolicyList: List<String> = listOf(),
    @o_2(name = "expired_at")
    var expiredAt: String = "",
    @o_2(name = "access_list")
    var accessList: Boolean = false,
    @o_2(name = "posix")
    var posix: String = "",
    @o_2(name = "temp_unit")
    var tempUnit: String = "",
    @o_2(name = "room_types")
    var roomTypes: List<String>? = listOf(),
    @o_2(name = "2fa")
    var twoFa: Boolean? = false,
    @o_2(name = "thirdparty_pincode")
    var thirdPartyPincode: String? = "",
    @o_2(name = "3rdparty_link")
    var thirdParty_link: ThirdPartyLink = ThirdPartyLink()
) {
    data class ContactInfo(
        @o_2(name = "country")
        var country: String? = null,
        @o_2(name = "city")
        var city: String? = null,
        @o_2(name = "location")
        var location: String? = null
    )
    // lat and lng have no defaults and must always be supplied, even if null. active and size fall
    // back to false and 2.
    data class GeofencingInfo(
        @o_2(name = "active")
        var active: Boolean? = false,
        @o_2(name = "size")
        var size: Int? = 2,
        @o_2(name = "lat")
        var lat: Double?,
        @o_2(name = "long")
        var lng: Double?
    )
    data class UserSetting(
        @o_2(name = "widget_data")
        var widgetData: WidgetData = WidgetData(),
        @o_2(name = "photo_index")
        var photoIndex: String = ""
    ) {
        data class WidgetData(
            @o_2(name = "data")
            var widget: Widget = Widget()
        ) {
            /**
             * The default is a mutable ArrayList exposed as List. The other list defaults use
             * listOf().
             */
            data class Widget(
                @o_2(name = "shortcut")
                var shortcut: Shortcut = Shortcut(),
                @o_2(name = "onetap_function")
                var onetapFunction: List<OnetapFunction> = arrayListOf()
            ) {
                data class OnetapFunction(
                    @o_2(name = "automation")
                    var automation: List<AutomationItem> = listOf(),
                    @o_2(name = "name")
                    var name: String = "",
                    @o_2(name = "action")
                    var action: List<Action> = listOf(),
                    @o_2(name = "isActive")
                    var isActive: Boolean = false,
                    @o_2(name = "lastExecuteTime")
                    var lastExecuteTimestamp: Long? = null
                ) {
                    data class AutomationItem(
                        @o_2(name = "name")
                        var name: String = "",
                        @o_2(name = "scene_id")
                        var sceneId: String = "",
                        @o_2(name = "action")
                        var action: Int = 0
                    )


                    data class Action(
                        @o_2(name = "uid")
                        var uid: Int = 0,
                        @o_2(name = "mydlinkno")
                        var mydlinkno: String = "",
                        @o_2(name = "action")
                        var action: Int? = 0,
                        @o_2(name = "idx")
                        var idx: Int = 0,
                        @o_2(name = "type")
                        var type: Int = 0,
                        @o_2(name = "value")
                        var value: Int = 0
                    )
                }

                /**
                 * Plug, Camera and OneTap have the same shape but are separate types, so one can't
                 * be assigned where another is expected. Their enable flags are Int, not Boolean.
                 */
                data class Shortcut(
                    @o_2(name = "automation")
                    var automation: String = "",
                    @o_2(name = "plug")
                    var plug: Plug = Plug(),
                    @o_2(name = "camera")
                    var camera: Camera = Camera(),
                    @o_2(name = "one_tap")
                    var oneTap: OneTap = OneTap()
                ) {
                    data class Plug(
                        @o_2(name = "enable")
                        var enable: Int = 0,
                        @o_2(name = "list")
                        var list: List<ActionTarget> = listOf()
                    )

                    data class OneTap(
                        @o_2(name = "enable")
                        var enable: Int = 0,
                        @o_2(name = "list")
                        var list: List<ActionTarget> = listOf()
                    )

                    data class Camera(
                        @o_2(name = "enable")
                        var enable: Int = 0,
                        @o_2(name = "list")
                        var list: List<ActionTarget> = listOf()
                    )

                    /**
                     * Every property is a var, and equals/hashCode use all four. Changing one
                     * after storing the object in a hashed collection stops it being found there.
                     */
                    data class ActionTarget(
                        @o_2(name = "uid")
                        var uid: Int = 0,
                        @o_2(name = "mydlinkid")
                        var mydlinkid: String = "",
                        @o_2(name = "check")
                        var check: Int = 0,
                        @o_2(name = "idx")
                        var idx: Int = 0
                    ) {
                        /**
                         * Replaces the generated toString, so output begins with "X(" rather than
                         * the class name.
                         */
                        override fun toString(): String =
                            "X(uid=$uid, mydlinkid=$mydlinkid, check=$check, idx=$idx)"
                    }
                }
            }
        }
    }
    data class ThirdPartyLink(
        @o_2(name = "alexa_smart")
        var alexaSmart: Boolean = false,
        @o_2(name = "google_smart")
        var googleSmart: Boolean = false
    )
}
