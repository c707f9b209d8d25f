package app.automation

import app.dashboard.DashboardFragment

/**
 * Turns a scene's automations on and off as the dashboard applies the scene (kind 6): the ids in
 * the first list are enabled, those in the second disabled, each saved through
 * SharedAutomationViewModel.updateScene without the progress page.
 */
class AutomationToggleAction(private val fragment: DashboardFragment, private val kind: Int) : (List<String>, List<String>) -> Unit {
    override fun invoke(enable: List<String>, disable: List<String>) {
        enable.forEach { fragment.automationViewModel.updateScene(it, false, true) }
        disable.forEach { fragment.automationViewModel.updateScene(it, false, false) }
    }
}
