package com.drarano.uaprepository

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.model.Event
import com.drarano.uaprepository.model.MyPowerConsumption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UapDataBaseTest {
    private lateinit var db: UapDataBase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UapDataBase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    @After
    fun close() = db.close()

    @Test
    fun deviceListIsReplacedByKeyAndReadBack() {
        db.setDeviceList(listOf(DeviceList(solsalixId = "A1", deviceName = "Porch"), DeviceList(solsalixId = "B2", deviceName = "Hall")))
        db.setDeviceList(listOf(DeviceList(solsalixId = "A1", deviceName = "Garden", hwFeatures = listOf("ptz"))))

        val devices = db.getDeviceList().blockingFirst().associateBy { it.solsalixId }

        assertEquals(setOf("A1", "B2"), devices.keys)
        assertEquals("Garden", devices.getValue("A1").deviceName)
        assertEquals(listOf("ptz"), devices.getValue("A1").hwFeatures)
    }

    @Test
    fun eventsOfSupportedModelsAreReadNewestFirstWithinTheRange() {
        val events = listOf(
            Event(solsalixId = "A1", model = "CAM-1", eid = 1, timestamp = 100),
            Event(solsalixId = "A1", model = "CAM-1", eid = 2, timestamp = 300),
            Event(solsalixId = "A1", model = "OLD-9", eid = 3, timestamp = 200),
            Event(solsalixId = "A1", model = "CAM-1", eid = 4, timestamp = 900)
        )
        db.writeEvent(events) { model -> model != "OLD-9" }

        val read = db.readMyEvent(100, 300).blockingFirst()

        assertEquals(listOf(2, 1), read.map { it.eid })
        assertEquals(3, db.getEventCount(0, 1000))
    }

    @Test
    fun hourlyConsumptionIsFilledWithZeroHoursForTheLastDay() {
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        db.UapDao().writePowerConsumptionList(listOf(
            MyPowerConsumption("A1-1", "A1", 0, 0, hour - 3600, 1.5),
            MyPowerConsumption("A1-2", "A1", 0, 0, hour - 3 * 3600, 2.5),
            MyPowerConsumption("B2-1", "B2", 0, 0, hour - 3600, 9.0)
        ))

        val hours = db.readPowerConsumptionByHour("A1", 0, 0).blockingFirst()

        assertEquals(24, hours.size)
        assertEquals((0 until 24).map { hour - (23 - it) * 3600L }, hours.map { it.timestamp })
        assertEquals(4.0, hours.sumOf { it.value }, 0.0)
        assertEquals(1.5, hours.single { it.timestamp == hour - 3600 }.value, 0.0)
    }
}
