/*
 * Data classes that Moshi maps to and from a JSON favorite record, where each @Json name gives the
 * wire key and the Kotlin property can differ from it. Favorite is the root: its meta holds a list
 * of Condition objects, and its act list holds Act entries that each wrap an Action and its
 * Metadata. Every property has a default, so any of these types can be built with no arguments.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

/**
 * Only the root uses var properties, so its fields can be reassigned in place, while every nested
 * type is read-only and needs copy() to change.
 */
data class Favorite(
    @Json(name = "solsalix_id")
    var solsalixId: String = "",
    @Json(name = "eid")
    var eid: Int = 0,
    @Json(name = "timestamp")
    var timestamp: Long = 0L,
    @Json(name = "meta")
    var meta: Meta = Meta(),
    @Json(name = "act")
    var act: List<Act> = listOf()
) {
    data class Meta(
        @Json(name = "conditions")
        val conditions: List<Condition> = listOf(),
        @Json(name = "start_time")
        val startTime: Int = 0,
        @Json(name = "name")
        val name: String = "",
        @Json(name = "photo_index")
        val photoIndex: String = ""
    )
    /**
     * The wire keys "X", "Y" and "V" are upper case but map to lower-case properties, so renaming
     * either side breaks the mapping.
     */
    data class Condition(
        @Json(name = "op")
        val op: String = "",
        @Json(name = "X")
        val x: ConditionX = ConditionX(),
        @Json(name = "Y")
        val y: ConditionY = ConditionY(),
        @Json(name = "V")
        val v: ConditionV = ConditionV(),
        @Json(name = "name")
        val name: String = "",
        @Json(name = "photo_index")
        val photoIndex: String = ""
    )
    data class ConditionX(
        @Json(name = "status")
        val status: Status = Status()
    ) {
        /**
         * This replaces the generated text, so ConditionX(Status(1, 2, 3)) prints
         * "X(status=Status(idx=1, type=2, uid=3))", while equals and hashCode stay generated.
         */
        override fun toString(): String = "X(status=$status)"
    }
    data class Status(
        @Json(name = "idx")
        val idx: Int = 0,
        @Json(name = "type")
        val type: Int = 0,
        @Json(name = "uid")
        val uid: Int = 0
    )
    data class ConditionY(
        @Json(name = "value")
        val value: Int = 0
    ) {
        /**
         * ConditionY(5) prints "Y(value=5)" rather than "ConditionY(value=5)".
         */
        override fun toString(): String = "Y(value=$value)"
    }
    data class ConditionV(
        @Json(name = "value")
        val value: Int = 0
    ) {
        override fun toString(): String = "V(value=$value)"
    }
    /**
     * Repeats solsalixId and timestamp from Favorite, and nothing here keeps the copies in step.
     */
    data class Act(
        @Json(name = "fav_id")
        val favId: Int = 0,
        @Json(name = "solsalix_id")
        val solsalixId: String = "",
        @Json(name = "timestamp")
        val timestamp: Long = 0L,
        @Json(name = "action")
        val action: Action = Action(),
        @Json(name = "subs_uid")
        val subsUid: String = "",
        @Json(name = "size")
        val size: Int = 0,
        @Json(name = "storyboard")
        val storyboard: StoryboardInfo = StoryboardInfo()
    )
    /**
     * subsUid also appears on the enclosing Act, and nothing here keeps the two in step.
     */
    data class Action(
        @Json(name = "idx")
        val idx: Int = 0,
        @Json(name = "type")
        val type: Int = 0,
        @Json(name = "uid")
        val uid: Int = 0,
        @Json(name = "metadata")
        val metadata: Metadata = Metadata(),
        @Json(name = "name")
        val name: String = "",
        @Json(name = "photo_index")
        val photoIndex: String = "",
        @Json(name = "subs_uid")
        val subsUid: String = ""
    )
    /**
     * All fields default to 0, so a default-built Metadata cannot be told apart from one whose
     * values were all set to 0.
     */
    data class Metadata(
        @Json(name = "value")
        val value: Int = 0,
        @Json(name = "camera_func")
        val cameraFunc: Int = 0,
        @Json(name = "stream_type")
        val streamType: Int = 0,
        @Json(name = "cnvr_state")
        val cnvrState: Int = 0,
        @Json(name = "sdcard_stat")
        val sdcardStat: Int = 0,
        @Json(name = "usbdisk_stat")
        val usbdiskStat: Int = 0
    )
}
