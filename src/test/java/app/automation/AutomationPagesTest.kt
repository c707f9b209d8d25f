package app.automation

import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import app.geofence.GeofencingSettingFragment
import app.geofence.SizeSelectionFragment
import app.navigation.SceneRouter
import cloud.CloudServer
import cloud.signUpActivated
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.unify.HostCodecs
import com.drarano.unify.HostLocationSettings
import com.drarano.unify.MyApplication
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The automation, scene, geofencing and schedule pages, opened as the app opens them, signed in to the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class, HostLocationSettings::class])
class AutomationPagesTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, giving the background threads time, until [done] holds (for up to four seconds). */
    private fun await(done: () -> Boolean) = repeat(200) {
        if (!done()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun MainActivity.page(): Fragment = supportFragmentManager.fragments.last { it.isVisible }

    /** An activated account, signed in through the app's own Repository, and the app started on it. */
    private fun signedInStart(): Pair<MainActivity, Repository> {
        val site = "127.0.0.1:" + CloudServer.start(0)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        val repository = Repository(app)
        repository.signUpActivated(site, "ada@example.test", "secret-1", "Ada")
        repository.getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        startProviders(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { activity.page().javaClass.simpleName == "DashboardFragment" }
        return activity to repository
    }

    @Test
    fun switchingTheGeofenceOnAndPickingItsSizeSavesThemToTheAccount() {
        val (activity, repository) = signedInStart()
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        repository.saveGeoTutorial(true)
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        await { scenes.reminderData.value != null }

        KoinContext.koin!!.get<SceneRouter>().toGeofencingSetting()
        await { activity.page() is GeofencingSettingFragment }
        val page = activity.page() as GeofencingSettingFragment
        await { page.geofencingViewModel.geofenceLoaded.value == true }
        page.viewBinding.btnToggle.performClick()
        await { page.geofencingViewModel.availableAlerts.value != null }
        page.viewBinding.geoFenceSizeButton.performClick()
        await { page.parentFragmentManager.findFragmentByTag("SelectSizeBottomSheet") != null }
        (page.parentFragmentManager.findFragmentByTag("SelectSizeBottomSheet") as SizeSelectionFragment).viewBinding.labelFour.performClick()
        page.onBackPressed()
        await { activity.page().javaClass.simpleName == "SceneFragment" }

        val saved = { repository.getAccountInfo().subscribeOn(Schedulers.io()).blockingGet().geofencing!!.let { it.active to it.size } }
        assertEquals(true to 3, saved())
    }
}
