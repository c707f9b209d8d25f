package com.drarano.uaprepository

import android.net.Uri
import android.provider.Settings
import cloud.CloudServer
import com.drarano.uaprepository.model.SignUpRequest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The event jobs' data: the day's events, favourites and deletes, through Repository against the cloud stand-in. */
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
        val request = SignUpRequest(email, "secret-1", "Eve", language = "en", receive_news = false, uc_id = repository.getAndroidId())
        runCatching { repository.signUp(signUpRequest = request).blockingGet() }
        post(CloudServer.cloud().activationLink(email), null)
        repository.getUserTokenByUserPass(email, "secret-1").blockingGet()
        CloudServer.cloud().registerDevice("CAM00001", "00:11:22:33:44:55", "CAM-1", "Porch")
        post("https://$site/me/device/add?access_token=" + repository.readAccessToken(),
            """{"data":{"solsalix_id":"CAM00001","mac":"00:11:22:33:44:55"}}""")
        CloudServer.cloud().addEvent(email, "CAM00001", noon, "motion")
        CloudServer.cloud().addEvent(email, "CAM00001", noon + 60_000, "sound")
        CloudServer.cloud().addEvent(email, "CAM00001", noon - TimeUnit.DAYS.toMillis(1), "motion")
    }

    @After
    fun stop() = CloudServer.stop()

    private fun post(url: String, json: String?) {
        val builder = Request.Builder().url(url)
        if (json != null) builder.post(json.toRequestBody("application/json".toMediaType()))
        Repository.openApiBuilder.baseUrl("https://$site").build().callFactory().newCall(builder.build()).execute().close()
    }

    private fun loadDay(): List<Long> {
        val done = CountDownLatch(1)
        repository.getOneDayEvent(java.util.Date(noon), {}, { done.countDown() })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val dayStart = noon - TimeUnit.HOURS.toMillis(12)
        return repository.getMyEventWithActionsByTimestamp(dayStart, dayStart + TimeUnit.DAYS.toMillis(1) - 1)
            .subscribeOn(Schedulers.io()).blockingFirst().map { it.event.timestamp }
    }

    @Test
    fun theDaysEventsLoadNewestFirstAndOnlyThatDay() {
        assertEquals(listOf(noon + 60_000, noon), loadDay())
    }

    @Test
    fun aDeletedEventLeavesTheListAndJoinsTheDeletedRanges() {
        loadDay()

        val metas = repository.deleteEvent(noon + 60_000, 0L).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(listOf(noon), repository.getMyEventWithActionsByTimestamp(noon - 1, noon + 120_000).subscribeOn(Schedulers.io()).blockingFirst().map { it.event.timestamp })
        assertEquals(listOf(noon + 60_000), metas.single { it.type == "delete" }.data.map { it.startTs })
    }

    @Test
    fun aFavouriteIsStoredWithTheAccountsMaximum() {
        val plan = CloudServer.cloud().grantSubscription(email, "cnvr", "basic", 1, System.currentTimeMillis() / 1000 + 86_400)

        repository.addFavorite(plan, "CAM00001", noon).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(listOf(noon), repository.readFavorite().subscribeOn(Schedulers.io()).blockingFirst().map { it.timestamp })
        assertEquals(100, readFavoriteMaxCount(repository))
    }

    @Test
    fun aDeletedRangeTakesEveryEventBetweenItsEnds() {
        loadDay()

        repository.deleteEvent(noon, noon + 60_000).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(emptyList<Long>(), repository.getMyEventWithActionsByTimestamp(noon - 1, noon + 120_000)
            .subscribeOn(Schedulers.io()).blockingFirst())
    }

    @Test
    fun favouritesAreReadAcrossPages() {
        val plan = CloudServer.cloud().grantSubscription(email, "cnvr", "basic", 1, System.currentTimeMillis() / 1000 + 86_400)

        for (i in 0 until 21) repository.addFavorite(plan, "CAM00001", noon + i).subscribeOn(Schedulers.io()).blockingFirst()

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
        val plan = CloudServer.cloud().grantSubscription(email, "cnvr", "basic", 1, System.currentTimeMillis() / 1000 + 86_400)

        val url = repository.initNVRList("CAM00001", plan, noon, false).blockingGet()
        val playlist = repository.fetchNVRm3u8(Uri.parse(url).getQueryParameter("session")!!, 0).blockingGet()

        assertTrue(url, url.startsWith("https://$site/me/nvr/list/video.m3u8?session="))
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.trim().endsWith("#EXT-X-ENDLIST"))
    }
}
