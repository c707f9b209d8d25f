/*
 * Turns SetupMethodFragment actions into one-argument callbacks whose branch is fixed by
 * caseIndex. The argument is ignored and Unit is returned. Index 0 shows the exit confirmation.
 * Index 1 picks the WPS flow without Wi-Fi setup and shows SetupFinishFragment directly. Any other
 * index picks the DCP AP flow with Wi-Fi setup and lets the setup model open the finish page.
 */
package app.setup3

import app.navigator.showFragment
import com.drarano.unify.model.SetupData
import kotlin.jvm.internal.Lambda

class SetupFlowLambda(private val fragment: SetupMethodFragment, private val caseIndex: Int): Lambda<Any>(1), Function1<Any, Any> {

    override fun invoke(p1: Any): Any {
        when (caseIndex) {
            0 -> fragment.showExitConfirm()
            1 -> {
                val setupFragment = fragment
                setupFragment.setupModel.setupCoordinator.getSetupData().mFlow = SetupData.FLOW_WPS
                setupFragment.setupModel.setupCoordinator.getSetupData().mNeedSetWifi = false
                setupFragment.setupModel.setupCoordinator.activityHost.showFragment(SetupFinishFragment(), true)
            }
            else -> {
                val setupFragment = fragment
                setupFragment.setupModel.setupCoordinator.getSetupData().mFlow = SetupData.FLOW_DCP_AP
                setupFragment.setupModel.setupCoordinator.getSetupData().mNeedSetWifi = true
                setupFragment.setupModel.openFinishPage()
            }
        }
        return Unit
    }
}
