/*
 * Holds one entry of the event list: which device raised it, its numeric type code, when it
 * happened, where its clip is stored (cloud, SD card or HDD), and its pin, viewed and cloud clip
 * state. Only isPinned can change after the event is built. The list adapter reads this data. It
 * uses isUnplayable and the storage flags to pick a row's thumbnail, status icon and error text.
 * toString turns the type code back into a type name so log output is readable.
 */
package app.events

import com.drarano.uaprepository.model.ClipState

// eventType: 1 plug, 2 switch, 3 light, 4 alarm, 5 snapshot, 6 recording, 7 push, 8 privacy mode, 9 spotlight
data class ChildEvent(
    val subsUid: String,
    val eventType: Int,
    val timeStamp: Long,
    val deviceName: String,
    val deviceModelRes: Int,
    val eventMessage: String?,
    val isCloudStorage: Boolean,
    val isSdCardStorage: Boolean,
    val isHDDCardStorage: Boolean,
    var isPinned : Boolean,
    val solsaLixId: String,
    val uid: Int,
    val clipState: ClipState,
    val fromLiveView: Boolean,
    val isViewed: Boolean
) {
    /**
     * Declared in the class body rather than the primary constructor, so the generated equals,
     * hashCode, copy and componentN functions ignore it. It is always null here.
     */
    val videoThumbnail: String? = null

    /** A child event built from its action's type: the type's number is stored. */
    constructor(subsUid: String, eventType: types.ActionType, timeStamp: Long, deviceName: String, deviceModelRes: Int, eventMessage: String?,
        isCloudStorage: Boolean, isSdCardStorage: Boolean, isHDDCardStorage: Boolean, isPinned: Boolean, solsaLixId: String, uid: Int,
        clipState: ClipState, fromLiveView: Boolean, isViewed: Boolean) : this(subsUid, eventType.code, timeStamp, deviceName, deviceModelRes,
        eventMessage, isCloudStorage, isSdCardStorage, isHDDCardStorage, isPinned, solsaLixId, uid, clipState, fromLiveView, isViewed)
    /** The device's uid, under the name the filtered event list reads it by (its owner id). */
    val ownerId: Int get() = uid

    /**
     * A cloud event whose clip state is NoClip is unplayable, and so is any event with an empty
     * subsUid. An SD card event with a non-empty subsUid is never unplayable, whatever its clip
     * state.
     */
    val isUnplayable: Boolean get() = (isCloudStorage && clipState == ClipState.NoClip) || subsUid.isEmpty()

    override fun toString(): String {
        // A code outside 1 to 9 prints as the text "null" instead of throwing.
        val typeName = when (eventType) {
            1 -> "PLUG"
            2 -> "SWITCH"
            3 -> "LIGHT"
            4 -> "ALARM"
            5 -> "SNAPSHOT"
            6 -> "RECORDING"
            7 -> "PUSH"
            8 -> "PRIVACY_MODE"
            9 -> "SPOTLIGHT"
            else -> "null"
        }
        // The hand-written string also lists videoThumbnail, which the generated toString would
        // leave out because it is a body property.
        return "ChildEvent(subsUid=$subsUid, eventType=$typeName, timeStamp=$timeStamp, deviceName=$deviceName" +
            ", deviceModelRes=$deviceModelRes, eventMessage=$eventMessage, videoThumbnail=$videoThumbnail" +
            ", isCloudStorage=$isCloudStorage, isSdCardStorage=$isSdCardStorage, isHDDCardStorage=$isHDDCardStorage" +
            ", isPinned=$isPinned, solsaLixId=$solsaLixId, uid=$uid, clipState=$clipState" +
            ", fromLiveView=$fromLiveView, isViewed=$isViewed)"
    }
}
