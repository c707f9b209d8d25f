/*
 * Runs one dashboard action picked by kind and returns the value of that branch's last expression,
 * so one handler serves both commands and queries. Branches read the fragment's view models, the
 * main repository, the Bluetooth setup manager or the host MainActivity. Any kind outside 0 to 15
 * falls to the device-presence check.
 */
package app.dashboard

import app.media.AppUtils
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import app.scene2.SceneAdapter
import com.drarano.unify.ui.activity.MainActivity
import java.util.Collections

// Zero-argument actions used by DashboardFragment; kind selects the action.
internal class SettingsActionHandler(
    private val fragment: DashboardFragment,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val activity = fragment.requireActivity() as MainActivity
            fragment.requestPermissionsFor(
                MainActivity.getRequiredPermissions(),
                123,
                SceneAdapter(fragment, 20)
            )
        }
        // Eight kinds share this branch. Each resends the current subscription and device list,
        // and either is null until its LiveData holds a value.
        1, 2, 3, 4, 5, 6, 7, 8 -> fragment.viewModelMain.updateSubscription(
            fragment.subscriptionViewModel.subscription.value,
            fragment.deviceViewModel.uiDevices.value
        )
        9 -> {
            val repo = fragment.viewModelMain.repository
            repo.setEverVote(true)
            val intent = Intent("android.intent.action.VIEW")
            intent.data = fragment.marketUri
            AppUtils.startStoreLink(fragment.context, intent)
        }
        10 -> {
            val repo = fragment.viewModelMain.repository
            // Postponing adds one to the later counter and restarts the voting count; for example,
            // 2 and 5 become 3 and 0.
            repo.setLaterVotingCounter(repo.getLaterVotingCounter() + 1)
            repo.setVotingCounter(0)
        }
        11 -> {
            val intent = Intent()
            // From API 28 the public data-usage action is used; older releases name the settings
            // app's summary activity directly.
            if (Build.VERSION.SDK_INT >= 28) {
                intent.action = "android.settings.DATA_USAGE_SETTINGS"
            } else {
                intent.component = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$DataUsageSummaryActivity"
                )
            }
            fragment.startActivity(intent)
        }
        // Kinds 12 and 13 both clear the selected device.
        12 -> fragment.deviceViewModel.setSelectedDevice(null)
        13 -> fragment.deviceViewModel.setSelectedDevice(null)
        14 -> {
            // Smart Bluetooth scan results, empty while Bluetooth is unavailable or off
            val bt = fragment.setupViewModel.getSmartBluetooth().getManager()
            if (bt.getAdapter() == null || !bt.getAdapter().isEnabled()) {
                Collections.emptyList<Any>()
            } else {
                // A null from the scan results also yields an empty list, so this kind never
                // returns null.
                bt.getScanResults().get() ?: Collections.emptyList<Any>()
            }
        }
        15 -> {
            // requireContext throws when the fragment is detached; the result is true only while a
            // dialog is set and showing.
            val dialog = (fragment.requireContext() as MainActivity).currentDialog
            dialog != null && dialog.isShowing()
        }
        else -> fragment.deviceViewModel.hasDevices()
    }
}

// Kind 14's names for the setup's Bluetooth scanner: the setup controller's BLE manager, its
// adapter and the results of its last scan.
private fun com.drarano.unify.ui.setup.SharedSetupViewModel.getSmartBluetooth() = wifiSetupManager
private fun app.liveview2.DeviceSetupController.getManager() = bleManager
private fun app.ble.BleManager2.getAdapter() = adapter
private fun app.ble.BleManager2.getScanResults() = scanResults
