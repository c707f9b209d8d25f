/*
 * Models device settings as plain data. Setting gathers one optional value per feature (plug,
 * Wi-Fi client, motion and night vision, storage, pan-tilt-zoom, detection zones, recording and
 * more), and null means the value has not been set. Nested types describe each feature. Most
 * nested enums carry a raw Int in value that can differ from the ordinal, so any conversion from
 * or to numbers has to go through value; FishEye.from and VideoProfile.videoCodec do that lookup
 * for their types. The detection-zone types share the Iva base, whose companion turns maps of
 * "x,y" strings into Zone lists.
 */
package com.drarano.unify.model

import android.graphics.Point
import androidx.annotation.StringRes
import app.device2.SettingType
import com.drarano.unify.R

/**
 * Every constructor field is a var defaulting to null, except isPanoramaScanning, which defaults
 * to false, so a Setting can be built empty and filled in field by field. Only equals is
 * overridden, so hashCode stays generated from these same constructor fields. Because they are
 * mutable, changing a field of a Setting held in a hash set or used as a map key changes its hash.
 */
data class Setting(
    var plug: Plug?                   = null,
    var apClientWifi: ApClientWifi?   = null,
    var cameraEnable: Boolean?        = null,
    var motionMask: Motion?           = null,
    var nightVision: NightVision?     = null,
    var mic: Mic?                     = null,
    var alarm: Alarm?                 = null,
    var sdCard: SDCard?               = null,
    var hardDiskDrive: HardDiskDrive? = null,
    var speaker: Speaker?             = null,
    var ptzPreset: PtzPreset?         = null,
    var ptzRange: PtzRange?           = null,
    var panorama: Panorama?           = null,
    var ptz: Ptz?                     = null,
    var antiFlicker: AntiFlicker?     = null,
    var statusLed: StatusLed?         = null,
    var lanraRa: LanraRa? = null,
    var temperature: Temperature?     = null,
    var fishEye: FishEye?             = null,
    var mountType: MountType?         = null,
    var rotate: Rotate?               = null,
    var timezone: Timezone?           = null,
    var autoHome: AutoHome?           = null,
    var colorNightVision: ColorNightVision? = null,
    var spotlight: Spotlight?         = null,
    var ivaMotionZone: List<IvaMotionZone>?           = null,
    var ivaVirtualBorder: List<IvaVirtualBorder>?     = null,
    var ivaElectricFence: List<IvaElectricFence>?     = null,
    var bravoBex: BravoBex ?            = null,
    var zalreTec: List<ZalreTec>?            = null,
    var isAutoTrackingEnable: Boolean?                = null,
    var videoProfiles: List<VideoProfile>?            = null,
    var isPanoramaScanning: Boolean                   = false,
    var autoFirmwareUpdateRemind: Int?                = null,
    var autoFirmwareUpdateTime: String?               = null,
    var autoFirmwareUpdateEnable: Boolean?            = null,
    var powerUsageLimit: PowerUsageLimit?             = null,
    var streamQuality: UiDevice.StreamQuality?        = null,
    var ContinueRecording: ContinueRecordingType?     = null,
    var isCheckingAround: Boolean?                    = null,
    var isOnvifEnable: Boolean?                       = null,
    var skeletonLiveEnable: Boolean?                  = null,
    var skeletonRecordEnable: Boolean?                = null,
    var healthThreshold: HealthThreshold?             = null,
    var ivaQuavoLix: List<IvaQuavoLix>?         = null,
) {
    /** The continuous-recording mode under the name the automation and playback screens read. */
    val continueRecording: ContinueRecordingType?
        @JvmName("continueRecordingMode") get() = ContinueRecording

    data class AutoHome(
        val enable: Boolean
    )


    data class Mic(
        val switch: Boolean
    )


    data class Speaker(
        val volume: Int
    )


    // value is the numeric recording mode (0 event-based, 1 continuous) and stringResId the label
    // for it. The constant ContinueRecording is reached as
    // ContinueRecordingType.ContinueRecording, apart from Setting's field of the same name.
    enum class ContinueRecordingType(val value: Int, val stringResId: Int) {
        Event(0, R.string.event_based),
        ContinueRecording(1, R.string.continuous_recording)
    }


    // Compares every constructor field with ==, which means structural equality for the nested
    // data classes and lists. The && chain stops testing at the first mismatch. The bands
    // property, declared in the class body, takes no part, just as it takes no part in the
    // generated hashCode.
    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other is Setting) {
            // Two nulls compare equal here and in every later step, so two freshly built empty
            // Settings are equal.
            var equals = this.plug == other.plug
            equals = equals && this.apClientWifi == other.apClientWifi
            equals = equals && this.cameraEnable == other.cameraEnable
            equals = equals && this.motionMask == other.motionMask
            equals = equals && this.nightVision == other.nightVision
            equals = equals && this.mic == other.mic
            equals = equals && this.alarm == other.alarm
            equals = equals && this.sdCard == other.sdCard
            equals = equals && this.hardDiskDrive == other.hardDiskDrive
            equals = equals && this.speaker == other.speaker
            equals = equals && this.ptzPreset == other.ptzPreset
            equals = equals && this.ptzRange == other.ptzRange
            equals = equals && this.panorama == other.panorama
            equals = equals && this.ptz == other.ptz
            equals = equals && this.antiFlicker == other.antiFlicker
            equals = equals && this.statusLed == other.statusLed
            equals = equals && this.lanraRa == other.lanraRa
            equals = equals && this.temperature == other.temperature
            equals = equals && this.fishEye == other.fishEye
            equals = equals && this.mountType == other.mountType
            equals = equals && this.rotate == other.rotate
            equals = equals && this.timezone == other.timezone
            equals = equals && this.autoHome == other.autoHome
            equals = equals && this.colorNightVision == other.colorNightVision
            equals = equals && this.spotlight == other.spotlight
            // Lists compare element by element and in order, so the same zones in another order
            // make two Settings unequal. Zone point lists count too, because each Iva subclass is
            // a data class with pointList in its constructor.
            equals = equals && this.ivaMotionZone == other.ivaMotionZone
            equals = equals && this.ivaVirtualBorder == other.ivaVirtualBorder
            equals = equals && this.ivaElectricFence == other.ivaElectricFence
            equals = equals && this.bravoBex == other.bravoBex
            equals = equals && this.zalreTec == other.zalreTec
            equals = equals && this.isAutoTrackingEnable == other.isAutoTrackingEnable
            equals = equals && this.videoProfiles == other.videoProfiles
            // isPanoramaScanning is the one non-nullable field, so on two fresh Settings both
            // sides hold false.
            equals = equals && this.isPanoramaScanning == other.isPanoramaScanning
            equals = equals && this.autoFirmwareUpdateRemind == other.autoFirmwareUpdateRemind
            equals = equals && this.autoFirmwareUpdateTime == other.autoFirmwareUpdateTime
            equals = equals && this.autoFirmwareUpdateEnable == other.autoFirmwareUpdateEnable
            equals = equals && this.powerUsageLimit == other.powerUsageLimit
            equals = equals && this.streamQuality == other.streamQuality
            // Compares the backing field named ContinueRecording, which the continueRecording
            // getter returns.
            equals = equals && this.ContinueRecording == other.ContinueRecording
            equals = equals && this.isCheckingAround == other.isCheckingAround
            equals = equals && this.isOnvifEnable == other.isOnvifEnable
            equals = equals && this.skeletonLiveEnable == other.skeletonLiveEnable
            equals = equals && this.skeletonRecordEnable == other.skeletonRecordEnable
            equals = equals && this.healthThreshold == other.healthThreshold
            equals = equals && this.ivaQuavoLix == other.ivaQuavoLix
            equals
        } else {
            false
        }


    // Prints only the basic device settings, one per line.
    override fun toString(): String {
        return "Setting(\nplug=$plug\n apClientWifi=$apClientWifi\n cameraEnable=$cameraEnable" +
            "\n motionMask=$motionMask\n nightVision=$nightVision\n mic=$mic\n alarm=$alarm" +
            "\n sdCard=$sdCard\n hardDiskDrive=$hardDiskDrive\n speaker=$speaker" +
            "\n ptzPreset=$ptzPreset\n ptzRange=$ptzRange\n ptz=$ptz)"
    }


    // Power limit of a plug: enable turns it on, limit is the chosen value, and min and max bound
    // it. Nothing here checks that min <= limit <= max.
    data class PowerUsageLimit(
        val enable: Boolean,
        val limit: Int,
        val max: Int,
        val min: Int
    )



    // Holds a current Mode plus two lists of SettingType. Its Mode enum is reused as the optional
    // type of the border, fence and motion-zone types below.
    data class ZalreTec(
        val value: Mode,
        val supMode: List<SettingType>,
        val setMode: List<SettingType>,
        val number: Int,
    ) {
        /**
         * Codes 0 to 3 follow declaration order, but MOTION_AND_HUMAN is -1, so this mode can only
         * be found by value, never by ordinal.
         */
        enum class Mode(
            val value: Int
        ) {
            MOTION(0),
            HUMAN(1),
            VEHICLE(
                2
            ),
            PET(3),
            MOTION_AND_HUMAN(-1);

        }
    }


    // mode stays a plain list of Int codes rather than Mode constants, so values are kept exactly
    // as given, without a lookup.
    data class BravoBex(
        val mode: List<Int>,
        val number: Int
    )


    // A virtual border: mode picks the crossing direction, maxMaskCount, maxX and maxY are the
    // bounds given with it, and pointList holds the border shapes as Zones. type stays null unless
    // a detection kind is supplied.
    data class IvaVirtualBorder(
        val mode: Mode,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val type: ZalreTec.Mode? = null,
        override var pointList: MutableList<Zone>
    ): Iva() {
        /**
         * Direction codes 0, 1 and 2 happen to equal the ordinals in this enum.
         */
        enum class Mode(val value: Int) {
            FROM_A_TO_B(0),
            FROM_B_TO_A(1),
            ANY_WAY(2)
        }
    }


    // Shaped like IvaVirtualBorder, plus a per-mask point limit and an alarm delay held in second
    // as a Latency.
    data class IvaElectricFence(
        val mode: Mode,
        val maxPointsOfMask: Int,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val second: Latency,
        val type: ZalreTec.Mode? = null,
        override var pointList: MutableList<Zone>
    ): Iva() {
        enum class Mode(val value: Int) {
            ENTER(0),
            LEAVE(1),
            ANY_WAY(2)
        }
        /**
         * value is the delay in seconds and stringResId the label for it. For example,
         * THREE_MINUTE carries 180 = 3 × 60, and NONE carries 0.
         */
        enum class Latency(val value: Int, @StringRes val stringResId: Int) {
            NONE(
                0,
                R.string.ls_microservice_alarm_latency_none
            ),
            ONE_MINUTE(
                60,
                R.string.ls_microservice_alarm_latency_one_min
            ),
            THREE_MINUTE(
                180,
                R.string.ls_microservice_alarm_latency_three_min
            ),
            FIVE_MINUTE(
                300,
                R.string.ls_microservice_alarm_latency_five_min
            );

        }
    }


    // Motion zone whose mode stays a raw Int, unlike the border and fence types, whose mode is an
    // enum.
    data class IvaMotionZone(
        val mode: Int,
        val maxPointsOfMask: Int,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val type: ZalreTec.Mode? = null,
        override var pointList: MutableList<Zone>
    ): Iva()


    data class Switch(val switch: Boolean)


    // Zone type whose optional type is its own SensorType rather than ZalreTec.Mode. mode chooses
    // between the two MaskMode codes, 0 and 1.
    data class IvaQuavoLix(
        val mode: MaskMode,
        val maxPointsOfMask: Int,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val type: SensorType? = null,
        override var pointList: MutableList<Zone>,
    ) : Iva() {
        enum class MaskMode(val value: Int) {
            PARALLEL_X(0),
            ANY_POLYGON(1),
        }

        enum class SensorType(val value: Int) {
            RESERVED(0),
            SKELETON(1),
        }
    }


    // Base for the detection-zone types. Each subclass declares pointList in its constructor, so
    // the list takes part in its equals and copy. A data-class copy shares the same MutableList
    // instance, so editing one copy's list in place also changes the other's.
    abstract class Iva {
        /**
         * A mutable var, so zones can be added or replaced in place. parsePointListFromJson
         * returns a read-only List, so its result has to be converted, for example with
         * toMutableList, before it can be assigned here.
         */
        abstract var pointList: MutableList<Zone>

        companion object {
            // "id" and "sensitivity" may hold Integer values at runtime; points are "x,y" strings.
            fun parsePointListFromJson(point_list: List<Map<String, String>>): List<Zone> =
                point_list.map {
                    // Each map becomes one Zone, and an empty input gives an empty list. A missing
                    // key gives 0 for that part: {"id"→3, "P1"→"10,20"} gives id 3, p1 = (10, 20)
                    // and p2 to p4 = (0, 0). A point without a comma makes get(1) throw. A part
                    // such as " 20" or "a" makes toInt throw NumberFormatException. Either way one
                    // bad entry fails the whole call. An id stored as the text "3" is not an Int
                    // and becomes 0.
                    Zone(
                        id = (it["id"] as? Int) ?: 0,
                        sensitivity = (it["sensitivity"] as? Int) ?: 0,
                        p1 = Point(
                            it["P1"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P1"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                        p2 = Point(
                            it["P2"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P2"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                        p3 = Point(
                            it["P3"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P3"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                        p4 = Point(
                            it["P4"]?.split(",")?.get(0)?.toInt() ?: 0,
                            it["P4"]?.split(",")?.get(1)?.toInt() ?: 0,
                        ),
                    )
                }
        }
    }


    // A four-cornered region with an id and a sensitivity. p1 to p4 come from the keys P1 to P4,
    // in that order.
    data class Zone(
        val id: Int,
        val sensitivity: Int,
        val p1: Point,
        val p2: Point,
        val p3: Point,
        val p4: Point,
    )


    // Defaults are NORMAL type, duration and time of 60, and level 0. switch is a var, so it can
    // change without copy. State repeats Switch's codes 0 to 2 but is a separate type, so the two
    // cannot be mixed.
    data class Spotlight(
        var switch: Switch,
        val type: Type = Type.NORMAL,
        val duration: Int? = 60,
        val time: Int? = 60,
        val level: Int? = 0,
        val state: State? = null,
    ) {
        enum class Switch(val value: Int) {
            OFF(0),
            ON(1),
            AUTO(2),
        }
        enum class Type(val value: Int) {
            NORMAL(0),
            FLASHING(1)
        }
        enum class State(val value: Int) {
            OFF(0),
            ON(1),
            AUTO(2),
        }
    }


    data class ColorNightVision(val enable: Boolean)


    data class Plug(val switch: Boolean, val timer: Long? = null, var enableState: Boolean? = null)

    data class Timezone(val zone:String,val index:String,val country:String)

    data class Rotate(val switch: Boolean)

    data class StatusLed(val switch: Boolean)

    data class PrivacyMode(val switch: Boolean)

    // Defaults to Auto. The codes are 0 for Auto, 1 for Hz50 and 2 for Hz60.
    data class AntiFlicker(val switch: Switch = Switch.Auto) {
        enum class Switch(val value: Int) {
            Auto(0),
            Hz50(1),
            Hz60(2)
        }
    }


    // Only ssid is required. mode defaults to -1, enable to false, and the security fields to
    // null. Auth and Encryption are separate code tables, so NONE is 0 in Auth but 5 in
    // Encryption.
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

        enum class Encryption(val value: Int) {
            WEP64(0),
            WEP128(1),
            AES(2),
            TKIP(3),
            TKIP_OR_AES(4),
            NONE(5)
        }
    }


    // Defaults to VM_NOT_SUPPORT, the same mode that from returns for unknown codes.
    data class FishEye(val mode: Mode = Mode.VM_NOT_SUPPORT) {
        companion object {
            // Maps a raw mode value to its FishEye mode; unknown values are not supported.
            fun from(mode: Int): FishEye =
                when (mode) {
                    // For example, from(4) gives VM_1O3R. from(0) and from(10) both reach the else
                    // branch and give VM_NOT_SUPPORT, even though 10 is that mode's own value.
                    Mode.VM_1O.value -> FishEye(Mode.VM_1O)
                    Mode.VM_1R.value -> FishEye(Mode.VM_1R)
                    Mode.VM_2P.value -> FishEye(Mode.VM_2P)
                    Mode.VM_1O3R.value -> FishEye(Mode.VM_1O3R)
                    Mode.VM_4R.value -> FishEye(Mode.VM_4R)
                    Mode.VM_1P2R.value -> FishEye(Mode.VM_1P2R)
                    else -> FishEye(Mode.VM_NOT_SUPPORT)
                }
        }

        /**
         * Codes start at 1, so each ordinal is one less than its value up to VM_1P2R, and
         * VM_NOT_SUPPORT jumps to 10.
         */
        enum class Mode(val value: Int) {
            VM_1O(1),
            VM_1R(2),
            VM_2P(3),
            VM_1O3R(4),
            VM_4R(5),
            VM_1P2R(6),
            VM_NOT_SUPPORT(10)
        }
    }


    // Mount codes are 1 for Wall and 2 for Desktop; no constant has code 0.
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
        val firmwareVersion: String?,
        val id: String = "",
        val mac: String = "",
        val version: String = "",
        val alias: String = "",
        val aliasEncrypted: Boolean = false,
        val bluetoothAddress: String = "",
        val bootTime: String = "",
        val buzzerVolume: Int = 0,
        val className: String = "",
        val cloudId: String = "",
        val countryCode: String = "",
        val dhcpPool: String = "",
        val firstTimeDeviceTransferSucceedFlag: Boolean = false,
        val friendlyName: String = "",
        val id1: String = "",
        val ipAddress: String = "",
        val ipMask: String = "",
        val isAp: Boolean = false,
        val isBeeperEnable: Boolean = false,
        val isEnableRadius: Boolean = false,
        val isProduction: Boolean = false,
        val isRemoteUpgReport: Boolean = false,
        val isWifiReEnable: Boolean = false,
        val isWpsActive: Boolean = false,
        val limitedWifiPower: Int = 0,
        val locationId: String = "",
        val name: String = "",
        val netName: String = "",
        val onboardingChannelSwitch: String = "",
        val onboardingDualBand: Boolean = false,
        val onboardingWifiType: String = "",
        val osVersion: String = "",
        val productCode: String = "",
        val productIcon: String = "",
        val ssid: String = "",
        val userCode: String = "",
        val welcomeDialog: Boolean = false,
        val isMeshDSS: Boolean = false,
        val validSerial: Boolean = false,
        val isDLINKNext: Boolean = false,
        val meshLimit: Int = 1,
        val vendorSsid: String = "",
        val querySSIDDetailSupported : Boolean = false,
        val cardinalSupported : Boolean = false,

        ) {
        // Returns name when it has any characters, otherwise friendlyName, which may itself be
        // empty because it defaults to "". For example, name "" and friendlyName "Hall" give
        // "Hall".
        fun getApName(): String {
            return if (name.isNotEmpty()) name else (friendlyName ?: "")
        }
    }


    // volume is a var, so it can be changed in place. type defaults to 1, duration to -1 and
    // support to null.
    data class Alarm(
        var volume: Int,
        val type: Int? = 1,
        val duration: Int? = -1,
        val support: List<Int>? = null
    )


    data class Light(
        val enable: Boolean,
        val value: Int
    )


    data class Snapshot(
        val resolution: Int,
        val picture: String
    )


    // action defaults to Stop. Every other field has no default and must be passed.
    data class Recording(
        val action: Action = Action.Stop,
        val eventId: Int,
        val tsLength: Int,
        val streamType: StreamType,
        val cameraEnable: Boolean,
        val cnvrState: Boolean
    ) {
        override fun toString(): String {
            return "Recording(action=$action, eventId=$eventId, tsLength=$tsLength, streamType=$streamType, cameraEnable=$cameraEnable, cnvrState=$cnvrState)"
        }

        /**
         * Start is declared first but has value 1, while Stop has value 0, so ordinal and value
         * disagree for both constants.
         */
        enum class Action(val value: Int) {
            Start(1),

            Stop(0)
        }

        /**
         * Stream codes start at 1: SDCard is 1 and Cloud is 2.
         */
        enum class StreamType(val value: Int) {
            SDCard(1),

            Cloud(2)
        }
    }


    // Saved pan-tilt-zoom positions. Every Preset field has a default (0, or "" for name), so
    // Preset() with no arguments is valid.
    data class PtzPreset(
        val presetList: List<Preset>
    ) {
        data class Preset(
            val id: Int = 0,
            val p: Int = 0,
            val t: Int = 0,
            val z: Int = 0,
            val name: String = ""
        ) {
            override fun toString(): String {
                return "Preset(id=$id, p=$p, t=$t, z=$z, name=$name)"
            }
        }
    }


    // Allowed pan, tilt and zoom ranges. Range takes max before min, so positional arguments must
    // follow that order.
    data class PtzRange(
        val p: Range,
        val t: Range,
        val z: Range
    ) {
        data class Range(
            val max: Int,
            val min: Int
        )
    }


    // Panorama's Range is a separate class from PtzRange.Range even though both hold max and min,
    // so one cannot be passed where the other is expected.
    data class Panorama(
        val mode: Int,
        val panRange: Range,
        val tiltRange: Range,
        val zoom: Int,
        val value: Int,
        val picture: String
    ) {
        override fun toString(): String {
            return "Panorama(mode=$mode, panRange=$panRange, tiltRange=$tiltRange, zoom=$zoom, value=$value, picture=$picture)"
        }

        data class Range(
            val max: Int,
            val min: Int
        )
    }


    // stringResId holds raw string resource ids
    enum class StorageStatus(val value: Int, val stringResId: Int) {
        /**
         * value is the status code, from 0 to 4. SDCard and HardDiskDrive both use this enum and
         * both default to Unrecognized, code 1.
         */
        NoDisk(0, 2131758523),
        Unrecognized(1, 2131758520),
        Working(2, 2131756983),
        Formatting(3, 2131755505),
        NoHardDiskDrive(4, 2131758522),
    }


    data class Ptz(
        val p: Int,
        val t: Int,
        val z: Int,
    )


    // A motion setting in one of two shapes: Gen1 carries an optional switch and a recordEnable
    // flag, while Gen2 has only mask and sensitivity. Code that reads Setting.motionMask must
    // branch on the subclass.
    sealed class Motion {
        data class Gen1(
            val switch: Boolean? = null,
            val mask: String,
            val sensitivity: Int,
            val recordEnable: Boolean,
        ) : Motion()

        data class Gen2(
            val mask: String,
            val sensitivity: Int,
        ) : Motion()
    }


    // Shares its fields with Motion.Gen1 minus recordEnable but is a separate type.
    // Setting.motionMask holds a Motion, not this class.
    data class MotionMask(
        val switch: Boolean? = null,
        val mask: String,
        val sensitivity: Int,
    )


    data class NightVision(val switch: Switch) {
        /**
         * Each switch has one code per generation: Off is 2 as gen1Value and 0 as gen2Value, and
         * NotSupport is 10 and -1. The field read has to match the device's generation.
         */
        enum class Switch(val gen1Value: Int, val gen2Value: Int) {
            Off(2, 0),
            On(1, 1),
            Auto(3, 2),
            NotSupport(10, -1),
        }
    }


    // status defaults to Unrecognized, and the sizes and usedPercentage default to 0. Nothing here
    // derives usedPercentage or keeps used + free equal to total.
    data class SDCard(
        val status: StorageStatus = StorageStatus.Unrecognized,
        val total: Int = 0,
        val free: Int = 0,
        val used: Int = 0,
        val usedPercentage: Int = 0,
        val isRecordingEnable: Boolean? = null,
        val isRecordByMotion: Boolean? = false,
        val isRecordBySound: Boolean? = false,
    )

    /** One stream profile of the camera, as its video profile list reports it; codec is the raw code. */
    data class VideoProfile(
        val idx: Int,
        val gop: Int,
        val fps: Int,
        val resolution: Int,
        val bitrate: Int,
        val vbr: Int,
        val ratio: Int,
        val codec: Int,
    ) {
        /**
         * Looks up the raw codec by value: 1 gives H265 and 0 gives H264. Any other code, such as
         * 7, also falls back to H264. values() builds a new array on every read.
         */
        val videoCodec: VideoCodec
            get() = VideoCodec.values().firstOrNull { it.value == codec } ?: VideoCodec.H264

        enum class VideoCodec(val value: Int) {
            H264(0),
            H265(1),
        }
    }

    /** The recorder's hard disk: its state and the total and free space of each volume. */
    data class HardDiskDrive(
        val status: StorageStatus = StorageStatus.Unrecognized,
        val volumes: List<Volume> = emptyList(),
    ) {
        /**
         * Each volume carries its own StorageStatus, separate from the drive's status.
         */
        data class Volume(val id: Int, val status: StorageStatus, val total: Int, val free: Int, val name: String)
    }

    /** Power alert of a plug: the limit value and the two minute spans the check uses. */
    data class HealthThreshold(
        val value: Int,
        val checkDuration: Int,
        val checkPowerOverInMinutes: Int,
    )

    /** A clip on the camera's SD card, with its thumbnail; clipType is 256 or 512 as the list gives it. */
    data class SDClip(
        val deviceName: String,
        val clipTime: Long,
        val clipDate: String,
        val clipFileName: String,
        val clipMotionFileName: String,
        val clipUrl: String,
        val clipMotionUrl: String,
        val clipType: Int,
    )

    // Assumes dual band by default. Each band stays null until it is given.
    data class Bands(
        val isDual: Boolean = true,
        val band24: Band24? = null,
        val band5: Band5? = null,
        val isUnify: Boolean = false,
        val isULinked: Boolean = false,
    )


    enum class WiFiRadioState {
        RadioUp,
        RadioDown,
    }

    // Band24 and Band5 have identical fields but are separate types, so a Band24 value cannot be
    // stored in band5.
    data class Band24(val state: WiFiRadioState = WiFiRadioState.RadioUp, val ssid: String = "", val pskString: String = "")
    data class Band5(val state: WiFiRadioState = WiFiRadioState.RadioUp, val ssid: String = "", val pskString: String = "")

    enum class LedType {
        Off,
        On,
    }

    data class SystemLed(val state: LedType = LedType.On)

    // Internal holder of mutable defaults: no mesh, a dual-band Bands with both bands null, and an
    // empty country code.
    internal class Properties {
        var btMesh = false
        var band = Bands(isDual = true)

        var countryCode = ""
    }

    data class SmartBulbColor(
        val r: Int,
        val g: Int,
        val b: Int,
        val isPowered: Boolean,
        val colorTemperature: Int,
        val brightness: Int,
    ) {
        /**
         * True only when all three channels lie in 0..255. For example, r = -1 or g = 300 gives
         * false, whatever isPowered holds.
         */
        val supportColors : Boolean get() = r in 0..255 && g in 0..255 && b in 0..255

        override fun toString(): String {
            return "SmartBulbColor(r=${r}, g=${g}, b=${b}, isPowered=${isPowered}, colorTemperature=${colorTemperature}, brightness=${brightness})"
        }
    }

    // Guest network per band. Both bands start down and unauthenticated, with LAN access on,
    // security type 5, and an empty SSID and key.
    internal class GuestWiFi {
        data class Network(
            val state: WiFiRadioState,
            val isAuth: Boolean,
            val lanAccess: Boolean,
            val securityType: Int,
            val ssid: String,
            val pskString: String,
        )

        data class QRNetwork(
            val securityType: Int,
            val ssid: String,
            val pskString: String,
        )

        var band24 = Network(
            WiFiRadioState.RadioDown, false, true, 5, "", ""
        )
        var band5 = Network(
            WiFiRadioState.RadioDown, false, true, 5, "", ""
        )
    }

    /** One band of a sub Wi-Fi network (SubWifi's band24/band5); nothing reads its fields. */
    class WifiInfo

    data class SubWifi(
            val id: Int,
            val isEnabled: Boolean,
            val band24: WifiInfo,
            val band5: WifiInfo,
    )

    data class InternetConnection(
            val Connect: Boolean,
            val LinkStatus: Int,
            val ConnectErrorCode: Int,

    )

    data class NetworkStatistic(
            val uploadCount: Int,
            val downloadCount: Int,
            val uploadSpeed: Int,
            val downloadSpeed: Int,
            val uploadTime: Long,
            val downloadTime: Long,
    )

    data class GoogleApp(
        val isOnboarded: Boolean,
        val isEnabled: Boolean
    )

    data class AmazonApp(
        val activationCode: String,
        val serialNumber: String,
    )

    enum class Statistic24G{
        Above60,
        Between30to60,
        Under30
    }


    /** The router's Wi-Fi bands, as isBandUp reads them; null until a router reports them. */
    var bands: Bands? = null

    // True when either band reports RadioUp. A null bands or a null band never equals RadioUp, so
    // with bands unset the result is false. For example, band24 RadioDown and band5 RadioUp gives
    // true.
    fun isBandUp(): Boolean {
        return bands?.band24?.state == WiFiRadioState.RadioUp || bands?.band5?.state == WiFiRadioState.RadioUp
    }

    data class AccessPoint(
        val authDropInMins: Long,
        val authSolicitationIntervalSecs: Long,
        val countryRegion: Int,
        val countryRegionA: Int,
        val isFTCapable: Boolean,
        val isWdsSupport: Boolean,
        val maxStaNum: Int,
        val apModel: String,
        val wifiType: String,
    )

    data class DevicesCapability(
        val dualBand: Boolean,
    )

    data class WifiDailySchedule(
        val enable: Boolean,
        val from: String,
        val to: String,
    )

    data class Parental(
            val timeZone: String,
            val mode : Int,
            val updateAt : Int,
            val parentalRule: List<ParentalRule>,
            val doSchedule : Boolean)
    data class ParentalRule(val id : String,
                            val actionCode : Int,
                            val actionDate: String,
                            val queryMode : Int,
                            val targetGroupNames : List<String>,
                            val dailySchedule: WifiDailySchedule,
                            val dailyScheduleSupported : Boolean,
                            val daysOfWeek : List<Boolean>,
                            val sigNatures : List<String>
                          )

    /** One rule of a group schedule, found by its type and mode or by its ruleId. */
    data class GroupRuleInfo(val ruleId: String, val type: Int, val mode: Int)

    // The defaults give an empty schedule: type and mode 0, no id and no rules, so both lookups
    // below return null.
    data class GroupSchedule(
            val type: Int = 0,
            val mode: Int = 0,
            val id: String = "",
            val containSelfGroup: Boolean = false,
            val skipWeekends: Boolean = false,
            val updateAt: Int = 0,
            val groupRuleList: List<GroupRuleInfo> = arrayListOf()
    ){

        // Returns the first rule whose type and mode both match. An empty list gives null, and
        // when several rules match, the first in list order wins.
        fun getGroupSchedule(type : Int,  mode : Int) : GroupRuleInfo?{
            if(groupRuleList == null || groupRuleList.isEmpty()){
                return null
            }
            return  groupRuleList.find { it.type == type && it.mode == mode }
        }

        // Returns the first rule whose ruleId equals groupId, or null when the list is empty or
        // nothing matches.
        fun haveGroup(groupId : String): GroupRuleInfo?{
            if(groupRuleList == null || groupRuleList.isEmpty()){
                return null
            }
            return groupRuleList.find { it.ruleId == groupId }
        }
    }

    /** A custom Wi-Fi rule (WifiScheduleExt's rule lists); nothing reads its fields. */
    class WifiCustomSchedule

    // Both the weekday and weekend rules can be null, and so can the custom list. activeRule is
    // kept as a plain string.
    data class WifiScheduleExt(val weekdayRule : WifiDailySchedule?,
                               val weekendRule : WifiDailySchedule?,
                               val customRuleList : List<WifiCustomSchedule>?,
                               val activeRule : String)

    data class Statistic24Ghz(
        val rssi: Int,
    )

    data class Group(
        val name: String,
        val count: Int,
    )

    data class OBSwitch(
        val isDelayAfterInstallRequired: Boolean,
        val isPostCalibrationRequired: Boolean,
        val isSetGHZ24TransmitPowerRequired: Boolean,
        val isSetGHZ5TransmitPowerRequired: Boolean,
        val isPostBoostRequired: Boolean,
        val isPostPrioritizeRequired: Boolean,
        val isEnableMove: Boolean,
        val isTFTP: Boolean,
        val is2Core: Boolean,
    )

    // Same enable flag and activeRule string as the Wi-Fi schedule types, with a non-null list of
    // custom rules.
    data class VITBWRulesSettings(
        val isEnabled : Boolean,
        val activeRule: String,
        val customRules : List<WifiCustomSchedule>
    )
}
