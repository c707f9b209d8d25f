package com.drarano.unify.model

import app.device2.DeviceClient
import app.device2.DeviceSetting
import app.device2.SettingEntry
import app.device2.SettingRequest
import app.device2.SettingType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Zones hold android.graphics.Point.
@RunWith(RobolectricTestRunner::class)
class UiDeviceSettingsTest {
    private fun event(type: SettingType, metadata: Map<String, Any>) =
        DeviceSetting().apply { settingType = type; extra = HashMap(metadata) }

    @Test
    fun aWrittenSettingIsReadBackIntoSetting() {
        val entry = SettingEntry().apply { uid = 1; type = 0x10; metadata["value"] = 1; metadata["timer"] = 1700L }
        val command = HashMap<String, Any>()
        DeviceClient.putSettingListWithMeta(command, listOf(entry))
        val sent = (command["setting"] as List<*>).single() as Map<*, *>
        val device = UiDevice()

        device.setSettingFromDevSetting(SettingRequest().apply { settingKind = SettingType.setting_plug; params = sent["metadata"] as Map<*, *> })

        assertEquals(Setting.Plug(true, 1700L), device.setting.plug)
    }

    @Test
    fun aPushedEventTellsWhetherTheDeviceChangedAndTheSirenSwitchIsAStatus() {
        val device = UiDevice()
        val siren = event(SettingType.setting_alarm, mapOf("mode" to 0, "volume" to 80))

        assertTrue(device.updateSettingFromEvent(siren))
        assertFalse(device.updateSettingFromEvent(siren))
        assertEquals(Status.Alarm(true, 1), device.status.alarm)
        assertNull(device.setting.alarm)

        assertTrue(device.updateSettingFromEvent(event(SettingType.setting_alarm, mapOf("mode" to 1, "volume" to 50, "type" to 2))))
        assertEquals(50 to 2, device.setting.alarm!!.volume to device.setting.alarm!!.type)
    }

    @Test
    fun aZoneSettingReplacesTheZoneOfItsDetectionTypeOnly() {
        val device = UiDevice()
        fun zone(type: Int, x: Int) = event(SettingType.setting_motion_zone, mapOf("type" to type, "mode" to 1,
            "point_list" to listOf(mapOf("P1" to "$x,0", "P2" to "$x,9", "P3" to "9,9", "P4" to "9,0"))))

        device.updateSettingFromEvent(zone(Setting.ZalreTec.Mode.HUMAN.value, 1))
        device.updateSettingFromEvent(zone(Setting.ZalreTec.Mode.PET.value, 2))
        device.updateSettingFromEvent(zone(Setting.ZalreTec.Mode.HUMAN.value, 3))

        assertEquals(listOf(Setting.ZalreTec.Mode.HUMAN to 3, Setting.ZalreTec.Mode.PET to 2),
            device.setting.ivaMotionZone!!.map { it.type to it.pointList.single().p1.x })
    }
}
