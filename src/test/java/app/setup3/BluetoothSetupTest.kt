package app.setup3

import app.ble.BleDevice
import cloud.CloudServer
import com.drarano.unify.idle
import com.drarano.unify.page
import com.drarano.unify.BluetoothHost
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.shownView
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.navigator.showFragment
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import devices.BluetoothCamera
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A camera with the Bluetooth feature is set up over Bluetooth LE from the "Connecting the device" page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class BluetoothSetupTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        listOf("cloud.account", "cloud.device").forEach { System.clearProperty(it) }
    }

    @Test
    fun theCameraIsFoundUnlockedJoinsTheWifiNetworkOnceThePasswordIsRightAndEndsBoundNamedAndOnTheDashboard() {
        // the phone's part: Robolectric's Bluetooth shadows; the camera's: the device stand-in
        val camera = BluetoothCamera("AA:BB:CC:00:00:07", "DCS-8302LH", "HomeNet", "right-pass")
        val bluetooth = BluetoothHost(camera)
        val activity = signedInCameraOwner("ble@example.test")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.start()   // the dashboard's add-device entry: the setup home
        idle(1)
        setup.openModePage()
        idle(1)
        val page = activity.supportFragmentManager.fragments.last { it.isVisible } as DeviceCategoryFragment
        setup.setupCoordinator.navigator.lastShowTime = 0
        page.selectedIndex = page.listItems.indexOfFirst { it["model"] == "DCS-8302LH" } - 2   // the rows count below two blank ones
        page.viewBinding.button8.performClick()
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openResultPage()   // the setup steps page's button: "Connecting the device", which starts the scan
        idle(2)
        assertEquals(1, bluetooth.advertise())
        setup.setupCoordinator.navigator.lastShowTime = 0
        idle(15)   // the scan reports what it found after ten seconds; connection, unlock and device info follow

        assertEquals(camera.name, (setup.selectedDevice as BleDevice).name)
        assertEquals(SetupResult.Success, setup.wifiConfigResult.value)   // unlocked

        idle(1)   // the Wi-Fi page opens and asks for the camera's survey
        assertEquals(WifiSetupFragment::class.java, activity.supportFragmentManager.fragments.last { it.isVisible }.javaClass)
        assertEquals("HomeNet", (setup.deviceList!!.single() as WifiSetupInfo).ssid)
        for ((password, result) in listOf("wrong-pass" to AuthResult2.FailedPassword, "right-pass" to AuthResult2.Success)) {
            setup.setWifiInfo(WifiSetupInfo(ssid = "HomeNet", password = password, security = AuthType2.WPA2PSK, encryption = EncryptionType.AES))
            setup.setupCoordinator.navigator.lastShowTime = 0
            setup.sendWifiConfig()
            idle(1)
            assertEquals(result, setup.authResultLiveData.value)
        }

        // joined: the camera registers with the owner's info over Bluetooth, adds itself to the account and
        // says it is bound; the app reads it into the account's devices and opens its profile to name it
        settle { activity.shownView(R.id.edit_name) != null }
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        assertEquals("DCS-8302LH", devices.uiDevices.value!!.single { it.mac == "AABBCC000007" }.model)
        (activity.shownView(R.id.edit_name) as TextView).text = "Garden"
        setup.setupCoordinator.navigator.lastShowTime = 0
        activity.tap(R.id.button_save)
        settle { devices.uiDevices.value!!.single { it.mac == "AABBCC000007" }.name == "Garden" }
        assertEquals("Garden", devices.uiDevices.value!!.single { it.mac == "AABBCC000007" }.name)

        // setup's end: the saved name leads on to the placement tip, its action to the closing
        // card, whose OK ends the setup on the dashboard, which lists the device; no offer follows
        // (the after-setup route stays NONE: only the kept-out success page sets one)
        settle { activity.page() is DeviceSetupFragment2 }
        setup.setupCoordinator.navigator.lastShowTime = 0
        (activity.page() as DeviceSetupFragment2).viewBinding.actionText.performClick()
        settle { activity.page() is cameramessage.CameraMessageFragment }
        (activity.page() as cameramessage.CameraMessageFragment).viewBinding.button.performClick()
        settle { activity.page() is app.dashboard.DashboardFragment }
        idle(1)
        assertEquals(app.dashboard.DashboardFragment::class.java, activity.page().javaClass)
        assertEquals("Garden", devices.uiDevices.value!!.single { it.mac == "AABBCC000007" }.name)
    }

    private lateinit var bluetooth: BluetoothHost

    /** The dashboard's pairing panel to the camera's Wi-Fi page: its setup code and PIN (typed as [pin]), found, connected, unlocked, its survey read. */
    private fun panelToTheWifiPage(email: String, pin: String = "123456"): MainActivity {
        val camera = BluetoothCamera("AA:BB:CC:00:00:07", "DCS-8302LH", "HomeNet", "right-pass").apply { this.pin = "123456" }
        bluetooth = BluetoothHost(camera)
        val activity = signedInCameraOwner(email, "")   // the panel offers a camera to an account without one
        val setup = activity.getViewModel<SharedSetupViewModel>()
        activity.sendBroadcast(android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_ON))   // the user switches Bluetooth on
        val home = ViewModelProvider(activity)[com.drarano.unify.ui.main.home.MainHomeViewModel::class.java]
        settle {   // the start's pop-ups (location prompt, news) closed as a user does; the nearby scan hears the camera and the panel offers it
            (activity.shownView(R.id.right) ?: activity.shownView(R.id.top))?.performClick()
            bluetooth.advertise()
            !home.filteredDevices.value.isNullOrEmpty()
        }
        for (id in listOf(R.id.thirdButton, R.id.button_8, R.id.t)) {   // the panel's setup, the intro, the manual page's Next: the code scanner
            setup.setupCoordinator.navigator.lastShowTime = 0
            activity.tap(id)
            idle(1)
        }
        org.robolectric.Shadows.shadowOf(activity.application).grantPermissions("android.permission.CAMERA")   // the user lets the scanner use the camera
        setup.setupCoordinator.navigator.lastShowTime = 0
        (activity.page() as BarcodeScanFragment)
            .onBarcodeDetected(app.scanner.ScannedBarcode("DCS-8302LH,A,SN0007,AABBCC000007,HomeNet,123456", android.graphics.RectF()))
        settle { activity.shownView(R.id.input_device_name) != null }
        (activity.shownView(R.id.input_device_name) as TextView).text = pin   // the PIN page
        setup.setupCoordinator.navigator.lastShowTime = 0
        activity.tap(R.id.btn_continue)
        settle { bluetooth.advertise(); activity.page() is WifiSetupFragment }   // found, connected, unlocked: its survey
        return activity
    }

    @Test
    fun theDashboardsPairingPanelSetsUpTheCameraItFoundWithItsSetupCodesPinUntilItIsBound() {
        val activity = panelToTheWifiPage("panel@example.test")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setWifiInfo(WifiSetupInfo(ssid = "HomeNet", password = "right-pass", security = AuthType2.WPA2PSK, encryption = EncryptionType.AES))
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.sendWifiConfig()

        // joined: the match page's start writes the register command under the PIN; the camera adds itself to the account
        settle { activity.shownView(R.id.edit_name) != null }
        assertEquals("DCS-8302LH", ViewModelProvider(activity)[SharedDeviceViewModel::class.java].uiDevices.value!!.single { it.mac == "AABBCC000007" }.model)
    }

    /** The phone fails to start the nearby scan: once Bluetooth is switched on again, the scan starts anew and the panel offers the camera. */
    @Test
    fun afterTheNearbyScanFailedToStartBluetoothSwitchedOnAgainScansAnewAndThePanelOffersTheCamera() {
        bluetooth = BluetoothHost(BluetoothCamera("AA:BB:CC:00:00:07", "DCS-8302LH", "HomeNet", "right-pass"))
        val activity = signedInCameraOwner("rescan@example.test", "")
        val switchedOn = android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_ON)
        activity.sendBroadcast(switchedOn)
        idle(1)
        val ble = activity.getViewModel<SharedSetupViewModel>().wifiSetupManager.bleManager
        ble.scanner.stopScan(ble.scanCallback)   // the phone could not start it, and says so
        ble.scanCallback.onScanFailed(android.bluetooth.le.ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
        activity.sendBroadcast(switchedOn)
        val home = ViewModelProvider(activity)[com.drarano.unify.ui.main.home.MainHomeViewModel::class.java]
        settle {
            (activity.shownView(R.id.right) ?: activity.shownView(R.id.top))?.performClick()
            bluetooth.advertise()
            !home.filteredDevices.value.isNullOrEmpty()
        }
        assertEquals(false, home.filteredDevices.value.isNullOrEmpty())
    }

    /** A Bluetooth setup through the survey's "Other": a wrong passphrase is refused with the retry dialog and adds nothing; typed again right, the camera is added. */
    @Test
    fun throughTheOtherNetworkPageAWrongPassphraseIsRefusedAndAddsNothingTheRightOneAddsTheCamera() {
        val activity = panelToTheWifiPage("other@example.test")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        setup.getWifiInfoOrCreate().security = AuthType2.WPA2PSK   // as the security page's WPA2 row sets it
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.setupCoordinator.activityHost.showFragment(NavHostFragment.create(R.xml.wifi_navigation), true)   // the survey's "Other"
        idle(1)
        val other = (activity.page() as NavHostFragment).childFragmentManager.primaryNavigationFragment as WifiPasswordFragment
        for (password in listOf("wrong-pass", "right-pass")) {
            other.viewBinding.txtSSID.setText("HomeNet")
            other.viewBinding.txtPassword.setText(password)
            other.viewBinding.submitButton.performClick()
            idle(1)
            setup.setupCoordinator.navigator.lastShowTime = 0
            (activity.page() as NavHostFragment).childFragmentManager.primaryNavigationFragment!!.requireView()
                .findViewById<android.view.View>(R.id.btn_continue).performClick()   // the saved-network page sends the typed network
            if (password == "right-pass") break
            settle { activity.shownView(R.id.title) != null }
            idle(5)
            assertEquals(activity.getString(R.string.scan_qrcode_payload_pair_fails_title), (activity.shownView(R.id.title) as TextView).text.toString())
            assertEquals(NavHostFragment::class.java, activity.page().javaClass)   // no match page: the register command is not written
            assertEquals(null, devices.uiDevices.value!!.firstOrNull { it.mac == "AABBCC000007" })
            activity.tap(R.id.right)   // Retry; back to the "Other" page, whose passphrase is typed again
            activity.onBackPressed()
            idle(1)
        }
        settle { activity.shownView(R.id.edit_name) != null }
        assertEquals("DCS-8302LH", devices.uiDevices.value!!.single { it.mac == "AABBCC000007" }.model)
    }

    /** A mistyped PIN: the camera cannot read the register command under it; back on the PIN page, the right PIN adds the camera. */
    @Test
    fun afterAMistypedPinTheRightOneTypedAgainOnThePinPageAddsTheCamera() {
        val activity = panelToTheWifiPage("typo@example.test", "123465")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        val joinHomeNet = {
            setup.setWifiInfo(WifiSetupInfo(ssid = "HomeNet", password = "right-pass", security = AuthType2.WPA2PSK, encryption = EncryptionType.AES))
            setup.setupCoordinator.navigator.lastShowTime = 0
            setup.sendWifiConfig()
        }
        joinHomeNet()
        settle { idle(2); activity.shownView(R.id.right) != null }   // the bind status never comes (about 90 s): "Enter PIN code"
        activity.tap(R.id.right)   // Retry closes it; back past the match, Wi-Fi and connecting pages to the PIN page
        repeat(3) { activity.onBackPressed(); idle(1) }
        (activity.shownView(R.id.input_device_name) as TextView).text = "123456"
        setup.setupCoordinator.navigator.lastShowTime = 0
        activity.tap(R.id.btn_continue)
        settle { bluetooth.advertise(); activity.page() is WifiSetupFragment }
        joinHomeNet()
        settle { activity.shownView(R.id.edit_name) != null }
        assertEquals("DCS-8302LH", ViewModelProvider(activity)[SharedDeviceViewModel::class.java].uiDevices.value!!.single { it.mac == "AABBCC000007" }.model)
    }
}
