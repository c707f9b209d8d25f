/*
 * Implements a second zero-argument Unit function that, like ReceiverActionsA, maps caseIndex to
 * one navigation action on the stored receiver. Branches cast receiver to AppRouter,
 * HelpCoordinator, MainCoordinator, SceneRouter or AutomationCoordinator, then call a routing
 * method or pass the navigator with a new fragment, or a fragment class, to FragmentHelper.
 */
package app.viewmodel

import app.accountlink.handlers.PinInputController
import app.automation.addevent.AddEventFragment
import app.device.query.SummaryFragment
import app.geofence.GeofencingFragment
import app.geofence.GeofencingSettingFragment
import app.geofence.GeofencingSettingFragment2
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.SceneRouter
import app.navigator.FragmentHelper
import scene.SceneFragment
import addaction.AddActionFragment
import kotlin.jvm.internal.CallableReference
import ui.bedtime.BedtimeFragment

class ReceiverActionsB(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>?, name: String?, signatureString: String?,
    flags: Int,
    val caseIndex: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
        // No branch exists for 14, so index 14, like any value outside 0 to 16, takes the else
        // path: the receiver must then be an AutomationCoordinator, and openNewAutomation runs.
        when (caseIndex) {
            0 -> FragmentHelper.showDefaultFragment((receiver as HelpCoordinator).navigator)
            1 -> (receiver as AppRouter).navigateBack()
            2 -> (receiver as AppRouter).routeAfterLaunch()
            3 -> (receiver as AppRouter).navigateBack()
            4 -> FragmentHelper.replaceAllFragments((receiver as MainCoordinator).navigator, PinInputController())
            5 -> (receiver as AppRouter).routeAfterLaunch()
            6 -> FragmentHelper.showFragment((receiver as SceneRouter).navigator, GeofencingFragment(), true)
            7 -> FragmentHelper.showFragment((receiver as SceneRouter).navigator, GeofencingSettingFragment(), true)
            // Indices 7 and 8 make identical calls, as do 10 and 12, so either index of a pair
            // reaches the same screen.
            8 -> FragmentHelper.showFragment((receiver as SceneRouter).navigator, GeofencingSettingFragment(), true)
            9 -> FragmentHelper.showFragment((receiver as SceneRouter).navigator, GeofencingSettingFragment2(), true)
            // Passes the SceneFragment class rather than a constructed instance, unlike the
            // showFragment branches around it.
            10 -> FragmentHelper.showByClass((receiver as SceneRouter).navigator, SceneFragment::class.java)
            11 -> FragmentHelper.showFragment((receiver as SceneRouter).navigator, BedtimeFragment(), true)
            12 -> FragmentHelper.showByClass((receiver as SceneRouter).navigator, SceneFragment::class.java)
            13 -> FragmentHelper.showFragment((receiver as AutomationCoordinator).navigator, AddEventFragment(), true)
            15 -> FragmentHelper.showFragment((receiver as AutomationCoordinator).navigator, AddActionFragment(), true)
            16 -> FragmentHelper.showFragment((receiver as AutomationCoordinator).navigator, SummaryFragment(), true)
            else -> (receiver as AutomationCoordinator).openNewAutomation()
        }
        return Unit
    }
}
