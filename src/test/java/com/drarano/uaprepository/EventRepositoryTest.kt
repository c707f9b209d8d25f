package com.drarano.uaprepository

import android.net.Uri
import android.provider.Settings
import cloud.CloudServer
import com.drarano.uaprepository.model.Favorite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import cloud.signUpActivated

/** The event jobs' data: deleted ranges, viewed marks, favourites and clip sessions, through Repository against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventRepositoryTest {
    private val email = "eve@example.test"
    private lateinit var site: String
    private lateinit var repository: Repository
    private val noon = Calendar.getInstance().apply {
        add(Calendar.DATE, -1)
        set(Calendar.HOUR_OF_DAY, 12)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Before
    fun signIn() {
        site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "e0e1e2e3")
        repository = Repository(app)
        repository.signUpActivated(site, email, "secret-1", "Eve")
        repository.getUserTokenByUserPass(email, "secret-1").blockingGet()
        CloudServer.cloud().registerDevice("CAM00001", "00:11:22:33:44:55", "DCS-8302LH", "Porch")
        repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        repository.bindDevice("00:11:22:33:44:55", "CAM00001", "s").subscribeOn(Schedulers.io()).blockingFirst()
        CloudServer.cloud().addEvent(email, "CAM00001", noon, "motion")
        CloudServer.cloud().addEvent(email, "CAM00001", noon + 60_000, "sound")
        CloudServer.cloud().addEvent(email, "CAM00001", noon - TimeUnit.DAYS.toMillis(1), "motion")
    }

    @After
    fun stop() = CloudServer.stop()

    private fun loadDay(): List<Long> {
        val done = CountDownLatch(1)
        repository.getOneDayEvent(java.util.Date(noon), {}, { done.countDown() })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val dayStart = noon - TimeUnit.HOURS.toMillis(12)
        return repository.getMyEventWithActionsByTimestamp(dayStart, dayStart + TimeUnit.DAYS.toMillis(1) - 1)
            .subscribeOn(Schedulers.io()).blockingFirst().map { it.event.timestamp }
    }

    @Test
    fun anEventJustAfterLocalMidnightIsOnItsOwnDayWhileSummerTimeHolds() {
        fun halfPastMidnight(zone: TimeZone) = Calendar.getInstance(zone).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // a zone whose summer time holds now and at half past midnight today, whichever half of the year it is
        val zone = listOf("Europe/Berlin", "Australia/Sydney").map { TimeZone.getTimeZone(it) }
            .first { it.inDaylightTime(Date()) && it.inDaylightTime(Date(halfPastMidnight(it))) }
        val phoneZone = TimeZone.getDefault()
        TimeZone.setDefault(zone)
        try {
            val event = halfPastMidnight(zone)
            CloudServer.cloud().addEvent(email, "CAM00001", event, "motion")

            val days = getEventDate(repository, 1, event + 60_000).subscribeOn(Schedulers.io()).blockingFirst()

            val format = SimpleDateFormat("yyyyMMdd")
            assertTrue(days.map(format::format).toString(), format.format(Date(event)) in days.map(format::format))
        } finally {
            TimeZone.setDefault(phoneZone)
        }
    }

    @Test
    fun aRemovedFavouriteLeavesTheStoredList() {
        val plan = CloudServer.cloud().grantSubscription(email, "cnvr_basic_m", System.currentTimeMillis() / 1000 + 86_400)

        val added = repository.addFavorite(plan, "CAM00001", noon).subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(listOf(noon), repository.readFavorite().subscribeOn(Schedulers.io()).blockingFirst().map { it.timestamp })
        assertEquals(100, readFavoriteMaxCount(repository))

        repository.removeFavorite(added.single().act.first().favId).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(emptyList<Favorite>(), repository.readFavorite().subscribeOn(Schedulers.io()).blockingFirst())
    }

    @Test
    fun aDeletedRangeTakesEveryEventBetweenItsEnds() {
        assertEquals(listOf(noon + 60_000, noon), loadDay())

        repository.deleteEvent(noon, noon + 60_000).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(emptyList<Long>(), repository.getMyEventWithActionsByTimestamp(noon - 1, noon + 120_000)
            .subscribeOn(Schedulers.io()).blockingFirst())
    }

    @Test
    fun favouritesAreReadAcrossPages() {
        val plan = CloudServer.cloud().grantSubscription(email, "cnvr_basic_m", System.currentTimeMillis() / 1000 + 86_400)

        for (i in 1..21) CloudServer.cloud().addEvent(email, "CAM00001", noon + i * 1000L, "motion")

        for (i in 1..21) repository.addFavorite(plan, "CAM00001", noon + i * 1000L).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(21, repository.readFavorite().subscribeOn(Schedulers.io()).blockingFirst().size)
    }

    @Test
    fun aViewedEventIsMarkedOnItsActionsOnly() {
        loadDay()

        repository.viewedEvent(noon, "CAM00001", 0).subscribeOn(Schedulers.io()).blockingFirst()

        val viewed = repository.getMyEventWithActionsByTimestamp(noon - 1, noon + 120_000).subscribeOn(Schedulers.io())
            .blockingFirst().associate { it.event.timestamp to it.actions.all { action -> action.isViewed } }
        assertEquals(mapOf(noon + 60_000 to false, noon to true), viewed)
    }

    @Test
    fun aCloudClipOpensASessionWhosePlaylistCanBeFetched() {
        val plan = CloudServer.cloud().grantSubscription(email, "cnvr_basic_m", System.currentTimeMillis() / 1000 + 86_400)

        val url = repository.initNVRList("CAM00001", plan, noon, false).blockingGet()
        val playlist = repository.fetchNVRm3u8(Uri.parse(url).getQueryParameter("session")!!, 0).blockingGet()

        assertTrue(url, url.startsWith("https://$site/me/nvr/list/video.m3u8?session="))
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.trim().endsWith("#EXT-X-ENDLIST"))
    }
}
