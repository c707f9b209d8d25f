package com.drarano.uaprepository

import android.provider.Settings
import cloud.CloudServer
import com.drarano.uaprepository.model.EmailNotVerify
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.State
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import cloud.signUpActivated

/** The data jobs the screens rest on, through Repository against the cloud stand-in started here. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private lateinit var site: String
    private lateinit var repository: Repository

    @Before
    fun start() {
        site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        repository = Repository(app)
    }

    @After
    fun stop() {
        repository.locale.close()
        CloudServer.stop()
    }

    private fun signUp(email: String, password: String) {
        val error = repository.signUpActivated(site, email, password, "Ada")
        assertTrue("an unverified account is not signed in: $error", error?.cause is EmailNotVerify || error is EmailNotVerify)
    }

    @Test
    fun signInKeepsTheTokensAndTheSiteTheCloudHandsOut() {
        signUp("ada@example.test", "secret-1")

        assertEquals("success", repository.getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet())

        assertTrue(repository.readAccessToken().isNotEmpty())
        assertTrue(repository.readRefreshToken().isNotEmpty())
        assertEquals("$site/", repository.readApiSite())
        assertTrue(repository.isEmailVerified())
        assertTrue(repository.readExpires() > System.currentTimeMillis() / 1000)
    }

    private fun signedIn(email: String) {
        signUp(email, "secret-1")
        repository.getUserTokenByUserPass(email, "secret-1").subscribeOn(Schedulers.io()).blockingGet()
    }

    @Test
    fun deviceListKeepsTheSupportedModelsAndRefreshesFromTheCloud() {
        signedIn("bo@example.test")
        repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        CloudServer.cloud().registerDevice("A1B2C3D4", "AA:BB:CC:00:00:01", "DCS-8302LH", "Porch")
        CloudServer.cloud().registerDevice("E5F6A7B8", "AA:BB:CC:00:00:02", "XX-0000", "Unknown box")
        repository.bindDevice("AA:BB:CC:00:00:01", "A1B2C3D4", "s").subscribeOn(Schedulers.io()).blockingFirst()
        repository.bindDevice("AA:BB:CC:00:00:02", "E5F6A7B8", "s").subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(listOf("A1B2C3D4"), repository.getDeviceList().subscribeOn(Schedulers.io()).blockingFirst().map { it.solsalixId })
        assertEquals(listOf("Porch"), repository.readDeviceList().subscribeOn(Schedulers.io()).blockingFirst().map { it.deviceName })

        CloudServer.cloud().registerDevice("C9D0E1F2", "AA:BB:CC:00:00:03", "DCS-8630", "Hall")
        repository.bindDevice("AA:BB:CC:00:00:03", "C9D0E1F2", "s").subscribeOn(Schedulers.io()).blockingFirst()
        repository.getDeviceList().subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(setOf("Porch", "Hall"), repository.readDeviceList().subscribeOn(Schedulers.io()).blockingFirst().map { it.deviceName }.toSet())

        val infos = repository.getAllDeviceInfo().subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(setOf("A1B2C3D4", "C9D0E1F2"), infos.map { it.solsalix_id }.toSet())
        assertEquals("DCS-8630", repository.readDeviceInfo("C9D0E1F2").subscribeOn(Schedulers.io()).blockingFirst().deviceModel)
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheServersCode() {
        signUp("cy@example.test", "secret-1")

        val error = runCatching { repository.getUserTokenByUserPass("cy@example.test", "secret-2").subscribeOn(Schedulers.io()).blockingGet() }
            .exceptionOrNull()?.cause

        assertEquals(13, (error as OpenApiException).serverCode)
    }

    @Test
    fun theRefreshTokenRenewsTheAccessToken() {
        signedIn("di@example.test")
        val first = repository.readAccessToken()

        assertEquals("success", repository.refreshUserToken().subscribeOn(Schedulers.io()).blockingGet())

        assertNotEquals(first, repository.readAccessToken())
        assertTrue(repository.getAccountInfo().subscribeOn(Schedulers.io()).blockingGet().email == "di@example.test")
    }

    @Test
    fun theDaysEventsAreStoredAndRemovedEventsAreMarkedInTheCloud() {
        signedIn("ed@example.test")
        repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        CloudServer.cloud().registerDevice("A1B2C3D4", "AA:BB:CC:00:00:01", "DCS-8302LH", "Porch")
        repository.bindDevice("AA:BB:CC:00:00:01", "A1B2C3D4", "s").subscribeOn(Schedulers.io()).blockingFirst()
        val now = System.currentTimeMillis()
        CloudServer.cloud().addEvent("ed@example.test", "A1B2C3D4", now - 60_000, "motion")
        CloudServer.cloud().addEvent("ed@example.test", "A1B2C3D4", now - 30_000, "sound")
        CloudServer.cloud().addEvent("ed@example.test", "A1B2C3D4", now - TimeUnit.DAYS.toMillis(3), "motion")

        assertEquals(2, repository.requestEventList(now - 3_600_000, now).subscribeOn(Schedulers.io()).blockingGet().size)
        val stored = repository.observeEventByTimestamp(now - 3_600_000, now).subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(listOf(now - 30_000, now - 60_000), stored.map { it.event.timestamp })
        assertTrue(stored.all { it.actions.isNotEmpty() })

        val metas = repository.deleteEvent(listOf(now - 60_000)).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(listOf(now - 60_000), metas.single { it.type == "remove" }.data.map { it.startTs })
        assertEquals(listOf(now - 30_000), repository.observeEventByTimestamp(now - 3_600_000, now)
            .subscribeOn(Schedulers.io()).blockingFirst().map { it.event.timestamp })
    }

    @Test
    fun theLatestPlanIsTheActiveOneWithItsStateAndDatesRead() {
        signedIn("fa@example.test")
        val now = System.currentTimeMillis() / 1000
        CloudServer.cloud().grantSubscription("fa@example.test", "cnvr_basic_m", now - 86_400)
        val active = CloudServer.cloud().grantSubscription("fa@example.test", "cnvr_premium_y", now + 30 * 86_400)

        val plan = repository.getLatestPlan().subscribeOn(Schedulers.io()).blockingFirst().data!!

        assertEquals(active, plan.subsUid)
        assertEquals(State.ACTIVE, plan.state)
        assertEquals(10, plan.settings.devices)
        assertEquals((now + 30 * 86_400) * 1000, plan.expireDate.time)
        assertEquals(listOf(State.ACTIVE, State.EXPIRED),
            repository.getSubscriptionHistory().subscribeOn(Schedulers.io()).blockingFirst().map { it.state })
    }
}
