package app.navigation

import app.automation2.BaseModel
import app.viewmodel.UiEventHandler
import app.viewmodel.ReceiverActionsB
import app.viewmodel.ReceiverActionsA
import app.auth2.BundleUtils
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.automation6.AutomationFragment

class AutomationCoordinator(val navigator: ActivityHost) {
    fun openAutomation() {
        FragmentHelper.showByClass(navigator, AutomationFragment::class.java)
    }

    /** Starts the automation flow at its main page. */
    fun start() = openAutomation()

    /** Automations are removed on the automation main page (its remove dialog), so that page opens. */
    fun toAutomationRemovePage() = openAutomation()

    /**
     * Always builds a new AutomationFragment through replaceAllFragments, while openAutomation
     * goes through FragmentHelper.showByClass.
     */
    fun openNewAutomation() {
        val fragment= AutomationFragment()
        FragmentHelper.replaceAllFragments(navigator,fragment)
    }

    fun backToAutomationMainPage() {
        ReceiverActionsA(0, this, AutomationCoordinator::class.java, "backToAutomationMainPage", "backToAutomationMainPage()V", 0, 22).invoke()
    }

    fun toAddEventPage() {
        ReceiverActionsB(0, this, AutomationCoordinator::class.java, "toAddEventPage", "toAddEventPage()V", 0, 13).invoke()
    }

    fun toSummaryPage() {
        ReceiverActionsB(0, this, AutomationCoordinator::class.java, "toSummaryPage", "toSummaryPage()V", 0, 16).invoke()
    }

    fun toSetSchedule(setting: BaseModel) {
        UiEventHandler(1, this, AutomationCoordinator::class.java, "toSetSchedule", "toSetSchedule(Lapp/automation2/BaseModel;)V", 0, 2).invoke(setting)
    }

    fun toSetScene(sceneId: String) {
        UiEventHandler(1, this, AutomationCoordinator::class.java, "toSetScene", "toSetScene(Ljava/lang/String;)V", 0, 3).invoke(sceneId)
    }

    /** toSetSchedule and toSetScene as the active automation screen's view model holds them, with its untyped pick. */
    fun toSetSchedule(setting: Any?) = toSetSchedule(setting as BaseModel)

    fun toSetScene(sceneId: Any?) = toSetScene(sceneId as String)

    fun toMeltaNoPage(sceneId: String) {
        UiEventHandler(1, this, AutomationCoordinator::class.java, "toMeltaNoPage", "toMeltaNoPage(Ljava/lang/String;)V", 0, 4).invoke(sceneId)
    }

    fun toMeltaNoAddActionPage(sceneId: String) {
        UiEventHandler(1, this, AutomationCoordinator::class.java, "toMeltaNoAddActionPage", "toMeltaNoAddActionPage(Ljava/lang/String;)V", 0, 5).invoke(sceneId)
    }

    fun toAddActionPage() {
        ReceiverActionsB(0, this, AutomationCoordinator::class.java, "toAddActionPage", "toAddActionPage()V", 0, 15).invoke()
    }
}
