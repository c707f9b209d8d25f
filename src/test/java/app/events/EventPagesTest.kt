package app.events

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.checkout.FilterCheckOutFragment
import app.support2.MapsSupport
import cloud.CloudServer
import cloud.bindTo
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.shownView
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The events pages of a signed-in account whose plan the test grants, driven as a user taps them.
 * The filter runs first: a later sign-in in the same process does not load the device list again
 * (not traced; another part's load), and its camera page lists the devices.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class EventPagesTest {
    private val email = "ada@example.test"
    private val now = System.currentTimeMillis()
    private lateinit var activity: MainActivity

    @Before
    fun signedInWithAPlan() {
        System.setProperty("cloud.account", "$email:secret-1")   // signed up and activated by the stand-in
        CloudServer.start(0)
        System.clearProperty("cloud.account")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        for ((id, name) in listOf("A1B2C3D4" to "Porch", "B1B2C3D4" to "Yard")) {
            CloudServer.cloud().registerDevice(id, "AA:BB:CC:00:00:0" + id[0], "DCS-8302LH", name)
            CloudServer.cloud().bindTo(email, id)
        }
        CloudServer.cloud().grantSubscription(email, "cnvr_basic_m", now / 1000 + 86_400)
        CloudServer.cloud().addEvent(email, "A1B2C3D4", now - 180_000, "motion")
        CloudServer.cloud().addEvent(email, "A1B2C3D4", now - 120_000, "sound")
        CloudServer.cloud().addEvent(email, "B1B2C3D4", now - 60_000, "motion")
        startProviders(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(500)
        tap(R.id.btn_login)
        type(R.id.email_input, email)
        type(R.id.password_input, "secret-1")
        tap(R.id.connect_button, wait = 4000)
        settle(2000)   // the start's pop-up: the location prompt, or the news, which shows first and takes its place
        (activity.shownView(R.id.right) ?: activity.shownView(R.id.top))?.let { tap(it.id, wait = 2000) }
        tap(R.id.linear_g, wait = 3000)
    }

    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    private fun page(): Fragment = activity.supportFragmentManager.fragments.last { it.isVisible }

    /** Runs the main looper for [millis], giving the app's background requests real time. */
    private fun settle(millis: Long) = repeat((millis / 50).toInt()) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The shown view with [id] or showing [text], dialogs first, as a user sees them; waits up to 10 s for it. */
    private fun find(id: Int, text: String? = null): View {
        repeat(200) {
            (ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.reversed() + activity.window.decorView)
                .flatMap { views(it) }
                .firstOrNull { it.isShown && if (text != null) it is TextView && it.text.toString() == text else it.id == id }
                ?.let { return it }
            settle(50)
        }
        error("no view ${text ?: activity.resources.getResourceEntryName(id)}")
    }

    private fun type(id: Int, text: String) {
        (find(id) as TextView).text = text
    }

    /** Taps the shown view with [id], or the shown text [text]; then lets the app run. */
    private fun tap(id: Int = 0, text: String? = null, wait: Long = 1000) {
        val view = find(id, text)
        var target: View? = view
        while (target != null && !target.isClickable) target = target.parent as? View
        (target ?: view).performClick()
        settle(wait)
    }

    @Test
    fun theTimelineListsTheDaysEventsUnderThePlan() {
        val rows = (page() as EventListFragment).subAdapter.currentList.filterIsInstance<EventInfo>()

        assertEquals(listOf(now - 60_000, now - 120_000, now - 180_000), rows.map { it.timeStamp })
    }

    @Test
    fun aFilterByTypeAndCameraListsOnlyTheMatchingEvents() {
        tap(R.id.left_icon)
        tap(R.id.fourth_row)
        tap(R.id.image_view_0356)   // the first type: motion
        activity.onBackPressed()
        settle(500)
        tap(R.id.second_row_2)
        tap(text = "Porch")
        activity.onBackPressed()
        settle(500)
        tap(R.id.title_label_2)
        val result = { (page() as? FilterCheckOutFragment)?.filterViewModel?.checkOutResult?.value as? List<*> }
        repeat(200) { if (result().isNullOrEmpty()) settle(50) }   // the filtered list comes from the cloud

        val rows = result()!!
        assertEquals(listOf(now - 180_000), rows.map { (it as EventInfo).timeStamp })
    }

    @Test
    fun theFavouritesPageListsAFavouriteAddedOnTheClipPage() {
        tap(R.id.v_play_image)   // the newest event's clip
        tap(R.id.favorite_button, wait = 2000)
        activity.supportFragmentManager.popBackStack()
        settle(1000)
        tap(R.id.right_icon, wait = 3000)

        val favourites = (page() as app.event.ui.EventListFragment).favoriteEventViewModel.favoriteEvents.value.orEmpty()
        assertEquals(listOf(now - 60_000), favourites.map { (it as EventInfo).timeStamp })
    }

    @Test
    fun theClipPagesDownloadSavesTheClip() {
        tap(R.id.v_play_image)   // the newest event's clip
        tap(R.id.settings_button, wait = 5000)

        val name = MapsSupport.formatTimestampName(now - 60_000, "B1B2C3D4")
        assertEquals("/Movies/solsalix$name.mp4", ShadowToast.getTextOfLatestToast())
        // the clip's segment, fetched from its session's playlist, merged and handed to the media store
        assertTrue(File(activity.filesDir, "cnvr/Memoir/ts/B1B2C3D4/${now - 60_000}/${(now - 60_000) / 1000}").exists())
    }
}
