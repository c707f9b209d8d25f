/*
 * Wraps one navigation action on a stored receiver as a zero-argument Unit function. Each invoke
 * casts receiver to the router or coordinator type its case needs, then either calls a method on
 * it or hands its navigator and a newly built fragment to FragmentHelper. Both fields are set once
 * and never change, so an instance repeats the same action on every call.
 */
package app.viewmodel

import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.HelpCoordinator
import app.navigation.SceneEditRouter
import app.navigation.SetupCoordinator
import app.navigator.FragmentHelper
import app.schedule.type.ScheduleSelectTypeFragment
import app.schedule.ui.ScheduleDeleteFragment
import app.forgotpassword.ForgotPasswordFragment
import app.setup.hub.HubInfoFragment
import app.zigbee.reset.ZigbeeResetFragment
import app.signup.SignUpFragment
import app.login.SignInFragment
import app.dispatch.PairSuccessFragment
import app.dispatch.ResetPairFragment
import androidx.navigation.fragment.NavHostFragment
import com.drarano.unify.R
import app.device3.ScheduleEditFragment
import ui.schedule.selectautomation.ScheduleSelectAutomationFragment

// Bound function references that forward to a navigation call on their
// receiver; caseIndex selects which call is made.

class ReceiverActionsA(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>?, name: String?, signatureString: String?,
    flags: Int,
    val caseIndex: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
        // Indices 0 to 28 have their own branches; any other value, for example 29 or -1, falls to
        // else and behaves like index 13. A receiver of the wrong type for its index throws
        // ClassCastException only when invoke runs, not at construction.
        when (caseIndex) {
            // Branches that build a fragment construct a new instance on each invoke, so no
            // fragment object is shared between calls.
            0 -> FragmentHelper.replaceFragment((receiver as SceneEditRouter).navigator, ScheduleSelectTypeFragment())
            1 -> FragmentHelper.replaceFragment((receiver as SceneEditRouter).navigator, ScheduleDeleteFragment())
            // Indices 2, 7, 8 and 9 all call routeAfterLaunch, and 17, 18, 19, 21, 23, 24 and 27
            // all call navigateBack; editing one of these branches does not change its twins.
            2 -> (receiver as AppRouter).routeAfterLaunch()
            3 -> (receiver as HelpCoordinator).openHelp()
            4 -> FragmentHelper.showFragment((receiver as HelpCoordinator).navigator, ForgotPasswordFragment(), true)
            5 -> FragmentHelper.showFragment((receiver as SetupCoordinator).navigator, HubInfoFragment(), true)
            6 -> FragmentHelper.showFragment((receiver as SetupCoordinator).navigator, ZigbeeResetFragment(), true)
            7 -> (receiver as AppRouter).routeAfterLaunch()
            8 -> (receiver as AppRouter).routeAfterLaunch()
            9 -> (receiver as AppRouter).routeAfterLaunch()
            10 -> (receiver as HelpCoordinator).openHelp()
            11 -> FragmentHelper.showFragment((receiver as HelpCoordinator).navigator, SignUpFragment(), true)
            // This branch casts the receiver itself to ActivityHost instead of reading a navigator
            // property from it.
            12 -> FragmentHelper.showFragment(receiver as app.navigator.ActivityHost, SignInFragment(), true)
            13 -> FragmentHelper.showSimpleFragment((receiver as HelpCoordinator).navigator)
            14 -> FragmentHelper.showDefaultFragment((receiver as HelpCoordinator).navigator)
            15 -> FragmentHelper.showFragment((receiver as SetupCoordinator).navigator, PairSuccessFragment(), true)
            16 -> FragmentHelper.showFragment((receiver as SetupCoordinator).navigator, ResetPairFragment(), true)
            17 -> (receiver as AppRouter).navigateBack()
            18 -> (receiver as AppRouter).navigateBack()
            19 -> (receiver as AppRouter).navigateBack()
            // Hands replaceAllFragments a NavHostFragment created from the schedule_navigation
            // resource instead of a plain screen fragment.
            20 -> FragmentHelper.replaceAllFragments((receiver as SceneEditRouter).navigator, NavHostFragment.create(R.xml.schedule_navigation))
            21 -> (receiver as AppRouter).navigateBack()
            22 -> (receiver as AutomationCoordinator).openAutomation()
            23 -> (receiver as AppRouter).navigateBack()
            24 -> (receiver as AppRouter).navigateBack()
            25 -> FragmentHelper.showFragment((receiver as SceneEditRouter).navigator, ScheduleEditFragment(), true)
            26 -> FragmentHelper.showFragment((receiver as SceneEditRouter).navigator, ScheduleSelectAutomationFragment(), true)
            27 -> (receiver as AppRouter).navigateBack()
            28 -> (receiver as HelpCoordinator).openHelp()
            else -> FragmentHelper.showSimpleFragment((receiver as HelpCoordinator).navigator)
        }
        return Unit
    }
}
