/*
 * Runs one of several fragment actions as a zero-argument callback, choosing the branch by an
 * integer code and casting the owner fragment and an optional source object to the types that
 * branch expects. The largest branch parses a scanned setup barcode in one of three shapes:
 * comma-separated tokens, a JSON map, or tagged fields. It writes the parsed values into both the
 * shared setup data and the view model's setup-code info, then shows an error dialog, asks for
 * confirmation, or selects the model and icon. Other branches update a device, edit an
 * automation's rule list, apply Wi-Fi settings, or turn notifications on before running a passed
 * callback.
 */
package app.setup

import app.automation2.PositiveButton
import app.automation2.DialogCondition
import app.automation2.SettingsPage
import app.automation7.MeltaNoFragment
import app.binding.BarcodeScannerBinding
import app.callbacks2.ActionLambda
import app.util.DeviceCommands
import app.scanner.ScannedBarcode
import app.settings.NotificationPermissionFragment
import app.settings.SetupStepFragment
import app.setup3.BarcodeScanFragment
import app.setup3.ViewActions
import app.setup3.WifiSetupFragment
import app.ui.base.BaseFragment
import app.ui.multiscene.MultiSceneRuleInfo
import app.convert.DeviceConverter
import com.drarano.uaprepository.NotificationType
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import kotlin.jvm.internal.Lambda
import ui.recovery.wifi.Descriptor
import ui.recovery.wifi.SelectWiFiItem
import java.util.Locale

/**
 * Each instance is bound to one branch when it is built. _owner must be the fragment type that
 * branch casts to, and _this_source must hold the object that branch reads, or the casts throw
 * ClassCastException when invoked.
 */
class SetupActionLambda(
    @JvmField val _owner: BaseFragment<*>,
    @JvmField val _this_source: Any?,
    @JvmField val _source: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Codes 0 to 4 pick fixed branches; any other code falls to the notification-permission
        // branch.
        when (_source) {
            0 -> (_owner as PriorityZoneFragment).let {
                val value = it.sharedViewModel
                val mode = it.viewModel.mode
                // Passes the device from _this_source, the literal 54 and the current mode, with
                // an ActionLambda of code 22 on the same fragment as the follow-up callback.
                DeviceCommands.setZalreTec(value, _this_source as UiDevice, 54, mode, ActionLambda(it, 22))
            }
            1 -> (_owner as MeltaNoFragment).let {
                val data = it.sharedAutomationViewModel.automationData.value
                if (data != null) {
                    val workaroundRules = data.workaroundRules
                    // With exactly one workaround rule left, the rule is not removed; instead the
                    // scene id from the arguments is stored, the automation data is cleared,
                    // editing finishes through onDone, and the removal below is skipped.
                    if (workaroundRules != null && workaroundRules.size == 1) {
                        val sceneId = it.arguments?.getString("scene_id")
                        it.sharedAutomationViewModel.setSceneId(sceneId)
                        it.sharedAutomationViewModel.automationData.value = null
                        it.multiSceneEditViewModel.onDone.invoke()
                        return
                    }
                }
                val rule = (_this_source as MultiSceneRuleInfo).rule
                val automation = it.sharedAutomationViewModel.automationData
                val current = automation.value
                var updated = null as com.drarano.unify.model.UiAutomation?
                if (current != null) {
                    // The rule is removed from the list in place and the same object is assigned
                    // back to the holder; when there is no current automation the holder is set to
                    // null.
                    current.workaroundRules.remove(rule)
                    updated = current
                }
                automation.value = updated
            }
            2 -> (_owner as BarcodeScanFragment).let {
                var workingBarcode: String = (_this_source as ScannedBarcode).rawValue
                // Barcodes holding neither tag marker go down the comma-separated and JSON paths;
                // the else branch handles tagged codes.
                if (!workingBarcode.contains("\$M:") && !workingBarcode.contains("%M:")) {
                    (it.viewBinding as BarcodeScannerBinding).cameraPreview?.cameraSource?.stop()
                    val data = it.getViewModel().setupCoordinator.getSetupData()
                    val localResult = it.getViewModel().getSetupCodeInfoOrCreate()
                    // Comma-separated setup code
                    val tokens = workingBarcode.split(",")
                    // An eight-token code counts only when its last token is empty or contains
                    // "D:"; that token later supplies the socket icon.
                    val kittingCompare = tokens.size == 8 && (tokens[7].contains("D:") || tokens[7].isEmpty())
                    // Accepted counts are 2, 5, 6, 7 or the eight-token case above; for example
                    // "M,1,S", with three tokens, is rejected and falls through to the JSON
                    // attempt.
                    var valid = tokens.size == 7 || tokens.size == 6 || tokens.size == 5 || tokens.size == 2 || kittingCompare
                    if (tokens.size > 3) {
                        val macToken = tokens[3]
                        // A non-empty fourth token shorter than 12 characters also rejects the
                        // code, while an empty one is allowed.
                        if (macToken.isNotEmpty() && macToken.length < 12)
                            valid = false
                    }
                    if (valid) {
                        // The model is upper-cased with the default locale and trimmed before it
                        // is stored in both objects.
                        val model = tokens[0].uppercase(Locale.getDefault()).trim()
                        val hwVer = tokens[1].trim()
                        localResult.model = model
                        localResult.hwVer = hwVer
                        // Optional fields are filled by position only when enough tokens exist, so
                        // a two-token code sets just the model and hardware version.
                        if (tokens.size > 2)
                            localResult.solsalixNo = tokens[2].trim()
                        if (tokens.size > 3)
                            localResult.mac = tokens[3].trim()
                        if (tokens.size > 4)
                            localResult.ssid = tokens[4].trim()
                        data.isBundleKitFlow = false
                        data.mSelectModel = model
                        data.mSelectHwVer = hwVer
                        data.mOpMode = SetupData.OPMODE_SETUP_CODE
                        if (tokens.size > 5) {
                            val pinCode = tokens[5].trim()
                            data.pinCode = pinCode
                            // The sixth token serves as both the setup pin code and the login
                            // password.
                            localResult.loginPassword = pinCode
                        }
                        if (tokens.size > 6)
                            localResult.wifiPassword = tokens[6].trim()
                        if (kittingCompare) {
                            data.mSocketIcon = BarcodeScanFragment.countryFromCode(tokens[7].trim())
                        }
                        // Checks run in order, and each returns after showing its dialog: no
                        // matching select parameter, a model/MAC mismatch, then a model that
                        // already exists, which shows a confirmation dialog whose positive button
                        // runs ViewActions code 1. Only when all three pass is the model and icon
                        // selected.
                        if (data.findSelectParameter() == null) {
                            it.showDialog(it.getString(2131756991), it.getString(2131757313))
                            return
                        }
                        if (it.getViewModel().isDeviceMismatch(data.mSelectModel, localResult.mac)) {
                            it.showDialog(it.getString(2131757415), it.getString(2131757311))
                            return
                        }
                        if (it.getViewModel().isModelExist(model, DeviceConverter.toHwList(hwVer))) {
                            (it.dialogController as MainActivity).showDialog(DialogCondition(
                                it.getString(2131755864),
                                it.getString(2131758508),
                                PositiveButton(ViewActions(it, 1), it.getString(2131757169)),
                            ))
                            return
                        }
                        it.getViewModel().selectModelAndIcon(data.mSelectModel, data.mSocketIcon)
                        return
                    }
                    // JSON bundle-kit code: model name mapped to a list holding a comma-separated code
                    val viewModel = it.getViewModel()
                    // If the comma form is invalid, the raw text is tried as a JSON object mapping
                    // strings to arbitrary values; a parse failure is printed and treated as no
                    // map.
                    val type = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
                    val adapter: JsonAdapter<Map<String, Any>> = viewModel.moshi.value.adapter(type)
                    val map: Map<String, Any>? = try {
                        adapter.fromJson(workingBarcode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (map != null) {
                        val bundleData = it.getViewModel().setupCoordinator.getSetupData()
                        // Each key is tried as the selected model. Keys without a select
                        // parameter, or whose value is not a list, are skipped, and the first
                        // recognised key with a list value decides the outcome.
                        for (key in map.keys) {
                            bundleData.mSelectModel = key
                            if (bundleData.findSelectParameter() != null) {
                                val entry = map[key]
                                if (entry is List<*>) {
                                    val bundleInfo = it.getViewModel().getSetupCodeInfoOrCreate()
                                    // Only the list's first element is used, and it must be a
                                    // string with at least four comma-separated fields; fewer
                                    // fields break out of the loop to the error dialog.
                                    val fields = (entry.firstOrNull() as? String)?.split(",")
                                    if (fields == null || fields.size < 4)
                                        break
                                    bundleData.isBundleKitFlow = true
                                    bundleData.mOpMode = SetupData.OPMODE_SETUP_CODE
                                    bundleData.mSelectModel = fields[0].uppercase(Locale.getDefault()).trim()
                                    bundleData.mSelectHwVer = fields[1].trim()
                                    bundleData.pinCode = fields[3].trim()
                                    bundleInfo.model = bundleData.mSelectModel
                                    bundleInfo.hwVer = bundleData.mSelectHwVer
                                    bundleInfo.mac = fields[2].trim()
                                    bundleInfo.loginPassword = bundleData.pinCode
                                    // The SSID is built from the model, a dash and the MAC's last
                                    // four characters; for example, model "ABC" with MAC
                                    // "AABBCCDDEEFF" gives "ABC-EEFF". A MAC of four characters or
                                    // fewer leaves the SSID unset.
                                    if (bundleInfo.mac.length > 4) {
                                        val macSuffix = bundleInfo.mac.substring(bundleInfo.mac.length - 4)
                                        bundleInfo.ssid = bundleData.mSelectModel + "-" + macSuffix
                                    }
                                    if (fields.size >= 5)
                                        bundleInfo.wifiPassword = fields[4].trim()
                                    if (fields.size >= 6)
                                        bundleData.mSocketIcon = BarcodeScanFragment.countryFromCode(fields[5].trim())
                                    // Unlike the comma path, this path does not check for an
                                    // existing model; a mismatch breaks out to the error dialog.
                                    if (it.getViewModel().isDeviceMismatch(bundleData.mSelectModel, bundleInfo.mac))
                                        break
                                    it.getViewModel().selectModelAndIcon(bundleData.mSelectModel, bundleData.mSocketIcon)
                                    return
                                }
                            }
                        }
                    }
                    // Reached when the JSON fails to parse, no key yields a selection, or the loop
                    // breaks.
                    it.showDialog(it.getString(2131757415), it.getString(2131757311))
                } else {
                    (it.viewBinding as BarcodeScannerBinding).cameraPreview?.cameraSource?.stop()
                    val data = it.getViewModel().setupCoordinator.getSetupData()
                    val localResult = it.getViewModel().getSetupCodeInfoOrCreate()
                    // Tagged setup code
                    if (!workingBarcode.startsWith("$") && !workingBarcode.startsWith("%")) {
                        workingBarcode = "$$workingBarcode"
                    }
                    val workingResult = BarcodeScanFragment.extractValue(workingBarcode, "\$Z:")
                    val tempValue = BarcodeScanFragment.extractValue(workingBarcode, "\$G:")
                    // The MAC comes from whichever of the two tagged values is longer; on equal
                    // length the "$Z:" value is used.
                    val mac = if (tempValue.length > workingResult.length) tempValue else workingResult
                    // Here the model is upper-cased with Locale.US, not the default locale used by
                    // the other paths.
                    val model = BarcodeScanFragment.extractValue(workingBarcode, "\$M:").uppercase(Locale.US)
                    val hwVer = BarcodeScanFragment.extractValue(workingBarcode, "\$H:")
                    val login = BarcodeScanFragment.extractValue(workingBarcode, "\$I:")
                    val socketIcon = BarcodeScanFragment.extractValue(workingBarcode, "\$D:")
                    localResult.mac = mac
                    localResult.model = model
                    localResult.hwVer = hwVer
                    localResult.loginPassword = login
                    data.isBundleKitFlow = false
                    data.mSelectModel = model
                    data.mSelectHwVer = hwVer
                    data.mOpMode = SetupData.OPMODE_SETUP_CODE
                    data.pinCode = login
                    data.mSocketIcon = socketIcon
                    // The "%M:" value must equal "1175" and the model/MAC pair must match,
                    // otherwise the error dialog is shown. The same three checks as the comma path
                    // follow, with ViewActions code 0 on the confirmation button.
                    val cert = BarcodeScanFragment.extractValue(workingBarcode, "%M:")
                    if (cert == "1175" && !it.getViewModel().isDeviceMismatch(data.mSelectModel, localResult.mac)) {
                        if (data.findSelectParameter() == null) {
                            it.showDialog(it.getString(2131756991), it.getString(2131757313))
                        } else if (it.getViewModel().isModelExist(model, DeviceConverter.toHwList(hwVer))) {
                            (it.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                    it.getString(2131755864),
                                    it.getString(2131758508),
                                    PositiveButton(ViewActions(it, 0), it.getString(2131757169)),
                                ),
                            )
                        } else {
                            it.getViewModel().selectModelAndIcon(data.mSelectModel, data.mSocketIcon)
                        }
                    } else {
                        it.showDialog(it.getString(2131757415), it.getString(2131757311))
                    }
                }
            }
            3 -> (_owner as WifiSetupFragment).let {
                // The chosen network from _this_source is converted and stored before the setup
                // page is shown and sendWifiConfig is called.
                it.setupViewModel.setWifiInfo(
                    it.recoveryWiFiViewModel.toWifiInfo((_this_source as Descriptor) as SelectWiFiItem),
                )
                (it.progressController as MainActivity).navigateTo(SettingsPage.Setup)
                it.setupViewModel.sendWifiConfig()
            }
            4 -> (_owner as SetupStepFragment).let {
                // Notifications are switched on before the callback held in _this_source runs.
                it.accountViewModel.applyNotificationType(NotificationType.ON)
                (_this_source as Function0<Unit>).invoke()
            }
            else -> {
                (_owner as NotificationPermissionFragment).let {
                    // Same steps as code 4, but on the notification-permission fragment, which
                    // every unlisted code reaches.
                    it.accountViewModel.applyNotificationType(NotificationType.ON)
                    (_this_source as Function0<Unit>).invoke()
                }
            }
        }
    }
}
