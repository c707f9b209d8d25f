package com.drarano.uaprepository

import android.provider.Settings
import cloud.CloudServer
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.PromotionFetch
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.SubscriptionPlanFull
import com.drarano.uaprepository.model.WelbenorSettings
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import cloud.signUpActivated

/** Promotions, the free trial and the Welbenor plan as the subscription screens ask the cloud for them. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionRepositoryTest {
    private val email = "plan@example.test"
    private lateinit var repository: Repository

    @Before
    fun start() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c1d2e3f4")
        repository = Repository(app)
        repository.signUpActivated(site, email, "secret-1", "Cy")
        repository.getUserTokenByUserPass(email, "secret-1").subscribeOn(Schedulers.io()).blockingGet()
    }

    @After
    fun stop() {
        repository.locale.close()
        CloudServer.stop()
    }

    private fun refusal(call: () -> Any?): OpenApiException? =
        runCatching { call() }.exceptionOrNull().let { it as? OpenApiException ?: it?.cause as? OpenApiException }

    @Test
    fun aPromotionCodeIsCheckedByTheCloudAndAnUnknownOneGrantsNothing() {
        val refused = refusal { repository.getPromotionCode(PromotionFetch("spring-offer")).subscribeOn(Schedulers.io()).blockingGet() }

        assertEquals(91, refused?.serverCode)
        assertEquals(listOf("premium-winter", "basic-autumn", "premium-summer"), repository.getPromotionOffer().subscribeOn(Schedulers.io()).blockingGet().map { it.offer_id })
        assertTrue(refusal { repository.createPromotionPlanSubscription(listOf("A1B2C3D4"), "cnvr_basic_m").subscribeOn(Schedulers.io()).blockingFirst() } != null)
        assertNull(repository.getLatestPlan().subscribeOn(Schedulers.io()).blockingFirst().data)
    }

    @Test
    fun theFreeTrialIsRefusedWithoutTheCloudsGrant() {
        val refused = refusal { repository.subscribeFreeTrial(listOf(DeviceUniqueId("A1B2C3D4"))).subscribeOn(Schedulers.io()).blockingFirst() }

        assertEquals(180, refused?.serverCode)
        assertNull(repository.getLatestPlan().subscribeOn(Schedulers.io()).blockingFirst().data)
    }

    @Test
    fun camerasJoinAGrantedPlanOnlyUpToItsDeviceLimit() {
        repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        for ((id, mac) in listOf("A1B2C3D4" to "AA:BB:CC:00:00:01", "E5F6A7B8" to "AA:BB:CC:00:00:02")) {
            CloudServer.cloud().registerDevice(id, mac, "DCS-8302LH", id)
            repository.bindDevice(mac, id, "s").subscribeOn(Schedulers.io()).blockingFirst()
        }
        CloudServer.cloud().grantSubscription(email, "cnvr_basic_m", System.currentTimeMillis() / 1000 + 86_400)

        repository.addDeviceToSubscription(listOf(DeviceUniqueId("A1B2C3D4"))).subscribeOn(Schedulers.io()).blockingFirst()
        val full = runCatching { repository.addDeviceToSubscription(listOf(DeviceUniqueId("E5F6A7B8"))).subscribeOn(Schedulers.io()).blockingFirst() }.exceptionOrNull()
        assertTrue("the basic plan holds one camera: $full", full is SubscriptionPlanFull || full?.cause is SubscriptionPlanFull)
        repository.removeDeviceFromSubscription(listOf(DeviceUniqueId("A1B2C3D4"))).subscribeOn(Schedulers.io()).blockingFirst()
        repository.addDeviceToSubscription(listOf(DeviceUniqueId("E5F6A7B8"))).subscribeOn(Schedulers.io()).blockingFirst()

        assertEquals(listOf("E5F6A7B8"), repository.getLatestPlan().subscribeOn(Schedulers.io()).blockingFirst().data!!.devices)
    }

    @Test
    fun welbenorIsPaidThroughTheCloudAndAGrantedPlanCanBeCancelledAndResumed() {
        assertEquals(listOf("welbenor-advanced-self-monitoring", "welbenor-professional-monitoring"), repository.getWelbenorProductList().subscribeOn(Schedulers.io()).blockingFirst().map { it.code })
        assertEquals(180, refusal { repository.getStripeUrl("welbenor-professional-monitoring").subscribeOn(Schedulers.io()).blockingFirst() }?.serverCode)
        assertNull(repository.getLatestWelbenorSubscription().subscribeOn(Schedulers.io()).blockingFirst().data)

        val uid = CloudServer.cloud().grantSubscription(email, "welbenor-professional-monitoring", System.currentTimeMillis() / 1000 + 86_400)
        val plan = repository.getLatestWelbenorSubscription().subscribeOn(Schedulers.io()).blockingFirst().data!!

        assertEquals(uid, plan.subsUid)
        assertEquals(State.ACTIVE, plan.state)
        repository.cancelStripePlan(uid).subscribeOn(Schedulers.io()).blockingFirst()
        repository.resumeStripePlan(uid).subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(State.ACTIVE, repository.getLatestWelbenorSubscription().subscribeOn(Schedulers.io()).blockingFirst().data!!.state)
    }

    @Test
    fun anAlarmIsRaisedOnlyForACameraInAMonitoredLocationAndCanBeCancelled() {
        val uid = CloudServer.cloud().grantSubscription(email, "welbenor-professional-monitoring", System.currentTimeMillis() / 1000 + 86_400)
        val home = WelbenorSettings.Location(firstName = "Cy", devices = listOf("A1B2C3D4"))
        assertEquals("4321", repository.setWelbenorSettings(WelbenorSettings("4321", listOf(home))).blockingFirst().pin)
        assertEquals(listOf("A1B2C3D4"), repository.getWelbenorSettings().blockingFirst().location.single().devices)

        assertTrue(refusal { repository.createWelbenorAlarm("E5F6A7B8", uid).blockingFirst() } != null)
        val alarm = repository.createWelbenorAlarm("A1B2C3D4", uid, 1_700_000_000L).blockingFirst()

        assertEquals(listOf(alarm.alarm_id), repository.getWelbenorAlarmList().blockingFirst().map { it.alarm_id })
        assertTrue(repository.cancelWelbenorAlarm(alarm.alarm_id).blockingFirst())
        assertTrue(repository.getWelbenorAlarmList().blockingFirst().isEmpty())
    }
}
