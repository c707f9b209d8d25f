package app.ui.holder

import androidx.recyclerview.widget.RecyclerView
import scene.AutomationSceneAction

/**
 * The label of a scene entry's action as its row shows it: 1 turns the device or automation on,
 * any other value (or none) off. Type 513 (privacy mode) reports its on/off state inverted, as
 * SetSceneFragment.getActionLabel reads it.
 */
fun RecyclerView.ViewHolder.getValueText(functionType: Int, functionValue: Int?): String {
    val on = (functionValue == 1) != (functionType == 513)
    val action = if (on) AutomationSceneAction.ON else AutomationSceneAction.OFF
    return itemView.context.getString(action.titleRes)
}
