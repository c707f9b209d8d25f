package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor, and a missing
 * nested object is an empty instance rather than null.
 */
data class Event(
    @field:o_2(name = "solsalix_id")
    var solsalixId: String = "",
    @field:o_2(name = "model")
    var model: String = "",
    @field:o_2(name = "eid")
    var eid: Int = 0,
    @field:o_2(name = "timestamp")
    var timestamp: Long = 0,
    @field:o_2(name = "meta")
    var meta: Meta = Meta(),
    @field:o_2(name = "act")
    var act: List<Act> = listOf()
) {
    /**
     * Unlike the other classes here, uid and idx are read-only and default to null, so an absent
     * value stays distinct from 0.
     */
    data class Meta(
        @field:o_2(name = "conditions")
        var conditions: List<Condition> = listOf(),
        @field:o_2(name = "start_time")
        var startTime: Int = 0,
        @field:o_2(name = "name")
        var name: String = "",
        @field:o_2(name = "photo_index")
        var photoIndex: String = "",
        @field:o_2(name = "uid")
        val uid: Int? = null,
        @field:o_2(name = "idx")
        val idx: Int? = null
    ) {
        data class Condition(
            @field:o_2(name = "op")
            var op: String = "",
            @field:o_2(name = "X")
            var x: X = X(),
            @field:o_2(name = "Y")
            var y: Y = Y(),
            @field:o_2(name = "V")
            var v: V = V(),
            @field:o_2(name = "name")
            var name: String = "",
            @field:o_2(name = "photo_index")
            var photoIndex: String = ""
        ) {
            data class Y(
                @field:o_2(name = "value")
                var value: Int = 0
            )
            
            /**
             * Both fields share the Status type and default to null, unlike Condition's other
             * nested objects, which default to empty instances.
             */
            data class X(
                @field:o_2(name = "status")
                var status: Status? = null,
                @field:o_2(name = "setting")
                var setting: Status? = null
            ) {
                data class Status(
                    @field:o_2(name = "idx")
                    var idx: Int = 0,
                    @field:o_2(name = "type")
                    var type: Int = 0,
                    @field:o_2(name = "uid")
                    var uid: Int = 0
                )
            }

            data class V(
                @field:o_2(name = "value")
                var value: Double = 0.0
            )
        }
    }
    
    /**
     * Data-class equality compares every field, including the nested Action and its Metadata.
     */
    data class Act(
        @field:o_2(name = "solsalix_id")
        var solsalixId: String = "",
        @field:o_2(name = "action")
        var action: Action = Action(),
        @field:o_2(name = "timestamp")
        var timestamp: Long = 0,
        @field:o_2(name = "subs_uid")
        var subsUid: String = "",
        @field:o_2(name = "model")
        var model: String = "",
        @field:o_2(name = "clip_state")
        var clipState: Int = -1
    ) {
        data class Action(
            @field:o_2(name = "idx")
            var idx: Int = 0,
            @field:o_2(name = "type")
            var type: Int = 0,
            @field:o_2(name = "uid")
            var uid: Int = 0,
            @field:o_2(name = "metadata")
            var metadata: Metadata = Metadata(),
            @field:o_2(name = "name")
            var name: String = "",
            @field:o_2(name = "photo_index")
            var photoIndex: String = "",
            @field:o_2(name = "subs_uid")
            var subsUid: String = ""
        ) {
            data class Metadata(
                @field:o_2(name = "value")
                var value: Int = 0,
                @field:o_2(name = "volume")
                var volume: Int = 0,
                @field:o_2(name = "camera_func")
                var cameraFunc: Int = 0,
                @field:o_2(name = "stream_type")
                var streamType: Int = 0,
                @field:o_2(name = "cnvr_state")
                var cnvrState: Int = 0,
                @field:o_2(name = "sdcard_stat")
                var sdcardStat: Int = 0,
                @field:o_2(name = "usbdisk_stat")
                var usbdiskStat: Int = 0,
                @field:o_2(name = "cont_rec")
                var continueRecording: Int = 0
            )
        }
    }
}
