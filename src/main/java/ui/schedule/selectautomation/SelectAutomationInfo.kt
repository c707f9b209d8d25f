package ui.schedule.selectautomation

import com.drarano.unify.model.UiAutomation

/**
 * Row model for one selectable automation. ischeck is its only mutable field and is changed in
 * place.
 */
data class SelectAutomationInfo(
    val name: String = "",
    val deviceIcon: Int = 0,
    val deviceName: String = "",
    val event: List<UiAutomation.Event>? = null,
    val action: List<UiAutomation.Action>? = null,
    val workaroundRule: List<UiAutomation.WorkaroundRule>? = null,
    var ischeck: Boolean = false,
    val sceneId: String,
    val removeEnable: Boolean = false,
) {
    /** The workaround rules under the name the schedule profile reads them by. */
    val workaroundRules get() = workaroundRule
}
