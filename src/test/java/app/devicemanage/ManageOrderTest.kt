package app.devicemanage

import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.settle
import com.drarano.unify.signedInCameraOwner
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device list's order (job 19) on an account with no order saved: two cameras and a gen 1 camera. */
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
        val rest = System.currentTimeMillis() + 5_000
        settle { System.currentTimeMillis() > rest }   // the sign-in's loads and their sorts are done
        val orders = (1..3).map {
            val before = devices.value
            // as Manage devices' showing and each load sort it once the account's shortcuts arrive
            activity.deviceViewModel.sortDevices(before.orEmpty())
            settle { devices.value !== before }
            devices.value.orEmpty().map { it.name }
        }

        assertEquals(List(3) { orders[0] }, orders)
    }
}
