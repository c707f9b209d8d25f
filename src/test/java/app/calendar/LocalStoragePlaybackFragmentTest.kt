package app.calendar

import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.google.android.exoplayer2.Player
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * SD card playback (through the recording stream task): the player page's storage
 * button lists the camera's card recordings of the day, and a tapped clip's recording plays from the device; its
 * calendar opens on the recordings' month, and a picked day lists that day's recordings;
 * a gen 1 camera's card gives its calendar its days, and a picked day's clips are listed and played from the
 * camera's own CGI.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp", application = MyApplication::class, shadows = [HostCodecs::class])   // AppHost's phone: the clip list stands under the player
class LocalStoragePlaybackFragmentTest {
    private lateinit var activity: MainActivity

    @After
    fun stop() {
        listOf("cloud.account", "cloud.device", "cloud.events", "cloud.events.days").forEach { System.clearProperty(it) }
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        stopProviders()
    }

    private fun page() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<LocalStoragePlaybackFragment>().firstOrNull()

    private fun player() = page()?.exoPlayerController?.player

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun aCardRecordingOfTheDayPlaysFromTheCamera() {
        System.setProperty("cloud.events", "1")
        activity = signedInCameraOwner("sdp@example.test")
        activity.tap(R.id.fl_live_view)
        // the camera reports its card once the app asks its status
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        activity.tap(R.id.player_icon_storage)
        activity.tap(R.id.time_text_2)
        settle { player()?.playbackState == Player.STATE_READY }

        assertEquals(Player.STATE_READY, player()?.playbackState)
    }

    @Test
    fun theCalendarOpensOnTheRecordingsMonthAndAPickedDayIsTheListsDay() {
        System.setProperty("cloud.events", "2")   // the calendar marks the days after the card's oldest recording
        activity = signedInCameraOwner("cal@example.test")
        activity.tap(R.id.fl_live_view)
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        activity.tap(R.id.player_icon_storage)
        settle { !page()?.localStorageClipViewModel?.clipDates?.value.isNullOrEmpty() }
        activity.tap(R.id.iv_calendar)
        val sheet = { page()?.parentFragmentManager?.findFragmentByTag("SDCalendarBottomSheet") as CalendarFragment? }
        settle { sheet()?.view != null }
        val calendar = sheet()!!.requireView().findViewById<MaterialCalendarView>(R.id.calendar_view)
        val recorded = Calendar.getInstance().apply { time = page()!!.localStorageClipViewModel.clipDates.value!!.first() as java.util.Date }

        assertEquals(recorded.get(Calendar.YEAR) to recorded.get(Calendar.MONTH), calendar.currentDate.year to calendar.currentDate.month)
        calendar.all().filterIsInstance<CheckedTextView>().first { it.text == "${recorded.get(Calendar.DAY_OF_MONTH)}" && it.isEnabled }.performClick()
        settle { sheet() == null }
        val listed = Calendar.getInstance().apply { time = page()!!.localStorageClipViewModel.selectedDateLiveData.value!! }
        assertEquals(recorded.get(Calendar.DAY_OF_YEAR), listed.get(Calendar.DAY_OF_YEAR))
        settle { page()?.localStorageClipViewModel?.clips?.value?.size == 2 }
        assertEquals(2, page()?.localStorageClipViewModel?.clips?.value?.size)
    }

    @Test
    fun aGen1CamerasClipsAreListedAtTheSecondTheirRecordingsAreNamedBy() {
        System.setProperty("cloud.events", "2")
        activity = signedInCameraOwner("dee@example.test", "12345678,AABBCC000009,DCS-930L,Den,1")
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        activity.tap(R.id.fl_live_view)
        activity.tap(R.id.player_icon_storage)
        settle { page()?.localStorageClipViewModel?.clips?.value?.size == 2 }
        val clips = page()!!.localStorageClipViewModel.clips.value!!

        // the card names each recording <day>_<time>, to the second
        assertEquals(clips.map { Regex("\\d{8}_\\d{6}").find(it.videoPath)?.value }, clips.map { SimpleDateFormat("yyyyMMdd_HHmmss").format(Date(it.timestamp)) })
    }

    @Test
    fun aGen1CamerasCalendarOpensOnTheCardsDaysAndAnotherDaysClipPlaysFromTheCamera() {
        System.setProperty("cloud.events", "2")
        System.setProperty("cloud.events.days", "2")   // today's and yesterday's
        activity = signedInCameraOwner("den@example.test", "12345678,AABBCC000009,DCS-930L,Den,1")
        // over its tunnel the camera reports its card (/config/sdcard.cgi)
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        activity.tap(R.id.fl_live_view)
        activity.tap(R.id.player_icon_storage)
        // today's clips are listed, and the card's day folders are the calendar's days
        settle { page()?.localStorageClipViewModel?.clips?.value?.size == 2 && page()?.localStorageClipViewModel?.clipDates?.value?.size == 2 }
        activity.tap(R.id.iv_calendar)
        val sheet = { page()?.parentFragmentManager?.findFragmentByTag("SDCalendarBottomSheet") as CalendarFragment? }
        settle { sheet()?.view != null }
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        sheet()!!.requireView().findViewById<MaterialCalendarView>(R.id.calendar_view).all().filterIsInstance<CheckedTextView>()
            .first { it.text == "${yesterday.get(Calendar.DAY_OF_MONTH)}" && it.isEnabled }.performClick()
        val listedDay = { page()?.localStorageClipViewModel?.clips?.value?.map { Calendar.getInstance().apply { timeInMillis = it.timestamp }.get(Calendar.DAY_OF_YEAR) } }
        settle { listedDay() == listOf(yesterday.get(Calendar.DAY_OF_YEAR), yesterday.get(Calendar.DAY_OF_YEAR)) }
        activity.tap(R.id.time_text_2)
        settle { player()?.playbackState == Player.STATE_READY }

        assertEquals(listOf(yesterday.get(Calendar.DAY_OF_YEAR), yesterday.get(Calendar.DAY_OF_YEAR)), listedDay())
        assertEquals(Player.STATE_READY, player()?.playbackState)
    }
}
