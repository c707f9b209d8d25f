/*
 * Row data for the scene detail list, pairing a rule with its resolved device, position and edit
 * flag.
 */
package app.ui.multiscene

import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice

data class MultiSceneRuleInfo(val index: Int,
                              val uiDevice: UiDevice,
                              val rule: UiAutomation.WorkaroundRule,
                              val isEdit: Boolean)
