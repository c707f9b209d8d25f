package app.viewmodel

import cloud.DevicePlanFragment
import guest.GuestCodeFragment
import recording.EventRecordingFragment
import role.RoleSettingFragment
import subscription.NoonlightPlanSummaryFragment
import app.navigation.CloudRecordingCoordinator
import app.navigation.MainCoordinator
import app.navigation.PlaceholderCoordinator
import app.navigation.WelbenorCoordinator
import app.navigator.FragmentHelper

/**
 * NavigationActionRunner variants 0, 2, 6, 10 and 25, merged by R8: nothing in the app constructs a runner of these variants, and they open another version's screens the tree lacks (device plan, event recording, guest code, role setting, plan summary), so they stay out of the build.
 */
fun NavigationActionRunner.invokeLibraryParts(): Unit {
        return when (variant) {
            0 -> {
                val navigator = (receiver as CloudRecordingCoordinator).navigator
                // showFragment, addFragment and pushFragment are different calls; keep the one
                // each destination uses when editing a branch.
                FragmentHelper.showFragment(navigator, DevicePlanFragment())
                Unit
            }
            2 -> {
                val navigator = (receiver as CloudRecordingCoordinator).navigator
                FragmentHelper.addFragment(navigator, EventRecordingFragment(), true)
                Unit
            }
            6 -> {
                val navigator = (receiver as MainCoordinator).navigator
                FragmentHelper.pushFragment(navigator, GuestCodeFragment())
                Unit
            }
            10 -> {
                val navigator = (receiver as PlaceholderCoordinator).navigator
                FragmentHelper.addFragment(navigator, RoleSettingFragment(), true)
                Unit
            }
            25 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, NoonlightPlanSummaryFragment(), true)
                Unit
            }
            else -> Unit
        }
}
