/*
 * Next-step handler for the ready-device screen. Mode 0 picks the next setup page, or a blocking
 * dialog, from the SetupData flow type, the device parameters and the state of permissions,
 * location, Bluetooth and Wi-Fi. Any other mode marks non Wi-Fi/Ethernet models as not needing
 * Wi-Fi and continues setup. The BLE and DA flows are checked before mNeedSetWifi, so that flag
 * only decides the path for other flows. Navigation goes through the owner's setupModel, either
 * through its open-page methods or by pushing a fragment onto the setup coordinator's navigator.
 */
package app.setup3

import android.net.wifi.WifiManager
import android.view.View
import androidx.core.content.ContextCompat
import app.automation2.DialogCondition
import app.automation2.PermissionDialogCondition
import app.automation2.PositiveButton
import app.navigator.FragmentHelper
import app.settings.ActionButtonsFragment
import app.settings.ResetSetupFragment
import app.text.StringUtils
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

class SetupFlowAction2(
    private val data: SetupData,
    private val owner: DeviceReadyFragment,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                // mNeedSetWifi becomes false only when a selected parameter exists and reports no
                // wireless feature; with no parameter it becomes true. Wi-Fi/Ethernet models keep
                // their existing value.
                if (!data.isWiFiEthernetModel()) {
                    val param = data.findSelectParameter()
                    data.mNeedSetWifi = !(param != null && !param.is_feature_wireless(null))
                }

                if (data.mFlow == SetupData.FLOW_BLE) {
                    // The checks run in order: permissions, then location, then Bluetooth. Only
                    // the first failing condition shows a dialog, and navigation happens only when
                    // all three pass.
                    if ((owner.requireActivity() as MainActivity).isPermissionMissing()) {
                        // -1 is PackageManager.PERMISSION_DENIED, so the first message is chosen
                        // when fine location is not granted and the second otherwise.
                        val message = if (ContextCompat.checkSelfPermission(owner.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == -1) {
                            owner.getString(2131756610)
                        } else {
                            owner.getString(2131756866)
                        }
                        val dialogController = owner.dialogController
                        (dialogController as MainActivity).showDialog(PermissionDialogCondition(message))
                    } else if (owner.isGpsDisabled()) {
                        val dialogController = owner.dialogController
                        val message = owner.getString(2131757186)
                        val okText = owner.getString(2131757169)
                        val condition = DialogCondition("", message, PositiveButton(6, null, okText))
                        (dialogController as MainActivity).showDialog(condition)
                    } else if (owner.isBluetoothEnabled()) {
                        // For the one model string checked here, the page depends on the
                        // setup-code flow and the op mode; every other model goes straight to the
                        // PIN page.
                        if (StringUtils.matchesText(data.mSelectModel, "DCH-S162", true)) {
                            if (owner.setupModel.isSetupCodeFlow) {
                                // Within the setup-code flow, OPMODE_SETUP_CODE opens the PIN page
                                // and any other op mode opens the manual page. Outside that flow,
                                // a ResetSetupFragment is pushed.
                                if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                                    owner.setupModel.openPinPage()
                                } else {
                                    owner.setupModel.openManualPage()
                                }
                            } else {
                                val container = owner.setupModel.setupCoordinator.navigator
                                FragmentHelper.showFragment(container, ResetSetupFragment(), true)
                            }
                        } else {
                            owner.setupModel.openPinPage()
                        }
                    } else {
                        val dialogController = owner.dialogController
                        val title = owner.getString(2131755945)
                        val message = owner.getString(2131758314)
                        val closeText = owner.getString(2131755671)
                        val condition = DialogCondition(title, message, PositiveButton(6, null, closeText), icon = 2131231896)
                        (dialogController as MainActivity).showDialog(condition)
                    }
                } else if (data.mFlow == SetupData.FLOW_DA) {
                    // The service is looked up by name and then type-checked, so a null or
                    // non-WifiManager result is handled like Wi-Fi being off and shows the Wi-Fi
                    // dialog.
                    val wifiService = owner.requireContext().applicationContext.getSystemService("wifi")
                    if (wifiService is WifiManager && wifiService.isWifiEnabled) {
                        // With Wi-Fi on, the location dialog comes first, then the model check,
                        // then the setup-code-with-password check, and otherwise the finish page
                        // opens.
                        if (owner.isGpsDisabled()) {
                            val dialogController = owner.dialogController
                            val message = owner.getString(2131757186)
                            val okText = owner.getString(2131757169)
                            val condition = DialogCondition("", message, PositiveButton(6, null, okText))
                            (dialogController as MainActivity).showDialog(condition)
                        } else if (StringUtils.matchesText(data.mSelectModel, "DCH-S161", true)) {
                            val container = owner.setupModel.setupCoordinator.navigator
                            FragmentHelper.showFragment(container, ActionButtonsFragment(), true)
                        } else if (owner.setupModel.hasSetupCodeWithPassword()) {
                            val container = owner.setupModel.setupCoordinator.navigator
                            FragmentHelper.showFragment(container, SetupLoadingFragment3(), true)
                        } else {
                            owner.setupModel.openFinishPage()
                        }
                    } else {
                        val dialogController = owner.dialogController
                        val title = owner.getString(2131758605)
                        val message = owner.getString(2131758604)
                        val okText = owner.getString(2131757169)
                        val condition = DialogCondition(title, message, PositiveButton(6, null, okText))
                        (dialogController as MainActivity).showDialog(condition)
                    }
                } else if (data.mNeedSetWifi) {
                    // A device reporting both WPS and AP mode goes to the intro page. WPS alone
                    // clears mNeedSetWifi and pushes SetupFinishFragment, and neither feature
                    // opens the finish page. For example, WPS without AP mode fails this check and
                    // is handled by the second one.
                    val param = data.findSelectParameter()
                    if (param != null && param.is_feature_wps(null)) {
                        val apParam = data.findSelectParameter()
                        if (apParam != null && apParam.is_feature_ap_mode(null)) {
                            val container = owner.setupModel.setupCoordinator.navigator
                            FragmentHelper.showFragment(container, SetupIntroFragment(), true)
                            // Without this return, a WPS and AP device would also match the WPS
                            // check below and push a second fragment.
                            return
                        }
                    }
                    val wpsParam = data.findSelectParameter()
                    if (wpsParam != null && wpsParam.is_feature_wps(null)) {
                        // This clears the flag on the coordinator's SetupData, which is fetched
                        // here rather than taken from data.
                        owner.setupModel.setupCoordinator.getSetupData().mNeedSetWifi = false

                        val container = owner.setupModel.setupCoordinator.navigator
                        FragmentHelper.showFragment(container, SetupFinishFragment(), true)
                    } else {
                        owner.setupModel.openFinishPage()
                    }
                } else if (data.mFlow == SetupData.FLOW_WPS) {
                    val container = owner.setupModel.setupCoordinator.navigator
                    FragmentHelper.showFragment(container, SetupIntroFragment(), true)
                } else {
                    owner.setupModel.openPinPage()
                }
            }
            else -> {
                // Non Wi-Fi/Ethernet models are marked as not needing Wi-Fi before continuing;
                // Wi-Fi/Ethernet models keep their value.
                if (!data.isWiFiEthernetModel()) {
                    data.mNeedSetWifi = false
                }

                owner.setupModel.continueSetup()
            }
        }
    }
}
