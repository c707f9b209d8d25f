/*
 * Wraps several fragment actions behind one no-argument callback, chosen by the index fixed at
 * construction: 0 starts the recovery flow, 1 and 2 return the shared device list, 3 reloads the
 * fragment, and any other index requests the activity's required permissions.
 */
package ui.setup.recovery

import app.scene2.SceneAdapter
import com.drarano.unify.ui.activity.MainActivity

// 互动操作
class DeviceActions(
    private val fragment: RecoveryDeviceFragment,
    private val switchIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any {
        // Only indexes 1 and 2 return data; the others return Unit, so a caller that ignores the
        // result can use any index.
        when (switchIndex) {
            0 -> {
                RecoveryDeviceFragment.prepareRecoveryFlow(fragment)
                return Unit
            }

            1 -> {
                // A null list value becomes an empty list, so indexes 1 and 2 never return null.
                return fragment.sharedDeviceViewModel.uiDevices.value ?: emptyList<Any>()
            }

            2 -> {
                return fragment.sharedDeviceViewModel.uiDevices.value ?: emptyList<Any>()
            }

            3 -> {
                fragment.reload()
                return Unit
            }

            else -> {
                val activity = fragment.requireActivity() as MainActivity
                val repair = MainActivity.getRequiredPermissions()
                // The result of this request is handed to an adapter built with the same fragment
                // and the value 3.
                fragment.requestPermissionsFor(
                    repair,
                    258,
                    SceneAdapter(fragment, 3),
                )
                return Unit
            }
        }
    }
}
