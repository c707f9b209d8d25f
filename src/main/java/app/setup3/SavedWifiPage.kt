package app.setup3

import androidx.fragment.app.Fragment
import app.binding.SetupBinding2
import app.navigation.SetupCoordinator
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
 * password, as the Wi-Fi page sends its pick (setWifiInfo, then sendWifiConfig). This page hears no
 * result, so the match page opens first: its own search finds the device on the network, binds it
 * and opens its profile page.
 */
fun SharedSetupViewModel.configureWifiToDevice(ssid: String?, password: String?) {
    setWifiInfo(getWifiSetupInfo()?.also { it.ssid = ssid; it.password = password })
    openWifiPage()
    sendWifiConfig()
}

/** The page's views under the names it uses: the device image, the SSID and password rows, Continue. */
val SetupBinding2.socketIcon get() = deviceIcon
val SetupBinding2.ssidRow get() = ssidEdit
val SetupBinding2.passwordRow get() = passwordEdit
val SetupBinding2.continueButton get() = button
