/*
 * Handles values passed in for WifiSetupFragment, with the mode fixed at construction choosing how
 * the untyped value is cast and acted on. Most branches first show SettingsPage.Setup on the host.
 * They then either show a dialog through dialogController or ask setupViewModel to move to another
 * page or step. Both pageHost and dialogController are cast to MainActivity, so these branches
 * work only while that activity hosts the fragment. Mode 6 and all unmatched modes ignore the
 * value entirely.
 */
package app.setup3

import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

class SetupEventHandler(val fragment:WifiSetupFragment, val mode:Int):Function1<Any?, Unit> {
    override fun invoke(value:Any?) {
        when (mode) {
            0 -> {
                // Only a failed result acts, and any other value, success included, is ignored.
                if (value == GenericResult.Failed) {
                    (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                    val title = fragment.getString(R.string.speed_test)
                    val message = fragment.getString(R.string.speedtest_result_dialog_desc1)
                    val positiveBtnText = fragment.getString(R.string.pop_btn_ok)
                    val right = PositiveButton(
                        2,
                        {
                            // On OK the page is replaced before the speed-test Wi-Fi setup page is
                            // loaded.
                            fragment.replacePage(SettingsPage.Setup)
                            fragment.setupModel.loadSpeedtestWifiSetupPage()
                        },
                        positiveBtnText
                    )
                    (fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(title = title, message = message, right = right)
                    )
                }
            }
            1 -> {
                // The value is cast to a nullable type, so null does not throw and falls to else,
                // which only shows the page.
                when (value as ScanResult2?) {
                    ScanResult2.Scanning -> (fragment.pageHost as MainActivity).replacePage(SettingsPage.Setup)
                    ScanResult2.Success -> {
                        // The list is refreshed only when deviceList is non-null, and the page is
                        // shown either way.
                        fragment.setupViewModel.deviceList?.let {
                            fragment.recoveryWiFiViewModel.updateList(it)
                        }
                        (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                    }
                    else -> (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                }
            }
            // The value is cast without a check and handed straight to the adapter.
            2 -> fragment.wifiListAdapter.submitList(value as List<Any>)
            3 -> {
                when (value as AuthResult2?) {
                    // None needs no UI change; only the outcomes below act.
                    AuthResult2.None -> {}

                    // A wrong password brings up a retry dialog whose button carries no action of
                    // its own.
                    AuthResult2.FailedPassword -> {
                        (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                        val title = fragment.getString(R.string.scan_qrcode_payload_pair_fails_title)
                        val message = fragment.getString(R.string.scan_qrcode_error2)
                        val btn = fragment.getString(R.string.pop_btn_retry)
                        val positiveButton = PositiveButton(
                            6,
                            null,
                            btn
                        )
                        val dialogCondition = DialogCondition(
                            title,
                            message,
                            right = positiveButton
                        )
                        (fragment.dialogController as MainActivity).showDialog(dialogCondition)
                    }
                    // In the BLE flow, success shows the page and opens the Wi-Fi page. Other
                    // flows start a Wi-Fi scan with the fragment's context and do not show the
                    // page first.
                    AuthResult2.Success ->
                        if (fragment.setupViewModel.setupCoordinator.getSetupData().mFlow == SetupData.FLOW_BLE) {
                            (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                            fragment.setupViewModel.openWifiPage()
                        } else {
                            fragment.setupViewModel.scanWifiNetworks(fragment.requireContext())
                        }

                    else -> {
                        (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                        // This branch is reached for null and any AuthResult2 not matched above.
                        // The BLE flow gets a PIN-code retry dialog, while other flows go back to
                        // the search page.
                        if (fragment.setupViewModel.setupCoordinator.getSetupData().mFlow == SetupData.FLOW_BLE) {

                            val title = fragment.getString(R.string.enter_pin_code)
                            val message = fragment.getString(R.string.scan_qrcode_error2)
                            val btn = fragment.getString(R.string.pop_btn_retry)

                            val positiveButton = PositiveButton(
                                6,
                                null,
                                btn
                            )

                            val dialogCondition = DialogCondition(
                                title,
                                message,
                                right = positiveButton
                            )

                            (fragment.dialogController as MainActivity).showDialog(dialogCondition)
                        } else {

                            fragment.setupViewModel.openSearchPage()
                        }
                    }
                }
            }
            4 -> {
                // Success starts the connection check, and failure shows the page and then falls
                // back to the camera page. Null and other values do nothing.
                when (value as GenericResult?) {
                    GenericResult.Success -> fragment.setupViewModel.startConnectionCheck()
                    GenericResult.Failed -> {
                        (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                        fragment.setupViewModel.openCameraPage()
                    }
                    else -> {}
                }
            }
            5 -> {
                when (value as OperationResult?) {
                    // Not while the match page shows: it runs its own check, whose result comes here too. A hidden Wi-Fi
                    // page (a refused password stacks a new one over it) is the first to hear the result, and opens it.
                    OperationResult.Success -> if (fragment.parentFragmentManager.fragments.none { it is DeviceMatchFragment && it.isVisible }) {
                        (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                        fragment.setupViewModel.openWifiPage()
                    }
                    // Failure shows the page and returns to device search, whether or not the
                    // match page is visible.
                    OperationResult.Failed -> {
                        (fragment.pageHost as MainActivity).showPage(SettingsPage.Setup)
                        fragment.setupViewModel.openSearchPage()
                    }
                    else -> {}
                }
            }
            // Mode 6 starts scanning, and any unmatched mode advances to the next setup step.
            // Neither branch reads value.
            6 -> fragment.setupViewModel.startScanning()
            else -> fragment.setupViewModel.goToNextSetupStep()
        }
    }
}
