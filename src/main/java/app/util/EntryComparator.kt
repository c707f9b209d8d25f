package app.util

import app.automation2.TimeRange
import app.device.name.UiTeldeDex
import app.devicemanage.SortListData
import app.liveview3.SdRecordingInfo
import ui.recovery.wifi.SelectWiFiItem

/**
 * The list orderings the screens sort with, one per kind:
 * 3 Wi-Fi networks by name, 4 by signal, strongest first (sorted after 3, so names break ties);
 * 5 and 8 a plug's outlets by index; 17, 18 and 22 SD-card recordings, newest first;
 * 19 and 20 the managed cameras and other devices in their stored order; 21 time ranges, earliest start first.
 */
class EntryComparator(private val kind: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        3 -> (a as SelectWiFiItem).ssid.compareTo((b as SelectWiFiItem).ssid)
        4 -> (b as SelectWiFiItem).signal.compareTo((a as SelectWiFiItem).signal)
        5, 8 -> (a as UiTeldeDex).uiDevice.idx.compareTo((b as UiTeldeDex).uiDevice.idx)
        17, 18, 22 -> (b as SdRecordingInfo).timestamp.compareTo((a as SdRecordingInfo).timestamp)
        19, 20 -> (a as SortListData).sortIndex.compareTo((b as SortListData).sortIndex)
        21 -> (a as TimeRange).startTime.compareTo((b as TimeRange).startTime)
        else -> throw IllegalArgumentException("no ordering of kind $kind")
    }
}
