package app.setup3

import androidx.fragment.app.Fragment
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.SetupBinding2
import app.navigation.SetupCoordinator
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel

// The names the saved-Wi-Fi page (SetupFragment, setupflow.SavedWifiFragment) reads.

/** The activity the page sits in. */
val Fragment.hostActivity get() = requireActivity()

/**
 * The setup Wi-Fi the page shows: the network typed on the Wi-Fi password page (its Submit opens this
 * page), else the stored one (readSavedWifiInfo).
 */
fun SharedSetupViewModel.getWifiSetupInfo() = cachedWifiInfo ?: readSavedWifiInfo()

/** Where the page reads the setup data: the setup coordinator's current data. */
val SharedSetupViewModel.setupDataHolder get() = setupCoordinator
fun SetupCoordinator.currentData() = getSetupData()

/**
 * The streams the page observes while its configuration is sent: the Wi-Fi configuration result,
 * the operation result and the loading state.
 */
val SharedSetupViewModel.statusText get() = wifiConfigResult
val SharedSetupViewModel.errorCode get() = operationResult
val SharedSetupViewModel.loading get() = loadingState

/**
 * Continue: the page's network, with its security, goes to the device under this SSID and
 * password, as the Wi-Fi page sends its pick (setWifiInfo, then sendWifiConfig). A camera on the LAN
 * reports no join here, so the match page opens first: its own search finds the device on the
 * network, binds it and opens its profile page. A Bluetooth camera reports its join (the auth
 * result): the match page opens once it joined (onWifiJoin), as from the Wi-Fi page.
 */
fun SharedSetupViewModel.configureWifiToDevice(ssid: String?, password: String?) {
    setWifiInfo(getWifiSetupInfo()?.also { it.ssid = ssid; it.password = password })
    if (setupCoordinator.getSetupData().mFlow != SetupData.FLOW_BLE) openWifiPage()
    sendWifiConfig()
}

/**
 * A Bluetooth camera's join, as the Wi-Fi page hears it (SetupEventHandler mode 3; after "Other" that
 * page, under this one, hears it first): joined, the match page opens and registers the camera; a
 * wrong passphrase is refused with the retry dialog.
 */
fun SetupFragment.onWifiJoin(result: AuthResult2?) {
    if (getSetupModel().setupCoordinator.getSetupData().mFlow != SetupData.FLOW_BLE) return
    when (result) {
        AuthResult2.Success -> getSetupModel().openWifiPage()
        AuthResult2.FailedPassword -> (dialogController as MainActivity).showDialog(DialogCondition(
            getString(R.string.scan_qrcode_payload_pair_fails_title), getString(R.string.scan_qrcode_error2),
            right = PositiveButton(6, null, getString(R.string.pop_btn_retry))
        ))
        else -> {}
    }
}

/** The page's views under the names it uses: the device image, the SSID and password rows, Continue. */
val SetupBinding2.socketIcon get() = deviceIcon
val SetupBinding2.ssidRow get() = ssidEdit
val SetupBinding2.passwordRow get() = passwordEdit
val SetupBinding2.continueButton get() = button
