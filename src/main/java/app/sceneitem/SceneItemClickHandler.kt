package app.sceneitem

import android.view.View
import android.widget.CheckBox
import app.devicelist.ItemViewHolder
import app.ui.addscene.AddSceneFragment
import app.ui.addscene.AutomationItem

/**
 * A tap on an automation row of the add-scene list (kind 3, the one the rows construct): the
 * automation's check flips from what the row's check box shows, and the fragment unchecks every
 * other entry (updateItemCheckState).
 */
class SceneItemClickHandler(
    val fragment: AddSceneFragment,
    val item: AutomationItem,
    val holder: ItemViewHolder,
    val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val checked = (holder.controlView as CheckBox?)?.isChecked ?: item.checked
        fragment.updateItemCheckState(item, !checked)
    }
}
