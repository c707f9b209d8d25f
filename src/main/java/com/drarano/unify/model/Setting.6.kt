package com.drarano.unify.model

class Setting(val devUuid: String) {
    var plug: Plug? = null
    var temperature: Temperature? = null
    var rotate: Rotate? = null
    var timezone: Timezone? = null

    /**
     * Only enableState can change after construction; switch and timer stay fixed.
     */
    data class Plug(val switch: Boolean, val timer: Long? = null, var enableState: Boolean? = null)
    data class Switch(val switch: Boolean)
    data class Timezone(val zone:String,val index:String,val country:String)
    data class Rotate(val switch: Boolean)
    data class StatusLed(val switch: Boolean)
    data class PrivacyMode(val switch: Boolean)
    data class AntiFlicker(val switch: Switch = Switch.Auto) {
        /**
         * Declared inside AntiFlicker, this enum shadows Setting.Switch, so the default
         * Switch.Auto resolves here, not to the Boolean wrapper.
         */
        enum class Switch(val value: Int) {
            Auto(0),
            Hz50(1),
            Hz60(2)
        }
    }

    data class ApClientWifi(
        val mode: Int = -1,
        val ssid: String,
        val encryption: Encryption? = null,
        val passphrase: String? = null,
        val auth: Auth? = null,
        val enable: Boolean? = false
    ) {
        enum class Auth(val value: Int) {
            NONE(0),
            WEP_OPEN(1),
            WEP_SHARE(2),
            WPA_PSK(3),
            WPA2_PSK(4),
            WPA_OR_WPA2(5),
            WPA3_SAE(6),
            WPA_OR_WPA2_OR_WPA3(7)
        }

        /**
         * Here NONE is 5 while Auth.NONE is 0, so raw values of the two enums are not
         * interchangeable.
         */
        enum class Encryption(val value: Int) {
            WEP64(0),
            WEP128(1),
            AES(2),
            TKIP(3),
            TKIP_OR_AES(4),
            NONE(5)
        }
    }

    data class FishEye(val mode: Mode = Mode.VM_NOT_SUPPORT) {
        companion object {
            // Maps a raw mode value to its FishEye mode; unknown values are not supported.
            fun from(mode: Int): FishEye =
                when (mode) {
                    Mode.VM_1O.value -> FishEye(Mode.VM_1O)
                    Mode.VM_1R.value -> FishEye(Mode.VM_1R)
                    Mode.VM_2P.value -> FishEye(Mode.VM_2P)
                    Mode.VM_1O3R.value -> FishEye(Mode.VM_1O3R)
                    Mode.VM_4R.value -> FishEye(Mode.VM_4R)
                    Mode.VM_1P2R.value -> FishEye(Mode.VM_1P2R)
                    else -> FishEye(Mode.VM_NOT_SUPPORT)
                }
        }

        enum class Mode(val value: Int) {
            VM_1O(1),
            VM_1R(2),
            VM_2P(3),
            VM_1O3R(4),
            VM_4R(5),
            VM_1P2R(6),
            /**
             * Value 10 leaves a gap after 6; from() also gives this mode for 0, negatives and 7
             * upward.
             */
            VM_NOT_SUPPORT(10)
        }
    }

    data class MountType(val type: Type) {
        enum class Type(val value: Int) {
            Wall(1),
            Desktop(2)
        }
    }

    data class LanraRa(val switch: Boolean, val sensitivity: Int)

    data class Temperature(val switch: Boolean)

    //Wireless
    data class Device(
        val devUuid: String,
        val devName: String,
        val category: Int,
        val main: String?,
        val type: String?,
        val model: String?,
        val firmwareVersion: String?
    )
}
