package com.drarano.unify.ui.activity

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import cloud.CloudServer
import cloud.signUpActivated
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getConfig
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.model.NotificationRouter
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.unify.page
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.model.UiDevice
import com.drarano.unify.startProviders
import com.drarano.unify.ui.service.FCMService
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ui.login.fragment.LoginFragment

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

    /** Runs the main looper until the named page shows. */
    private fun MainActivity.awaitPage(name: String) = until { page().javaClass.simpleName == name }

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
    fun afterTheSignUpAndItsActivationTheLoginPagesLoginLoadsTheAccountsDashboard() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        Repository(app).signUpActivated(site, "ada@example.test", "secret-1", "Ada")   // the sign-up signs in; the mail's link activates
        val activity = start()
        (activity.page() as LoginFragment).viewBinding.btnLogin.performClick()
        until { activity.mainViewModel.loadingState.value == true }
        activity.awaitPage("DashboardFragment")

        assertEquals("DashboardFragment" to "Ada", activity.page().javaClass.simpleName to activity.accountViewModel.accountInfo.value?.firstName)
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
        val activity = loaded().get()   // the loaded state routes a plain start to the dashboard

        activity.viewBinding.tvMainAction.performClick()
        activity.awaitPage("AutomationFragment")

        assertEquals("AutomationFragment", activity.page().javaClass.simpleName)
    }

    @Test
    fun theHelpPagesFaqCardOpensTheCataloguesFaqPageInTheAppsLanguage() {
        signedIn()
        val activity = loaded().get()

        activity.viewBinding.tvPromotion.performClick()
        until { activity.findViewById<android.view.View>(com.drarano.unify.R.id.cl_offline_menu) != null }
        Thread.sleep(600)   // as a person taps: the app drops a page shown within 500 ms of the last (FragmentHelper.showFragment)
        activity.findViewById<android.view.View>(com.drarano.unify.R.id.cl_offline_menu).performClick()
        activity.awaitPage("FaqFragment")

        assertEquals("https://www.service.example/help/FAQ?lang=en", shadowOf((activity.page() as app.faq.FaqFragment).viewBinding.webView).lastLoadedUrl)
    }

    /** MainActivity started with a stored token, every shared view model loaded as the start loads them. */
    private fun loaded(): ActivityController<MainActivity> {
        startProviders(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        until { controller.get().mainViewModel.loadingState.value == true }
        return controller
    }

    /** Runs the main looper until [done] (a busy machine may take long; a minute at most). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aColdStartWithAStoredTokenLoadsEverythingAndReadsItsLaunchIntent() {
        signedIn()
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("actionId", 1)).setup().get()
        activity.awaitPage("LoginFragment")   // the sign-out that the loaded state reads

        assertEquals("LoginFragment", activity.page().javaClass.simpleName)
        assertEquals("", activity.mainViewModel.repository.readAccessToken())
    }

    @Test
    fun onceEverythingHasLoadedASignOutIntentEndsAtTheLoginScreenWithoutTheAccountsApprovalRequest() {
        signedIn()
        val controller = loaded()
        // Another phone's sign-in asks this one for approval (its notification's tap), once the start's pop-ups are closed
        // (MainActivity drops a dialog asked for while another shows).
        val request = Intent().putExtra("notification", true).putExtra("eventId", 109).putExtra("auth_code", "123456")
            .putExtra("2fa_session_id", "S1").putExtra("uc_id", "uc-77").putExtra("uc_name", "Pixel 7")
        val title = controller.get().getString(com.drarano.unify.R.string.two_factor_auth_notification_title)
        val isApproval = { dialog: android.app.Dialog -> dialog.findViewById<android.widget.TextView>(com.drarano.unify.R.id.title)?.text == title }
        val approval = { ShadowDialog.getShownDialogs().any { it.isShowing && isApproval(it) } }
        until {
            ShadowDialog.getShownDialogs().filter { it.isShowing && !isApproval(it) }.forEach { it.dismiss() }
            if (!approval() && controller.get().canShowDialog()) controller.newIntent(request)
            approval()
        }
        assertTrue(approval())

        controller.newIntent(Intent().putExtra("actionId", 1))
        controller.get().awaitPage("LoginFragment")

        assertEquals("LoginFragment", controller.get().page().javaClass.simpleName)
        assertEquals("" to false, controller.get().mainViewModel.repository.readAccessToken() to approval())
    }

    @Test
    fun aTappedMotionNotificationOpensTheCamerasPage() {
        System.setProperty("cloud.account", "ada@example.test:secret-1")
        System.setProperty("cloud.device", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch")
        try { CloudServer.start(0) } finally { System.clearProperty("cloud.account"); System.clearProperty("cloud.device") }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        Repository(app).getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        KoinContext.koin!!.get<Repository>().getConfig().subscribeOn(Schedulers.io()).blockingGet()   // the model list, into the app's own repository, as the sign-in loads it
        val controller = loaded()
        val repository = controller.get().mainViewModel.repository
        until { repository.getNotificationRouter(256, true).subscribeOn(Schedulers.io()).map { true }.onErrorReturnItem(false).blockingFirst() }   // the router asset, stored by reloadAll
        val fcm = Robolectric.setupService(FCMService::class.java)
        fcm.onNewToken("tok-1")
        fcm.onMessageReceived(RemoteMessage("cloud", mapOf("id" to "256", "msg" to "Motion at Porch", "num" to "A1B2C3D4"), null))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        until { notifications.allNotifications.isNotEmpty() }

        val tap = notifications.allNotifications.last().contentIntent
        controller.newIntent(shadowOf(tap).savedIntent)
        controller.get().awaitPage("PlayerFragment")

        assertEquals("PlayerFragment", controller.get().page().javaClass.simpleName)
    }

    @Test
    fun onceEverythingHasLoadedAnOauthLinkOpensTheGrantPage() {
        signedIn()
        val controller = loaded()

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://cdn.example/app?client_id=skill&redirect_uri=https://skill.example/cb&state=s1")))
        controller.get().awaitPage("OauthLinkFragment")

        assertEquals("OauthLinkFragment", controller.get().page().javaClass.simpleName)
    }
}
