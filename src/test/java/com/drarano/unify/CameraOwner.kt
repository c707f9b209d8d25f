package com.drarano.unify

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import cloud.CloudServer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getConfig
import com.drarano.unify.ui.activity.MainActivity
import io.reactivex.rxjava3.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowNetwork
import android.net.ConnectivityManager
import com.drarano.unify.ui.setup.SharedSetupViewModel
import android.net.wifi.WifiManager
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Runs the main looper, its clock and the background threads until [done] (a busy machine may take long; a minute at most). */
fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
    }
}

/** The phone's part of a Wi-Fi network: the phone is on [ssid] (ShadowWifiManager), as when it finds a camera on that LAN. */
fun joinWifi(ssid: String) {
    val info = ShadowWifiInfo.newInstance()
    shadowOf(info).apply { setSSID("\"$ssid\""); setNetworkId(1); setLinkSpeed(72); setInetAddress(InetAddress.getLoopbackAddress()) }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setConnectionInfo(info)
}

private var answeredRequest: ConnectivityManager.NetworkCallback? = null

/** The phone's part of the setup's Wi-Fi network request (ConnectivityManager.requestNetwork): it has joined the network, once a request. */
fun answerWifiRequest(setup: SharedSetupViewModel) {
    val request = setup.networkCallback ?: return
    if (request !== answeredRequest) {
        answeredRequest = request
        request.onAvailable(ShadowNetwork.newInstance(1))
    }
}

/** The shown view with [id], in the topmost dialog first, then in the activity. */
fun MainActivity.shownView(id: Int): View? = (listOf(window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }
    .mapNotNull { it.window?.decorView }).reversed().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }

/** The page on top: the activity's last visible fragment. */
fun MainActivity.page(): Fragment = supportFragmentManager.fragments.last { it.isVisible }

/** Runs the main looper and its clock on by [seconds]. */
fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Clicks the view with [id], or the clickable view holding it, once it shows. */
fun MainActivity.tap(id: Int) {
    settle { shownView(id) != null }
    var target = shownView(id)
    while (target != null && !target.isClickable) target = target.parent as? View
    target!!.performClick()
}

/** The controller of the activity [signedInCameraOwner] started: Android's side of it, as a turn of the phone (configurationChange). */
lateinit var phone: org.robolectric.android.controller.ActivityController<MainActivity>

/**
 * The cloud stand-in started with [email]'s account (password secret-1) and its [camera] (Porch by default;
 * several devices split by `;`, none if empty), the app
 * started, and the account signed in on the login page as a user does; returns once the app has loaded
 * (the loaded app routes to the dashboard first).
 */
fun signedInCameraOwner(email: String, camera: String = "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch"): MainActivity {
    System.setProperty("cloud.account", "$email:secret-1")
    if (camera.isEmpty()) System.clearProperty("cloud.device") else System.setProperty("cloud.device", camera)
    CloudServer.start(0)
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "d1d2d3d4")
    startProviders(app)
    koincontext.KoinContext.koin!!.get<Repository>().getConfig().subscribeOn(Schedulers.io()).blockingGet()   // the model list, into the app's own repository, as the sign-in loads it
    phone = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity = phone.get()
    activity.tap(R.id.btn_login)
    settle { activity.shownView(R.id.email_input) != null }
    (activity.shownView(R.id.email_input) as TextView).text = email
    (activity.shownView(R.id.password_input) as TextView).text = "secret-1"
    activity.tap(R.id.connect_button)
    settle { activity.mainViewModel.loadingState.value == true }
    return activity
}
