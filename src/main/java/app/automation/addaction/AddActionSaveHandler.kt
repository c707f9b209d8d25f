/*
 * Zero-argument callback for one action: index 3 runs AddActionFragment.loadDevices for it, and
 * every other index selects the action's device on the screen's view model by uid, idx and mac.
 */
package app.automation.addaction

import kotlin.jvm.internal.Lambda

class AddActionSaveHandler(
    private val fragment: AddActionFragment,
    private val action: AddActionFunction,
    private val caseIndex: Int
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        when (caseIndex) {
            3 -> {
                AddActionFragment.loadDevices(fragment, action)
                Unit
            }
            else -> {
                fragment.automationViewModel.selectDevice(
                    action.uid, action.idx, action.mac
                )
                Unit
            }
        }
    }
}
