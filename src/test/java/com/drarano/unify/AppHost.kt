package com.drarano.unify

import android.app.Activity
import android.app.Dialog
import android.widget.AdapterView
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.service.FCMService
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.SignInAccount
import com.google.firebase.messaging.RemoteMessage
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host that starts the app the way Android does, with Robolectric as the device: Robolectric
 * creates the manifest's application class, the host launches the activity that PackageManager's
 * launch intent names, and shows its first screen; the cloud stand-in (stubs/cloud) answers the
 * app's cloud calls (-Dcloud.port, 0 = a free port). Then it runs the steps given in -Dsteps,
 * separated by ';':
 *   tap:id/NAME  or  tap:TEXT     a finger's tap on the view with that id, or the view showing that text (not one disabled)
 *   type:id/NAME=TEXT             put TEXT into that view
 *   back                          press back
 *   wait:SECONDS                  let the app run for a while
 *   mail:EMAIL                    open the activation link of the stand-in's mail to EMAIL, as its reader would
 *   code:id/NAME=EMAIL            type the sign-in code of the stand-in's latest mail to EMAIL into that view
 *                                 (or, for code:id/NAME=+PHONE, the code the Firebase stand-in texted to PHONE)
 *   push:KEY=VALUE,...            hand FCMService a data message as Firebase does (push:token=T: a new token)
 *   intent:notification | intent:URI | intent:KEY=VALUE,...
 *                                 hand the app the last notification's content intent (a tap), a VIEW intent
 *                                 for URI (a link, resolved by the manifest), or extras for the launcher activity
 *                                 (a number is an int extra, with a trailing L a long one, else a string)
 *   hold:id/NAME=SECONDS          press that view, hold it, release it
 *   touch:id/NAME=X,Y             tap that view at X,Y, fractions of its width and height (a drawn grid)
 *   drag:id/NAME=X1,Y1,X2,Y2      drag a finger across that view from X1,Y1 to X2,Y2 (fractions, as touch:)
 *   swipe:id/NAME  or  swipe:TEXT drag that row of its list from right to left (a swipe to delete)
 *   grant:NAME,...                the user allows these permissions (RECORD_AUDIO, ACCESS_FINE_LOCATION, ...)
 *   scroll:id/NAME[=ROWS]         scroll that list (or scroll view) down by its own height, a list view by ROWS rows
 *   contact:NAME=NUMBER           the contacts app answers the app's last pick with that contact (HostContacts)
 *   bluetooth:on | bluetooth:off  the user switches Bluetooth on or off (the adapter's state and its broadcast)
 *   qr:TEXT                       the code scanner's camera sees a setup code TEXT (its reader hands the code on)
 *   turn:landscape | turn:portrait the user turns the phone: Android hands the running activity its new screen (800x400 or 400x800)
 *   signin:EMAIL                  the provider's sign-in page that the app opened (Google's account picker, -Dgoogle.account;
 *                                 Facebook's login page; Apple's, which Firebase opened) answers signed in as EMAIL with the
 *                                 provider's token (the cloud stand-in's providerToken); signin: alone, the user closes it
 * A shown pop-up window (PopupWindow) is on top of the page and its dialogs, for the steps and the dump alike.
 * After the start and after each step it prints the screen as text (each visible view's id, class
 * and text; a WebView's address and its page's title, loaded as the phone's web engine does) and saves a PNG of it under target/apphost/. No checks: it does the host's part only.
 *
 *   mvn -B -q test -Dtest=AppHost -Dsteps='tap:id/login;type:id/email=a@b.c;back;wait:2'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp", application = MyApplication::class, shadows = [HostCodecs::class, HostLocationSettings::class, HostTextureView::class, HostPlayServices::class, HostPlayServices.Tokens::class, HostClock::class])
class AppHost {
    private val activities = ArrayList<ActivityController<out Activity>>()
    private val forResult = HashSet<Activity>()   // started for a result, which goes back to the caller when it finishes
    private val out = File("target/apphost").apply { mkdirs() }
    private var shot = 0
    private var toasts = 0   // toasts shown up to the last screen
    private var lan = false
    private var handedOff: org.robolectric.shadows.ShadowActivity.IntentForResult? = null   // the last intent handed to another app
    private var bluetooth: BluetoothHost? = null   // -Dble.device=MAC,MODEL,SSID,PASSPHRASE[,ON_SSID]: a camera out of its box (or set up, on ON_SSID) in Bluetooth reach; -Dble.pin: its label's PIN
    private val pages = java.util.WeakHashMap<android.webkit.WebView, Pair<String, String>>()   // each WebView's loaded address and its page's title

    @Test
    fun run() {
        println("Cloud stand-in on 127.0.0.1:" + cloud.CloudServer.start(Integer.getInteger("cloud.port", 0)))
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")   // a device's own id; Robolectric sets none
        startProviders(app)
        val backCamera = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics()   // the phone's back camera "0" and the sizes its preview takes
        shadowOf(backCamera).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(backCamera).set(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, org.robolectric.shadows.StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(android.util.Size(1920, 1080)).addOutputSize(android.util.Size(1280, 720)).addOutputSize(android.util.Size(640, 480)).build())
        shadowOf(app.getSystemService(android.hardware.camera2.CameraManager::class.java)).addCamera("0", backCamera)
        val installTime = setOf(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)   // the platform's normal ones, granted at install
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty().filter { it in installTime }.toTypedArray())
        System.getProperty("lan.device")?.split(',')?.getOrNull(2)?.let { joinWifi(it); lan = true }   // the phone is on the LAN camera's network and joins the one the setup asks for
        bluetooth = System.getProperty("ble.device")?.split(',')?.let { BluetoothHost((if (it.size > 4) devices.BluetoothCamera(it[0], it[1], it[2], it[3], it[4]) else devices.BluetoothCamera(it[0], it[1], it[2], it[3])).apply { pin = System.getProperty("ble.pin", "") }) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no launcher activity")
        start(launch)
        show("start")
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (step in steps) {
            try {
                perform(step)
            } catch (e: Throwable) {
                println("Step '$step' failed: $e\n  at " + e.stackTrace.take(6).joinToString("\n  at "))
            }
            show(step)
        }
    }

    private fun start(intent: Intent, forAResult: Boolean = false) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent)
        if (forAResult) shadowOf(controller.get()).setCallingActivity(current().componentName)   // its caller, whom its result goes back to
        activities += controller.setup()
        if (forAResult) forResult += current()
        settle(0)
    }

    private fun current(): Activity = activities.last().get()

    private fun perform(step: String) {
        val command = step.substringBefore(':')
        val argument = step.substringAfter(':', "")
        when (command) {
            "tap" -> {
                val view = find(argument) ?: error("no view $argument")
                val list = view.parent as? AdapterView<*>   // a list's row, as a dialog's choice
                var target: View? = view
                while (target != null && !target.isClickable) target = target.parent as? View
                if (!view.isEnabled || !(target ?: view).isEnabled) println("($argument is not enabled: the tap does nothing)")   // as under a finger
                else if (list != null) list.performItemClick(view, list.getPositionForView(view), 0) else finger(view, argument)
            }
            "type" -> {
                val view = find(argument.substringBefore('=')) as? TextView ?: error("no text view ${argument.substringBefore('=')}")
                view.requestFocus()
                view.text = argument.substringAfter('=')
            }
            "hold" -> {   // press, hold for the seconds given, release (a push-to-talk or siren button)
                val view = find(argument.substringBefore('=')) ?: error("no view ${argument.substringBefore('=')}")
                val at = SystemClock.uptimeMillis()
                view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f, 0))
                settle(((argument.substringAfter('=', "").toDoubleOrNull() ?: 1.0) * 1000).toLong())
                view.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0))
            }
            "touch" -> {   // touch:id/NAME=X,Y taps that view at the point X,Y given as fractions of its width and height (a drawn grid)
                val view = find(argument.substringBefore('=')) ?: error("no view ${argument.substringBefore('=')}")
                val (x, y) = argument.substringAfter('=').split(',').map { it.toFloat() }
                val at = SystemClock.uptimeMillis()
                view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.width * x, view.height * y, 0))
                view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, view.width * x, view.height * y, 0))
            }
            "drag" -> {   // drag:id/NAME=X1,Y1,X2,Y2: a finger down at X1,Y1, moved to X2,Y2 and lifted (fractions, as touch:)
                val view = find(argument.substringBefore('=')) ?: error("no view ${argument.substringBefore('=')}")
                val (x1, y1, x2, y2) = argument.substringAfter('=').split(',').map { it.toFloat() }
                drag(view, view.width * x1, view.height * y1, view.width * x2, view.height * y2)
            }
            "swipe" -> {   // swipe:id/NAME or swipe:TEXT drags that row of its list from right to left, as a finger swipes it away
                val row = find(argument) ?: error("no view $argument")
                var list: View = row
                while (list !is androidx.recyclerview.widget.RecyclerView) list = list.parent as? View ?: error("$argument is in no list")
                val (rowAt, listAt) = IntArray(2).also { row.getLocationInWindow(it) } to IntArray(2).also { list.getLocationInWindow(it) }
                val y = rowAt[1] - listAt[1] + row.height / 2f
                drag(list, list.width * 0.9f, y, list.width * 0.05f, y)
            }
            "turn" -> {   // turn:landscape or turn:portrait: the phone's screen turns and Android hands the activity the new configuration (or makes it again, as its manifest says)
                RuntimeEnvironment.setQualifiers(if (argument == "landscape") "+land" else "+port")   // width and height swap
                activities.last().configurationChange()
            }
            "grant" -> shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(   // the user allows them in the settings
                *argument.split(',').map { if ('.' in it) it else "android.permission.$it" }.toTypedArray())
            "back" -> dialogs().lastOrNull()?.onBackPressed() ?: current().onBackPressed()
            "wait" -> settle(((argument.toDoubleOrNull() ?: 1.0) * 1000).toLong())
            "code" -> {   // code:id/NAME=EMAIL types the latest sign-in code of the stand-in's mail to EMAIL, as its reader would
                val view = find(argument.substringBefore('=')) as? TextView ?: error("no text view ${argument.substringBefore('=')}")
                view.requestFocus()
                val to = argument.substringAfter('=')
                view.text = (if (to.startsWith("+")) com.google.firebase.auth.PhoneAuthProvider.smsCode(to) else cloud.CloudServer.cloud().signInCode(to)) ?: error("no code sent to $to")
            }
            "scroll" -> (find(argument.substringBefore('=')) ?: error("no view $argument")).let {   // a list's rows move as under a finger's drag
                if (it is android.widget.AbsListView) it.setSelectionFromTop(it.firstVisiblePosition + (argument.substringAfter('=', "").toIntOrNull() ?: it.childCount), 0)
                else it.scrollBy(0, it.height)
            }
            "bluetooth" -> {   // bluetooth:on: the user switches Bluetooth on; the adapter turns on and the phone says so
                val app = RuntimeEnvironment.getApplication()
                shadowOf(app.getSystemService(android.bluetooth.BluetoothManager::class.java).adapter).setEnabled(argument == "on")
                app.sendBroadcast(Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE,
                    if (argument == "on") android.bluetooth.BluetoothAdapter.STATE_ON else android.bluetooth.BluetoothAdapter.STATE_OFF))
            }
            "qr" -> {   // the code scanner's camera sees a setup code: its barcode reader hands the scanner the code it read
                fun scanners(fragments: List<androidx.fragment.app.Fragment>): List<androidx.fragment.app.Fragment> = fragments.flatMap { listOf(it) + scanners(it.childFragmentManager.fragments) }
                val scanner = scanners((current() as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments)
                    .lastOrNull { it is app.setup3.BarcodeScanFragment && it.isVisible } as app.setup3.BarcodeScanFragment? ?: error("no code scanner shown")
                scanner.onBarcodeDetected(app.scanner.ScannedBarcode(argument, android.graphics.RectF()))
            }
            "mail" -> {
                val link = cloud.CloudServer.cloud().activationLink(argument) ?: error("no mail to $argument")
                Repository.openApiBuilder.baseUrl(link.substringBefore("/me/")).build().callFactory()
                    .newCall(Request.Builder().url(link).build()).execute().close()
            }
            "push" -> push(argument)
            "intent" -> deliver(intentOf(argument))
            "answer" -> {   // answer:KEY=VALUE,...: the app a link was handed to returns to the link's redirect_uri with those and the link's state
                val link = handedOff?.intent?.data ?: error("no link handed to another app")
                handedOff = null
                deliver(intentOf(link.getQueryParameter("redirect_uri") + pairs(argument).joinToString("") { "&${it.first}=${it.second}" } + "&state=" + link.getQueryParameter("state")))
            }
            "contact" -> {   // contact:NAME=NUMBER: the user picks that contact in the contacts app the app handed its pick to
                val pick = handedOff?.takeIf { it.intent.action == Intent.ACTION_PICK } ?: error("no pick handed to the contacts app")
                handedOff = null
                shadowOf(current()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(HostContacts.add(argument.substringBefore('='), argument.substringAfter('='))))
            }
            "signin" -> {
                val email = argument.ifEmpty { null }
                val web = dialogs().flatMap { all(it.window!!.decorView) }.lastOrNull { it is android.webkit.WebView } as android.webkit.WebView?
                when {
                    handedOff?.intent?.action == "com.google.android.gms.auth.GOOGLE_SIGN_IN" -> {   // Play services' account picker hands back the account picked
                        require(email == null || email == System.getProperty("google.account")) { "$email is no Google account of this phone (-Dgoogle.account)" }
                        val picked = email?.let { SignInAccount::class.java.getDeclaredConstructor(String::class.java, GoogleSignInAccount::class.java, String::class.java)
                            .apply { isAccessible = true }.newInstance(it, GoogleSignInAccount.fromAccount(android.accounts.Account(it, "com.google")), it) }
                        shadowOf(current()).receiveResult(handedOff!!.intent, if (picked == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, picked?.let { Intent().putExtra("signInAccount", it) })
                        handedOff = null
                    }
                    web != null && email == null -> dialogs().last().cancel()
                    web != null -> {   // Facebook's login page redirects to its result: the token, and the signed request that names the user (base64url without padding, as Facebook's)
                        val user = android.util.Base64.encodeToString("{\"user_id\":\"$email\"}".toByteArray(), android.util.Base64.URL_SAFE or android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
                        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "fbconnect://success#access_token=" + cloud.CloudServer.cloud().providerToken("facebook", email!!)
                            + "&expires_in=5184000&granted_scopes=email&signed_request=" + java.net.URLEncoder.encode("standin.$user", "UTF-8"))
                    }
                    else -> com.google.firebase.auth.FirebaseAuth.answerProviderSignIn(email, email?.let { cloud.CloudServer.cloud().providerToken("apple", it) })
                }
            }
            else -> error("unknown step")
        }
        settle(200)
    }

    /** A finger's tap on [view]: its page scrolls it into the window, and the touch goes through the topmost window there
     *  (a dialog takes every touch, as a touch-modal window) at the centre of the view's part on screen, to whatever lies on
     *  top; a view with no size on the screen, one that draws nothing a person could see, or one that another view covers
     *  (that view takes the touch), is not tapped. */
    private fun finger(view: View, name: String) {
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
        settle(50)
        val seen = android.graphics.Rect()
        if (!view.getGlobalVisibleRect(seen)) return println("($name has no size on the screen: not tapped)")
        if (!draws(view)) return println("($name draws nothing a person could see: not tapped)")
        val (from, to) = IntArray(2).also { view.rootView.getLocationOnScreen(it) } to IntArray(2)
        val windows = roots()
        val root = windows.last { it.getLocationOnScreen(to); it === windows.first() || android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL and ((it.layoutParams as? android.view.WindowManager.LayoutParams)?.flags ?: 0) == 0
            || android.graphics.Rect(to[0], to[1], to[0] + it.width, to[1] + it.height).contains(seen.centerX() + from[0], seen.centerY() + from[1]) }
        root.getLocationOnScreen(to)
        val (x, y) = seen.exactCenterX() + from[0] - to[0] to seen.exactCenterY() + from[1] - to[1]
        val at = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0))
        var taker = root   // where the touch went: the end of the view groups' own chain of touch targets
        val targets = ViewGroup::class.java.getDeclaredField("mFirstTouchTarget").apply { isAccessible = true }
        while (taker is ViewGroup) taker = targets.get(taker)?.let { it.javaClass.getDeclaredField("child").apply { isAccessible = true }.get(it) as View } ?: break
        val reached = generateSequence(view) { it.parent as? View }.any { it === taker } || generateSequence(taker) { it.parent as? View }.any { it === view }
        root.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, if (reached) MotionEvent.ACTION_UP else MotionEvent.ACTION_CANCEL, x, y, 0))
        if (!reached) println("($name is covered by " + runCatching { "id/" + taker.resources.getResourceEntryName(taker.id) }.getOrDefault(taker.javaClass.simpleName) + ": not tapped)")
    }

    /** Whether a person sees something of [view]: a background, an image's picture, a text's word or hint, a compound
     *  button's box, a group's child that is seen, or a view of its own drawing (not a bare View). */
    private fun draws(view: View): Boolean = view.visibility == View.VISIBLE && (view.background != null || when (view) {
        is android.widget.ImageView -> view.drawable != null
        is android.widget.CompoundButton -> true
        is android.widget.TextView -> !view.text.isNullOrEmpty() || !view.hint.isNullOrEmpty() || view.compoundDrawables.any { it != null }
        is ViewGroup -> view is android.webkit.WebView || !view.willNotDraw() || (0 until view.childCount).any { draws(view.getChildAt(it)) }
        else -> view.javaClass != View::class.java
    })

    /** A finger put down on [view] at x1,y1, moved to x2,y2 in ten steps 20 ms apart and lifted (view pixels). */
    private fun drag(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        val at = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x1, y1, 0))
        for (step in 1..10) {
            settle(20)
            view.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0))
    }

    /** Runs the main looper (and gives background threads real time) for [millis], then follows
     *  the activities the app started or finished, as Android would. */
    private fun settle(millis: Long) {
        var left = millis
        do {
            val slice = minOf(left, 100L)
            if (slice > 0) Thread.sleep(slice)
            shadowOf(Looper.getMainLooper()).idleFor(slice, TimeUnit.MILLISECONDS)
            bluetooth?.advertise()
            loadPages()
            if (lan) (current() as? com.drarano.unify.ui.activity.MainActivity)?.let { answerWifiRequest(it.setupViewModel) }
            left -= slice
            val started = shadowOf(current()).nextStartedActivityForResult
            if (started?.intent?.component != null) start(started.intent, started.requestCode >= 0)
            else if (started != null) println("(hands off to another app: ${started.intent.action} ${started.intent.data})").also { handedOff = started }
            while (activities.size > 1 && current().isFinishing) activities.removeAt(activities.size - 1).pause().stop().destroy().get().let { done ->
                if (forResult.remove(done)) shadowOf(current()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)   // as Android hands the caller the result
            }
        } while (left > 0)
    }

    /** The phone's web engine: a WebView's new address is fetched (through the stand-in's proxy) and, once loaded, its client hears the page finished. */
    private fun loadPages() {
        for (web in roots().flatMap { all(it) }.filterIsInstance<android.webkit.WebView>()) {
            val url = shadowOf(web).lastLoadedUrl ?: continue
            if (pages[web]?.first == url) continue
            val page = runCatching { (java.net.URL(url).openConnection() as java.net.HttpURLConnection).run { if (responseCode == 200) inputStream.bufferedReader().readText() else null } }.getOrNull()
            pages[web] = url to (page?.let { Regex("<title>(.*?)</title>").find(it)?.groupValues?.get(1).orEmpty() } ?: "not loaded")
            if (page != null) shadowOf(web).webViewClient?.onPageFinished(web, url)
        }
    }

    private fun pairs(argument: String) = argument.split(',').filter { '=' in it }.map { it.substringBefore('=') to it.substringAfter('=') }

    private fun push(argument: String) {
        val service = Robolectric.setupService(FCMService::class.java)
        val data = pairs(argument).toMap()
        if (data.keys == setOf("token")) service.onNewToken(data.getValue("token")) else service.onMessageReceived(RemoteMessage("host", data, null))
    }

    private fun intentOf(argument: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        return when {
            argument == "notification" -> shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().contentIntent).savedIntent
            "://" in argument -> Intent(Intent.ACTION_VIEW, Uri.parse(argument)).addCategory(Intent.CATEGORY_BROWSABLE).let {
                it.setClassName(app, app.packageManager.resolveActivity(it, 0)?.activityInfo?.name ?: error("no activity takes $argument"))
            }
            else -> Intent().setComponent(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component).apply {
                for ((key, value) in pairs(argument)) value.toIntOrNull()?.let { putExtra(key, it) }
                    ?: value.removeSuffix("L").toLongOrNull()?.let { putExtra(key, it) } ?: putExtra(key, value)
            }
        }
    }

    /** As Android does for the single-task activity: a running one gets the intent (onNewIntent), else it starts with it. */
    private fun deliver(intent: Intent) {
        activities.lastOrNull { it.get().javaClass.name == intent.component?.className }?.newIntent(intent) ?: start(intent)
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun roots(): List<View> = listOf(current().window.decorView) + dialogs().mapNotNull { it.window?.decorView } +
        listOfNotNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.rootView)   // a shown pop-up window, on top

    private fun find(key: String): View? {
        val views = roots().reversed().flatMap { all(it) }.filter { it.isShown }
        return if (key.startsWith("id/")) {   // the app's id of that name, else the platform's (a dialog's list, id/select_dialog_listview), as the dump names both
            val ids = listOf(current().packageName, "android").map { current().resources.getIdentifier(key.removePrefix("id/"), "id", it) }.filter { it != 0 }
            ids.firstNotNullOfOrNull { id -> views.firstOrNull { it.id == id } }
        } else {
            views.firstOrNull { it is TextView && it.text.toString() == key }
                ?: views.firstOrNull { it is TextView && it.text.toString().contains(key, ignoreCase = true) }
        }
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    private fun show(step: String) {
        shot++
        println("=== $shot. after '$step': ${current().javaClass.name}" + if (current().isFinishing) " (finished)" else "")
        for (root in roots()) print(root, 0)
        if (ShadowToast.shownToastCount() > toasts) println("(toast \"${ShadowToast.getTextOfLatestToast()}\")")
        toasts = ShadowToast.shownToastCount()
        val root = roots().last()
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(out, "screen-%02d.png".format(shot))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(saved ${file.path})")
        }
    }

    private fun print(view: View, depth: Int) {
        if (!view.isShown) return
        val id = if (view.id > 0) runCatching { "id/" + view.resources.getResourceEntryName(view.id) }.getOrDefault("#" + view.id) else "-"
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: (view as? android.webkit.WebView)?.let { pages[it] }?.let { " <${it.first}> \"${it.second}\"" }.orEmpty()
        println("  ".repeat(depth) + "$id ${view.javaClass.simpleName}$text")
        (view as? ViewGroup)?.let { group -> for (i in 0 until group.childCount) print(group.getChildAt(i), depth + 1) }
    }
}
