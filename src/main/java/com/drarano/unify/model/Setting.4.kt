package com.drarano.unify.model

import androidx.annotation.StringRes
import com.drarano.unify.R
import app.device2.SettingType

class Setting {

    data class ZalreTec(
        val value: Mode,
        val supMode: List<SettingType>,
        val setMode: List<SettingType>,
        val number: Int,
    ) {
        enum class Mode(
            val value: Int
        ) {
            MOTION(0),
            HUMAN(1),
            VEHICLE(
                2
            ),
            PET(3),
            /**
             * MOTION_AND_HUMAN has value -1 but ordinal 4, so its value cannot be derived from its
             * position the way the 0..3 modes can.
             */
            MOTION_AND_HUMAN(-1);

        }
    }

    data class BravoBex(
        val mode: List<Int>,
        val number: Int
    )

    data class IvaVirtualBorder(
        val mode: Mode,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val type: ZalreTec.Mode? = null,
        override var pointList: MutableList<Zone>
    ): Iva() {
        enum class Mode(val value: Int) {
            FROM_A_TO_B(0),
            FROM_B_TO_A(1),
            ANY_WAY(2)
        }
    }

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
         * value counts seconds: ONE_MINUTE is 60, FIVE_MINUTE is 300. stringResId is the label
         * shown for that delay.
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

    /**
     * Unlike the other masks, mode here is a plain Int rather than an enum, so no range is
     * enforced.
     */
    data class IvaMotionZone(
        val mode: Int,
        val maxPointsOfMask: Int,
        val maxMaskCount: Int,
        val maxX: Int,
        val maxY: Int,
        val type: ZalreTec.Mode? = null,
        override var pointList: MutableList<Zone>
    ): Iva()
}
