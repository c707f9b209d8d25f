package types

import com.drarano.unify.R

/**
 * The kind of a detection event, looked up by its event id (eid).
 *
 * The table of event ids -> type, icon and title is not in the tree. What it holds instead: every
 * caller maps an eid that matches no type to [DETECT], and the recording timeline
 * (ContinuesRecordingPickerView.getEventBitmap) gives the event codes it draws and their icons:
 * 256 motion, 512 sound, 1570 human, 1571 moving object, 513 glass breaking, 1548 tamper, 1578
 * vehicle. An SD event carries one of these codes as its eid, so [codes] serve as the type's event
 * ids and icon codes alike. Titles: the kind alone (the clip page adds "detected" after it), human
 * and vehicle by their own strings (xcommon_text_human, xcommon_text_vehicle). [DETECT] has no code
 * (0, the code callers fall back to), the generic "detected" and the generic event icon that the
 * automation list gives an unknown event type.
 */
enum class EventType2(val codes: List<Int>, val titleRes: Int, val iconRes: Int) {
    DETECT(listOf(0), R.string.detected, R.drawable.bind_controller_loading_image_3),
    MOTION(listOf(256), R.string.event_type_motion, R.drawable.item_event_motion),
    SOUND(listOf(512), R.string.event_type_sound, R.drawable.item_event_sound),
    HUMAN(listOf(1570), R.string.xcommon_text_human, R.drawable.item_event_human),
    MOVING_OBJECT(listOf(1571), R.string.event_type_moving_object, R.drawable.item_event_moving),
    GLASS_BREAKING(listOf(513), R.string.event_type_glass_breaking, R.drawable.item_event_glass),
    TAMPER(listOf(1548), R.string.event_type_tamper, R.drawable.item_event_tamper),
    VEHICLE(listOf(1578), R.string.xcommon_text_vehicle, R.drawable.item_event_vehicle);

    /** The codes under the names the event lists, players and filters read them by. */
    val eventIds get() = codes
    val eids get() = codes
    val iconCodes get() = codes
    val iconKeys get() = codes
    val typeIds get() = codes

    /** The title under the names the event lists read it by. */
    val nameRes get() = titleRes
    val messageRes get() = titleRes
    val labelRes get() = titleRes

    companion object {
        /** The first type whose codes hold [code]; an unknown code is [DETECT], as every caller falls back. */
        fun of(code: Int?): EventType2 = values().firstOrNull { it.codes.contains(code) } ?: DETECT
    }
}
