package app.viewmodel

import app.automation.conditions.ConditionsFragment
import app.navigation.AutomationCoordinator
import app.navigator.FragmentHelper

/**
 * ReceiverActionsB case 14, merged by R8: nothing in the app constructs it, and it opens a
 * conditions page of another version that the tree lacks, so it stays out of the build.
 */
fun ReceiverActionsB.invokeLibraryParts() {
        when (caseIndex) {
            14 -> FragmentHelper.replaceFragment((receiver as AutomationCoordinator).navigator, ConditionsFragment())
        }
}
