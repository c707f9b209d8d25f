/*
 * Moshi-mapped data classes for an event record: identifying fields, a Meta block holding a list
 * of conditions, and a list of Act entries, each carrying an Action with its Metadata. Every
 * property has a default, so each class can be built with no arguments. The @Json annotations map
 * snake_case and upper-case JSON keys onto the Kotlin property names.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Root of the tree; timestamp is a Long here and in Act, while Meta.startTime is an Int.
 */
data class Event(
    @Json(name = "solsalix_id")
    var solsalixId: String = "",
    @Json(name = "model")
    var model: String = "",
    @Json(name = "eid")
    var eid: Int = 0,
    @Json(name = "timestamp")
    var timestamp: Long = 0,
    @Json(name = "meta")
    var meta: Meta = Meta(),
    @Json(name = "act")
    var act: List<Act> = listOf()
) {
    /**
     * Only uid and idx are nullable read-only vals, so they can carry null; the other fields fall
     * back to zero or empty values.
     */
    data class Meta(
        @Json(name = "conditions")
        var conditions: List<Condition> = listOf(),
        @Json(name = "start_time")
        var startTime: Int = 0,
        @Json(name = "name")
        var name: String = "",
        @Json(name = "photo_index")
        var photoIndex: String = "",
        @Json(name = "uid")
        val uid: Int? = null,
        @Json(name = "idx")
        val idx: Int? = null
    ) {
        /**
         * The operands map to the upper-case JSON keys "X", "Y" and "V", so renaming these
         * properties without their annotations would break parsing.
         */
        data class Condition(
            @Json(name = "op")
            var op: String = "",
            @Json(name = "X")
            var x: X = X(),
            @Json(name = "Y")
            var y: Y = Y(),
            @Json(name = "V")
            var v: V = V(),
            @Json(name = "name")
            var name: String = "",
            @Json(name = "photo_index")
            var photoIndex: String = ""
        ) {
            data class Y(
                @Json(name = "value")
                var value: Int = 0
            )
            
            /**
             * Both status and setting reuse the Status type and default to null, so either, both
             * or neither may be present.
             */
            data class X(
                @Json(name = "status")
                var status: Status? = null,
                @Json(name = "setting")
                var setting: Status? = null
            ) {
                data class Status(
                    @Json(name = "idx")
                    var idx: Int = 0,
                    @Json(name = "type")
                    var type: Int = 0,
                    @Json(name = "uid")
                    var uid: Int = 0
                )
            }

            /**
             * V carries a Double, while Y carries an Int.
             */
            data class V(
                @Json(name = "value")
                var value: Double = 0.0
            )
        }
    }
    
    /**
     * clipState defaults to -1 rather than 0, so an unset state stays distinct from a real 0.
     */
    data class Act(
        @Json(name = "solsalix_id")
        var solsalixId: String = "",
        @Json(name = "action")
        var action: Action = Action(),
        @Json(name = "timestamp")
        var timestamp: Long = 0,
        @Json(name = "subs_uid")
        var subsUid: String = "",
        @Json(name = "model")
        var model: String = "",
        @Json(name = "clip_state")
        var clipState: Int = -1
    ) {
        data class Action(
            @Json(name = "idx")
            var idx: Int = 0,
            @Json(name = "type")
            var type: Int = 0,
            @Json(name = "uid")
            var uid: Int = 0,
            @Json(name = "metadata")
            var metadata: Metadata = Metadata(),
            @Json(name = "name")
            var name: String = "",
            @Json(name = "photo_index")
            var photoIndex: String = "",
            @Json(name = "subs_uid")
            var subsUid: String = ""
        ) {
            /**
             * Only cont_rec maps to a property name that is not its direct camel-case form.
             */
            data class Metadata(
                @Json(name = "value")
                var value: Int = 0,
                @Json(name = "volume")
                var volume: Int = 0,
                @Json(name = "camera_func")
                var cameraFunc: Int = 0,
                @Json(name = "stream_type")
                var streamType: Int = 0,
                @Json(name = "cnvr_state")
                var cnvrState: Int = 0,
                @Json(name = "sdcard_stat")
                var sdcardStat: Int = 0,
                @Json(name = "usbdisk_stat")
                var usbdiskStat: Int = 0,
                @Json(name = "cont_rec")
                var continueRecording: Int = 0
            )
        }
    }
}
