package app.automation.event

import com.drarano.unify.R
import com.drarano.unify.model.Feature

/**
 * Icon and name of an automation event condition by its event type and value.
 *
 * The table of event types is not in the tree. The icons are the ones the automation dialog's list
 * (app.automation3.AutomationViewHolder) gives each event type, types 13 and 15 by value (1 on,
 * 0 off); any other type or value keeps that list's default icon. Names: motion and sound by their
 * feature numbers (Feature.MOTION_DETECTION 7, SOUND_DETECTION 11) and the event kinds' own titles
 * (types.EventType2); types 13 and 15 by value, as their icons (on, off); the tree tells no other
 * type's kind, so the rest keep the generic "detected".
 */
object EventIcons {
    fun getIconRes(type: Int, value: Int): Int = when (type) {
        5, 7 -> 2131231295
        1 -> 2131231301
        8 -> 2131231341
        13 -> when (value) {
            1 -> 2131231342
            0 -> 2131231338
            else -> 2131232496
        }
        14 -> 2131231300
        15 -> when (value) {
            1 -> 2131231305
            0 -> 2131231268
            else -> 2131232496
        }
        24 -> 2131231343
        25 -> 2131231340
        6 -> 2131231284
        31 -> 2131231345
        32 -> 2131231339
        33, 34 -> 2131231344
        else -> 2131232496
    }

    fun getNameRes(type: Int, value: Int): Int = when (type) {
        Feature.MOTION_DETECTION.value -> R.string.event_type_motion
        Feature.SOUND_DETECTION.value -> R.string.event_type_sound
        13, 15 -> when (value) {
            1 -> R.string.item_row_2_on
            0 -> R.string.item_row_2_off
            else -> R.string.detected
        }
        else -> R.string.detected
    }
}
