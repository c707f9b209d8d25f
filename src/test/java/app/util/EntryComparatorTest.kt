package app.util

import app.automation2.TimeRange
import app.device.name.UiTeldeDex
import app.devicemanage.SortListData
import app.liveview3.SdRecordingInfo
import app.setup3.WifiMode
import com.drarano.unify.model.UiDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import ui.recovery.wifi.SelectWiFiItem

class EntryComparatorTest {

    private fun wifi(ssid: String, signal: Int) =
        SelectWiFiItem(1, ssid, WifiMode.Infrastructure, null, null, null, signal)

    private fun clip(eid: Int, timestamp: Long) =
        SdRecordingInfo(eid, 1, 0, "S1", "Cam", 0, timestamp, emptyList())

    @Test
    fun wifiListIsStrongestFirstWithNamesBreakingTies() {
        // The Wi-Fi screen sorts by kind 3, then by kind 4; the second sort is stable.
        val items = mutableListOf(wifi("c", 40), wifi("b", 80), wifi("a", 40))
        items.sortWith(EntryComparator(3))
        items.sortWith(EntryComparator(4))
        assertEquals(listOf("b", "a", "c"), items.map { it.ssid })
    }

    @Test
    fun recordingsAreNewestFirstAndTimeRangesEarliestFirst() {
        val clips = listOf(clip(1, 1000L), clip(2, 3000L), clip(3, 2000L))
        assertEquals(listOf(2, 3, 1), clips.sortedWith(EntryComparator(17)).map { it.eid })
        val ranges = listOf(TimeRange(5000L, 6000L), TimeRange(1000L, 9000L))
        assertEquals(1000L, ranges.sortedWith(EntryComparator(21)).first().startTime)
    }

    @Test
    fun managedDevicesKeepTheirStoredOrderAndOutletsGoByIndex() {
        // Manage devices sorts its two cameras with kind 19 (its other devices with 20); the plug's profile visits outlets with kind 5.
        val cameras = listOf(1, 0).map { SortListData(UiDevice(name = "cam$it"), 0, it, false) }
        assertEquals(listOf("cam0", "cam1"), cameras.sortedWith(EntryComparator(19)).map { it.device.name })
        val outlets = listOf(2, 1).map { UiTeldeDex(UiDevice(idx = it)) }
        assertEquals(listOf(1, 2), outlets.sortedWith(EntryComparator(5)).map { it.uiDevice.idx })
    }
}
