/*
 * Holds a set of optional readings as one Status, with a nested data class for each kind of
 * reading. Every property is a nullable var that defaults to null, so a Status can carry any
 * subset and be filled in one property at a time. The generated equals, hashCode and copy cover
 * all fourteen constructor properties, while the overridden toString prints only twelve.
 */
package com.drarano.unify.model

data class Status(
    var battery: Battery? = null,
    var backgroundNoise: BgNoise? = null,
    var waterLeak: WaterLeak? = null,
    var motion: Motion? = null,
    var wifi: Wifi? = null,
    var inRange: InRange? = null,
    var sdCard: SDCard? = null,
    var totalPower: TotalPower? = null,
    var currentPower: CurrentPower? = null,
    var alarm: Alarm? = null,
    var fallDetection: FallDetection? = null,
    var gateway: Gateway? = null,
    var disk: Disk? = null,
    var contact: Contact? = null
) {
    /**
     * isOpen defaults to false, so Contact() with no argument reports not open.
     */
    data class Contact(
        val isOpen: Boolean = false
    )

    data class BgNoise(
        val value: Int
    )

    /**
     * value is always present, but isCharge is nullable, so a reading can leave the charging state
     * unknown.
     */
    data class Battery(
        val value: Float,
        val isCharge: Boolean?
    )

    data class WaterLeak(
        val isLeak: Boolean
    )

    /**
     * Both properties are optional, and type defaults to null rather than to Default or Unknow.
     */
    data class Motion(
        val value: Int?,
        val type: MotionType? = null
    ) {
        /**
         * Each constant carries a distinct Int from -1 to 5, and no lookup from an Int back to a
         * constant is defined here.
         */
        enum class MotionType(val value: Int) {
            Unknow(-1),
            Default(0),
            PIR(1),
            DetectAToB(2),
            DetectEnter(3),
            DetectBToA(4),
            DetectLeave(5)
        }
    }

    data class Wifi(
        val strength: Int
    )

    data class InRange(
        val isInRange: Boolean
    )

    data class SDCard(
        val isWork: Boolean
    )

    /**
     * Keeps separate hour, day and month series of timestamped Power entries plus an optional
     * single value; all four start null and can be reassigned.
     */
    data class TotalPower(
        var hour: List<Power>? = null,
        var day: List<Power>? = null,
        var month: List<Power>? = null,
        var value: Double? = null
    ) {
        data class Power(
            val timestamp: Long,
            val value: Double
        )
    }

    data class FallDetection(
        val isFall: Boolean,
        val isHuman: Boolean
    )

    data class Alarm(
        val isSiren: Boolean,
        val sirenType: Int
    )

    data class Gateway(
        val isPair: Boolean
    )

    data class Disk(
        val isWork: Boolean,
        val volumes: List<Volume>
    ) {
        data class Volume(
            val id: Int,
            val path: String
        )
    }

    data class CurrentPower(
        val value: Double
    )

    // Multi-line form; fallDetection and contact are not included.
    override fun toString(): String =
        """Status(
battery=$battery
 backgroundNoise=$backgroundNoise
 waterLeak=$waterLeak
 motion=$motion
 wifi=$wifi
 inRange=$inRange
 sdCard=$sdCard
 totalPower=$totalPower
 currentPower=$currentPower
 alarm=$alarm
 gateway=$gateway
 disk=$disk)"""
}
