package com.drarano.unify.model

import android.provider.Settings
import cloud.CloudServer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.activeAutomation
import com.drarano.uaprepository.deleteAutomation
import com.drarano.uaprepository.getAutomation
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.EmailNotVerify
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.setAutomation
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import cloud.signUpActivated

/** The automation list's data path (save, read back, enable, delete) and the policy rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class UiAutomationTest {
    private val eventRules = listOf(AutomationEventRule("motion", status = 1), AutomationEventRule("sound", status = 2))
    private val actionRules = listOf(AutomationActionRule("siren", setting = 7), AutomationActionRule("volume", setting = 19, volume = 50))
    private val devices = listOf(DeviceInfo().apply { solsalix_id = "A1B2C3D4"; deviceModel = "DCS-8302LH" })

    private fun automation(sceneId: String, name: String) = UiAutomation(
        "A1B2C3D4", "DCS-8302LH", 1, 0, sceneId,
        action = listOf(UiAutomation.Action("A1B2C3D4", "DCS-8302LH", 1, 0, 19, 80), UiAutomation.Action("A1B2C3D4", "DCS-8302LH", 1, 0, 7, 1)),
        event = listOf(UiAutomation.Event(2, 60, UiAutomation.Event.Operator.GreaterThan), UiAutomation.Event(1, 1, UiAutomation.Event.Operator.Equal)),
        name = name
    )

    @Test
    fun automationsSavedThroughTheRepositoryAreReadBackEnabledAndDeleted() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
            val repository = Repository(app)
            val error = repository.signUpActivated(site, "al@example.test", "secret-1", "Al")
            assertTrue(error?.cause is EmailNotVerify || error is EmailNotVerify)
            repository.getUserTokenByUserPass("al@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()

            val policy = UiAutomation.toPolicy(listOf(automation("s1", "Porch"), automation("s2", "Gate")), actionRules, devices)
            repository.setAutomation(policy).subscribeOn(Schedulers.io()).blockingFirst()
            var read = UiAutomation.from(repository.getAutomation().subscribeOn(Schedulers.io()).blockingFirst(), actionRules, eventRules, devices, null)
            assertEquals(listOf("Porch", "Gate"), read.map { it.name })
            assertEquals(automation("s1", "Porch").copy(action = automation("s1", "").action.reversed(), event = automation("s1", "").event.reversed(), originSceneId = "s1"), read[0])

            read = UiAutomation.from(repository.activeAutomation(listOf("s2")).subscribeOn(Schedulers.io()).blockingFirst(), actionRules, eventRules, devices, null)
            assertEquals(listOf(false, true), read.map { it.active })

            repository.deleteAutomation("s1").subscribeOn(Schedulers.io()).blockingFirst()
            read = UiAutomation.from(repository.getAutomation().subscribeOn(Schedulers.io()).blockingFirst(), actionRules, eventRules, devices, null)
            assertEquals(listOf("s2"), read.map { it.sceneId })
            repository.locale.close()
        } finally {
            CloudServer.stop()
        }
    }

    @Test
    fun policyConversionKeepsOperatorsAndVolumeAndDropsWhatTheAppCannotShow() {
        val policy = UiAutomation.toPolicy(listOf(automation("s1", "Porch")), actionRules, devices)
        val rule = policy.scenes[0].rules[0]
        assertEquals("gt", rule.conditions[0].op)
        assertEquals(mapOf<String, Any?>("volume" to 80), rule.actions[0].y)
        assertEquals(mapOf<String, Any?>("value" to 1), rule.actions[1].y)

        // Only the siren action and the motion event have rules here: the rest is dropped.
        val onlySiren = UiAutomation.from(policy, actionRules.take(1), eventRules.take(1), devices, null)[0]
        assertEquals(listOf(7), onlySiren.action.map { it.type })
        assertEquals(listOf(1), onlySiren.event.map { it.status })
        // No rule for any action drops the automation, as does another device's filter.
        assertTrue(UiAutomation.from(policy, emptyList<Any>(), eventRules, devices, null).isEmpty())
        assertTrue(UiAutomation.from(policy, actionRules, eventRules, devices, "E5F6A7B8").isEmpty())

        // Migration gives a new scene id and keeps the old one as its origin; a gone device is left out.
        val migrated = UiAutomation.from(policy, actionRules, eventRules, devices, null, true)[0]
        assertEquals("s1", migrated.originSceneId)
        assertFalse(migrated.sceneId == "s1")
        assertTrue(UiAutomation.toPolicy(listOf(migrated), actionRules, emptyList(), true).scenes.isEmpty())
        assertEquals(UiAutomation.Event.Operator.Equal, UiAutomation.Event.getOperatorFrom("??"))
    }

    @Test
    fun eachActionKeepsItsOwnDeviceWhenTheRulesReorderTheActions() {
        val twoDevices = devices + DeviceInfo().apply { solsalix_id = "E5F6A7B8"; deviceModel = "DCS-8302LH" }
        val scene = automation("s1", "Porch").copy(action = listOf(
            UiAutomation.Action("E5F6A7B8", "DCS-8302LH", 1, 0, 19, 80), UiAutomation.Action("A1B2C3D4", "DCS-8302LH", 1, 0, 7, 1)))
        val read = UiAutomation.from(UiAutomation.toPolicy(listOf(scene), actionRules, twoDevices), actionRules, eventRules, twoDevices, null)[0]
        assertEquals(listOf(7 to "A1B2C3D4", 19 to "E5F6A7B8"), read.action.map { it.type to it.solsaLixId })
    }
}
