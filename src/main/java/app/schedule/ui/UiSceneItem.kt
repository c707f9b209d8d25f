package app.schedule.ui

import com.drarano.unify.model.UiSchedule

/**
 * Equality includes the mutable isSelect, so toggling it changes equals and hashCode.
 */
data class UiSceneItem(
    val canSwipe:Boolean,
    var isSelect:Boolean,
    val uiScene: UiSchedule
) {
    /** The schedule's name, which the list shows and its diff compares. */
    val title: String get() = uiScene.name
}
