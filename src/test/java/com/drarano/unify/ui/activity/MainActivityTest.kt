package com.drarano.unify.ui.activity

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.Fragment
import cloud.CloudServer
import cloud.signUpActivated
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.model.NotificationRouter
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.model.UiDevice
import com.drarano.unify.startProviders
import com.google.firebase.FirebaseApp
import events.ErrorEvent
import events.ErrorType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The start chain and MainActivity's error routing, with the app as the manifest joins it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class MainActivityTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    private fun start(): MainActivity {
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.page(): Fragment = supportFragmentManager.fragments.last { it.isVisible }

    /** Runs the main looper until the named page shows, for up to two seconds. */
    private fun MainActivity.awaitPage(name: String) = repeat(100) {
        if (page().javaClass.simpleName != name) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** An activated account signed in through the app's own Repository, its token stored. */
    private fun signedIn() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        val repository = Repository(app)
        repository.signUpActivated(site, "ada@example.test", "secret-1", "Ada")
        repository.getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
    }

    @Test
    fun withoutATokenTheAppStartsAtTheLoginScreen() {
        CloudServer.start(0)
        assertEquals("LoginFragment", start().page().javaClass.simpleName)
    }

    @Test
    fun withAStoredTokenTheAppStartsAtTheAgreementsOrTheDashboard() {
        signedIn()

        val page = start().page().javaClass.simpleName
        assertTrue(page, page == "AgreementsFragment" || page == "DashboardFragment")
    }

    @Test
    fun aServerCodeShowsItsOwnDialog() {
        CloudServer.start(0)
        val activity = start()
        MainActivity.handleError(activity, ErrorEvent(ErrorType.ACCOUNT, OpenApiException(400, 28)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().isNotEmpty() || activity.supportFragmentManager.fragments.size > 1)
    }

    @Test
    fun aDeviceNotificationOpensThePageItsRouterEntryNames() {
        CloudServer.start(0)
        val activity = start()
        val repository = activity.mainViewModel.repository
        Completable.fromAction { repository.setNotificationRouter(listOf(NotificationRouter(eventId = 5, isOnline = false, gotoId = 7))) }
            .subscribeOn(Schedulers.io()).blockingAwait()

        activity.mainViewModel.routeNotification(UiDevice(mac = "00:11:22:33:44:55"), 5, false, null)
        activity.awaitPage("DeviceDetailFragment")

        assertEquals("DeviceDetailFragment", activity.page().javaClass.simpleName)
    }

    @Test
    fun theDrawersAutomationItemOpensTheAutomationList() {
        signedIn()
        val activity = start()

        activity.viewBinding.tvMainAction.performClick()
        activity.awaitPage("AutomationFragment")

        assertEquals("AutomationFragment", activity.page().javaClass.simpleName)
    }

    @Test
    fun onceEverythingHasLoadedASignOutIntentEndsAtTheLoginScreen() {
        signedIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { startProviders(RuntimeEnvironment.getApplication()) }.setup()
        val activity = controller.get()
        activity.reloadAll()
        repeat(250) {
            if (activity.mainViewModel.loadingState.value != true) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        controller.newIntent(Intent().putExtra("actionId", 1))
        activity.awaitPage("LoginFragment")

        assertEquals("LoginFragment", activity.page().javaClass.simpleName)
        assertEquals("", activity.mainViewModel.repository.readAccessToken())
    }
}
