package app.automation6

import com.drarano.unify.model.UiAutomation

/**
 * A row of the automation overview list, built from a UiAutomation by AutomationListHandler.
 * actionCounts pairs the first action of each type with how often that type occurs; linkedItems
 * are the automation's workaround rules, shown as one tag (tagName) in place of the icons.
 */
data class AutomationInfo(
    val isOffline: Boolean,
    val isInvalid: Boolean,
    val title: String,
    val iconRes: Int,
    val tagName: String,
    val events: List<UiAutomation.Event>,
    val actionCounts: List<Pair<UiAutomation.Action, Int>>,
    val linkedItems: List<UiAutomation.WorkaroundRule>,
    val enabled: Boolean,
    val sceneId: String,
    val solsaLixId: String,
    val uid: Int,
    val idx: Int,
)
