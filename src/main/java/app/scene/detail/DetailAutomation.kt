/*
 * A scene detail row for an automation; its only public constructor sets viewType to 4.
 */
package app.scene.detail

import ui.schedule.selectautomation.SelectAutomationInfo

data class DetailAutomation private constructor(
    override val viewType: Int,
    val functionValue: Int?,
    val selectAutomation: SelectAutomationInfo,
) : SceneDetailItem() {
    constructor(functionValue: Int?, selectAutomation: SelectAutomationInfo) :
        this(4, functionValue, selectAutomation)
}
