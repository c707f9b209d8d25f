package app.devicemanage

import app.managemain.ManageMainFragment
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device list's order with two cameras and a gen 1 camera: with no order saved, and one saved on the sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class ManageOrderTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    @Test
    fun eachSortByTheShortcutsKeepsTheOrder() {
        val activity = signedInCameraOwner("gil@example.test",
            "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Attic;24681357,AABBCC000009,DCS-930L,Barn,1;C3D4E5F6,AA:BB:CC:00:00:03,DCS-8630,Cellar")
        val devices = activity.deviceViewModel.uiDevices
        rest(5_000)   // the sign-in's loads and their sorts are done
        val orders = (1..3).map {
            val before = devices.value
            // as Manage devices' showing and each load sort it once the account's shortcuts arrive
            activity.deviceViewModel.sortDevices(before.orEmpty())
            settle { devices.value !== before }
            devices.value.orEmpty().map { it.name }
        }

        assertEquals(List(3) { orders[0] }, orders)
    }

    @Test
    fun anOrderSavedOnTheSheetStaysShownOverTheReloadsWithAGen1Camera() {
        val activity = signedInCameraOwner("hal@example.test",
            "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Attic;24681357,AABBCC000009,DCS-930L,Barn,1;C3D4E5F6,AA:BB:CC:00:00:03,DCS-8630,Cellar")
        rest(5_000)
        activity.tap(R.id.image_c0)
        val sheet = { activity.supportFragmentManager.fragments.filterIsInstance<ManageMainFragment>().firstOrNull { it.isVisible } }
        settle { sheet()?.editViewModel?.items?.size == 3 }
        val rows = sheet()!!.editViewModel.items
        rows.add(1, rows.removeAt(0))   // the first row dragged below the second (ManageItemTouchCallback.onMove)
        val saved = rows.map { it.device.name }
        val shown = ArrayList<List<String>>()
        activity.deviceViewModel.uiDevices.observeForever { shown += it.map { d -> d.name } }
        activity.tap(R.id.save_button_5)   // the dashboard, back, reloads
        settle { sheet() == null }
        rest(8_000)
        activity.deviceViewModel.run { initialize(); refreshDevices(null) }   // reloaded again, as on each return to the dashboard
        rest(8_000)

        assertEquals(listOf(saved), shown.dropWhile { it != saved }.distinct())   // once shown, the saved order stays
    }

    /** [millis] of real time pass, the app's threads and the stand-ins answering meanwhile. */
    private fun rest(millis: Long) = (System.currentTimeMillis() + millis).let { end -> settle { System.currentTimeMillis() > end } }
}
