package com.drarano.uaprepository.model

import L9.o_2

/**
 * Every property has a default, so Favorite() builds with no arguments. A missing field therefore
 * reads as "", 0 or an empty list, which looks the same as a real zero. These are var, while the
 * nested types use val.
 */
data class Favorite(
    @field:o_2(name = "solsalix_id")
    var solsalixId: String = "",
    @field:o_2(name = "eid")
    var eid: Int = 0,
    @field:o_2(name = "timestamp")
    var timestamp: Long = 0L,
    @field:o_2(name = "meta")
    var meta: Meta = Meta(),
    @field:o_2(name = "act")
    var act: List<Act> = listOf()
) {
    /**
     * startTime is an Int while Favorite.timestamp is a Long, so the two do not share one range.
     */
    data class Meta(
        @field:o_2(name = "conditions")
        val conditions: List<Condition> = listOf(),
        @field:o_2(name = "start_time")
        val startTime: Int = 0,
        @field:o_2(name = "name")
        val name: String = "",
        @field:o_2(name = "photo_index")
        val photoIndex: String = ""
    )
    data class Condition(
        @field:o_2(name = "op")
        val op: String = "",
        @field:o_2(name = "X")
        val x: ConditionX = ConditionX(),
        @field:o_2(name = "Y")
        val y: ConditionY = ConditionY(),
        @field:o_2(name = "V")
        val v: ConditionV = ConditionV(),
        @field:o_2(name = "name")
        val name: String = "",
        @field:o_2(name = "photo_index")
        val photoIndex: String = ""
    )
    data class ConditionX(
        @field:o_2(name = "status")
        val status: Status = Status()
    ) {
        /**
         * Prints "X(...)" instead of the usual "ConditionX(...)", matching the "X" key, e.g.
         * "X(status=Status(idx=1, type=2, uid=3))".
         */
        override fun toString(): String = "X(status=$status)"
    }
    data class Status(
        @field:o_2(name = "idx")
        val idx: Int = 0,
        @field:o_2(name = "type")
        val type: Int = 0,
        @field:o_2(name = "uid")
        val uid: Int = 0
    )
    data class ConditionY(
        @field:o_2(name = "value")
        val value: Int = 0
    ) {
        override fun toString(): String = "Y(value=$value)"
    }
    data class ConditionV(
        @field:o_2(name = "value")
        val value: Int = 0
    ) {
        override fun toString(): String = "V(value=$value)"
    }
    /**
     * Repeats solsalixId and timestamp from Favorite, and nothing here keeps the copies in step.
     */
    data class Act(
        @field:o_2(name = "fav_id")
        val favId: Int = 0,
        @field:o_2(name = "solsalix_id")
        val solsalixId: String = "",
        @field:o_2(name = "timestamp")
        val timestamp: Long = 0L,
        @field:o_2(name = "action")
        val action: Action = Action(),
        @field:o_2(name = "subs_uid")
        val subsUid: String = "",
        @field:o_2(name = "size")
        val size: Int = 0,
        @field:o_2(name = "storyboard")
        val storyboard: StoryboardInfo = StoryboardInfo()
    )
    data class Action(
        @field:o_2(name = "idx")
        val idx: Int = 0,
        @field:o_2(name = "type")
        val type: Int = 0,
        @field:o_2(name = "uid")
        val uid: Int = 0,
        @field:o_2(name = "metadata")
        val metadata: Metadata = Metadata(),
        @field:o_2(name = "name")
        val name: String = "",
        @field:o_2(name = "photo_index")
        val photoIndex: String = "",
        @field:o_2(name = "subs_uid")
        val subsUid: String = ""
    )
    data class Metadata(
        @field:o_2(name = "value")
        val value: Int = 0,
        @field:o_2(name = "camera_func")
        val cameraFunc: Int = 0,
        @field:o_2(name = "stream_type")
        val streamType: Int = 0,
        @field:o_2(name = "cnvr_state")
        val cnvrState: Int = 0,
        @field:o_2(name = "sdcard_stat")
        val sdcardStat: Int = 0,
        @field:o_2(name = "usbdisk_stat")
        val usbdiskStat: Int = 0
    )
}
