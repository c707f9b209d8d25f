package app.device.name

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.idle
import com.drarano.unify.settle
import com.drarano.unify.shownView
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.model.UiDevice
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

/** A setup's naming page leads by its contact row to the designated contacts page, whose contact the Save keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class NamingPageTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        listOf("cloud.account", "cloud.device").forEach { System.clearProperty(it) }
    }

    @Test
    fun theContactRowOpensTheDesignatedContactsPageWhoseContactTheSaveKeeps() {
        val activity = signedInCameraOwner("naming@example.test")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.setupCoordinator.openDeviceSettings(0, 0, "A1B2C3D4")   // as the match page opens the bound camera's naming page
        settle { activity.shownView(R.id.layout_contact) != null }
        // a row a finger finds: it shows the word that says what it does
        assertEquals("Designated contacts", (activity.shownView(R.id.layout_contact) as TextView).text.toString())
        activity.tap(R.id.layout_contact)
        settle { activity.shownView(R.id.phone_input) != null }
        (activity.shownView(R.id.name_input) as TextView).text = "Mia Lind"
        (activity.shownView(R.id.phone_input) as TextView).text = "5550100"
        activity.onBackPressed()
        settle { activity.shownView(R.id.edit_name) != null }
        (activity.shownView(R.id.edit_name) as TextView).text = "Hall"
        setup.setupCoordinator.navigator.lastShowTime = 0
        activity.tap(R.id.button_save)
        // saved with the camera and read back with the account's devices
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        val camera = { devices.uiDevices.value!!.single { it.solsaLixNo == "A1B2C3D4" } }
        settle { camera().name == "Hall" }
        assertEquals(listOf(UiDevice.RalvaLix("Mia Lind", "5550100")), camera().ralvaLix)
    }

    @Test
    fun aCameraListedWithoutADisplayMacGetsItsModelAsTheNamingPagesTitle() {
        val activity = signedInCameraOwner("naming@example.test")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        idle(1)
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        devices.uiDevices.observeForever { list -> list?.filter { it.solsaLixNo == "A1B2C3D4" }?.forEach { it.displayMac = "" } }   // each list read arrives without the camera's mac
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.setupCoordinator.openDeviceSettings(0, 0, "A1B2C3D4")
        settle { activity.shownView(R.id.edit_name) != null }
        assertEquals("DCS-8302LH-", (activity.shownView(R.id.edit_name) as TextView).text.toString())
    }
}
