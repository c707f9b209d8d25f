/*
 * Immutable list entry for one automation, with view type 3 by default and a checked flag.
 * withCheck changes that flag by returning a new entry. Equality and hashCode cover viewType,
 * automationInfo and checked, so the checked and unchecked entries for the same automation are
 * unequal. For that reason the fragment matches automations by sceneId and not by equality.
 */
package app.ui.addscene

import app.base.itemTypeName
import app.util.ActionKindArrays
import ui.schedule.selectautomation.SelectAutomationInfo

class AutomationItem(override val viewType: Int, val automationInfo: SelectAutomationInfo, val checked: Boolean) : SceneListItem() {
    constructor(
        automationInfo: SelectAutomationInfo,
    ) : this(3, automationInfo, false)

    fun withCheck(check: Boolean): AutomationItem = AutomationItem(viewType, automationInfo, check)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AutomationItem) {
            return false
        }
        if (viewType != other.viewType) {
            return false
        }
        if (automationInfo != other.automationInfo) {
            return false
        }
        if (checked != other.checked) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Equal view types give equal seeds, which keeps hashCode consistent with equals.
        var result = ActionKindArrays.mapViewType(viewType)
        result = result * 31 + automationInfo.hashCode()
        result = result * 31 + if (checked) 1 else 0
        return result
    }

    override fun toString(): String = 
        "AddSceneAutomaiton(viewType=" + viewType.itemTypeName() + ", automationInfo=" + automationInfo + ", isCheck=" + checked + ")"

}
