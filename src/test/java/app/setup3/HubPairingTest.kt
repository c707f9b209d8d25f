package app.setup3

import androidx.lifecycle.ViewModelProvider
import app.dispatch.PresetPairFragment
import app.dispatch.SelectOtherHubFragment
import cloud.CloudServer
import com.drarano.unify.idle
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.page
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.shownView
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A sensor is paired through the account's hub, from the category page's Sensor branch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class HubPairingTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        listOf("cloud.account", "cloud.device", "hub.subdevice").forEach { System.clearProperty(it) }
    }

    @Test
    fun theSensorJoinsTheHubAndIsNamed() {
        System.setProperty("hub.subdevice", "DCH-Z112")   // the sensor in the hub's reach, in pairing mode
        val activity = signedInCameraOwner("hub@example.test", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch;H1B2C3D4,AA:BB:CC:00:00:02,DCH-B112,Hub")
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        settle { devices.uiDevices.value.orEmpty().any { it.model == "DCH-B112" } }   // the account's hub is listed
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.start()   // the dashboard's add-device entry: the setup home
        idle(1)
        setup.openModePage()
        idle(1)
        val page = activity.supportFragmentManager.fragments.last { it.isVisible } as DeviceCategoryFragment
        page.requireView().findViewById<android.view.View>(R.id.layoutFour).performClick()   // the Sensor tab
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
        page.selectedIndex = page.listItems.indexOfFirst { it["model"] == "DCH-Z112" } - 2
        page.viewBinding.button8.performClick()
        idle(1)
        val hubs = activity.supportFragmentManager.fragments.last { it.isVisible } as SelectOtherHubFragment
        assertEquals(listOf("Hub"), hubs.selectOtherHubViewModel.hubList.value!!.map { it.device.name })
        hubs.selectOtherHubViewModel.hubList.value!!.single().checked = true   // the hub's row, ticked
        setup.setupCoordinator.navigator.lastShowTime = 0
        hubs.viewBinding.button.performClick()
        idle(1)
        val preset = activity.supportFragmentManager.fragments.last { it.isVisible } as PresetPairFragment
        setup.setupCoordinator.navigator.lastShowTime = 0
        preset.viewBinding.textTwo.performClick()   // the hub's pairing button has been pressed: pair

        // the hub hears pairing mode (setting 33), the sensor joins as its unit and the app opens its profile
        // to name it: its model and the end of the address it is reached at (the hub's)
        settle { activity.shownView(R.id.edit_name) != null }
        assertEquals("DCH-Z112-0:02", (activity.shownView(R.id.edit_name) as android.widget.EditText).text.toString())
        assertEquals("DCH-Z112", devices.uiDevices.value!!.single { it.mac == "AA:BB:CC:00:00:02" && it.uid == 1 }.model)
    }

    @Test
    fun aSensorWithoutZigbeeIsPairedThroughTheAccountsOtherHubFromTheFoundDeviceList() {
        System.setProperty("hub.subdevice", "DCH-S161")
        val activity = signedInCameraOwner("subg@example.test", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch;H2B2C3D4,AA:BB:CC:00:00:03,DCS-H100,Base")
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        settle { devices.uiDevices.value.orEmpty().any { it.model == "DCS-H100" } }
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.start()
        idle(1)
        setup.openModePage()
        idle(1)
        val page = activity.page() as DeviceCategoryFragment
        page.requireView().findViewById<android.view.View>(R.id.layoutFour).performClick()   // the Sensor tab
        idle(1)
        page.selectedIndex = page.listItems.indexOfFirst { it["model"] == "DCH-S161" } - 2
        // the guide, the intro and the found-device list, each page's Next
        for (next in listOf({ page.viewBinding.button8 }, { (activity.page() as ProductSelectFragment).viewBinding.t },
                { (activity.page() as ProductIntroFragment).viewBinding.t }, { (activity.page() as DeviceListFragment).viewBinding.t })) {
            setup.setupCoordinator.navigator.lastShowTime = 0
            next().performClick()
            setup.setupCoordinator.navigator.lastShowTime = 0   // the hub search's page follows a second later
            idle(1)
        }

        // the account's one Sub-G hub is found and kept for the pairing, whose button pairs through it
        settle { activity.page() is PresetPairFragment }
        setup.setupCoordinator.navigator.lastShowTime = 0
        (activity.page() as PresetPairFragment).viewBinding.textTwo.performClick()
        settle { activity.shownView(R.id.edit_name) != null }
        assertEquals("DCH-S161-0:03", (activity.shownView(R.id.edit_name) as android.widget.EditText).text.toString())
        assertEquals("DCH-S161", devices.uiDevices.value!!.single { it.mac == "AA:BB:CC:00:00:03" && it.uid == 1 }.model)
    }
}
