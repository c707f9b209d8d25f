/*
 * Turns raw SD recording entries into display entries that carry the owning device's name and
 * icon. It appends each entry to the shared result list and sorts the list with an EntryComparator
 * (17 for index 0, 18 otherwise). It then publishes only entries whose eid is below 600000 and
 * navigates MainActivity to the Device settings page. Devices are looked up by solsalixNo, uid and
 * idx through the shared view model.
 */
package app.liveview3

import android.text.format.DateFormat
import app.automation2.SettingsPage
import app.util.EntryComparator
import app.media.AppUtils.getDeviceIconResWithDefaults
import com.drarano.unify.ui.activity.MainActivity

class RecordingListLoader(
    val items: List<SdRecordingInfo>,
    val fragment: SdRecordingFragment,
    val result: java.util.ArrayList<SdRecordingInfo>,
    val index: Int
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                for (raw in items) {
                    val solsalixNo = raw.solsalixNo
                    val formatted_time = DateFormat.format("MM/dd HH:mm", raw.timestamp)
                    raw.actions.toString()
                    formatted_time.toString()
                    val uid = raw.uid
                    val sdIndex = raw.idx
                    val monitor = fragment.sharedViewModel.getDeviceByUidOrSolsalix(solsalixNo, uid, sdIndex, null)
                    // When no device matches, solsalixNo stands in as the display name.
                    val deviceName = monitor?.name ?: solsalixNo
                    // The icon stays 0 unless a device with a non-null model is found.
                    val icon = if (monitor != null && monitor.model != null) getDeviceIconResWithDefaults(
                        monitor.model,
                        monitor.socketType,
                        null,
                        monitor.getNormalIconByOutfit(),
                        raw.idx, 8
                    ) else 0
                    val info = SdRecordingInfo(
                        raw.eid, raw.uid, raw.idx, raw.solsalixNo, deviceName, icon, raw.timestamp, raw.actions
                    )
                    // result is not cleared here, so anything it already held is kept, sorted and
                    // published along with the new entries.
                    result.add(info)
                    // The list is re-sorted after every addition once it has two entries, so it
                    // stays ordered at each step; the final order matches one sort at the end.
                    if (result.size > 1) {
                        result.sortWith(
                            EntryComparator(17)
                        )
                    }
                }
                // The filter builds a new list for publishing, so result itself still keeps
                // entries with eid 600000 or more. With empty items, the filtered contents of
                // result are still published, and navigation still happens.
                fragment.recordingViewModel.publishClips(result.filter { it.eid < 600000 })
                (fragment.progressController as MainActivity).navigateTo(SettingsPage.Device)
            }
            else -> {
                for (raw in items) {
                    val solsalixNo = raw.solsalixNo
                    val formatted_time = DateFormat.format("MM/dd HH:mm", raw.timestamp)
                    raw.actions.toString()
                    formatted_time.toString()
                    val uid = raw.uid
                    val sdIndex = raw.idx
                    val monitor = fragment.sharedViewModel.getDeviceByUidOrSolsalix(solsalixNo, uid, sdIndex, null)
                    val deviceName = monitor?.name ?: solsalixNo
                    val icon = if (monitor != null && monitor.model != null) getDeviceIconResWithDefaults(
                        monitor.model,
                        monitor.socketType,
                        null,
                        monitor.getNormalIconByOutfit(),
                        raw.idx, 8
                    ) else 0
                    val info = SdRecordingInfo(
                        raw.eid, raw.uid, raw.idx, raw.solsalixNo, deviceName, icon, raw.timestamp, raw.actions
                    )
                    result.add(info)
                    if (result.size > 1) {
                        // Comparator 18 is the only difference from the index-0 branch.
                        result.sortWith(
                            EntryComparator(18)
                        )
                    }
                }
                fragment.recordingViewModel.publishClips(result.filter { it.eid < 600000 })
                (fragment.progressController as MainActivity).navigateTo(SettingsPage.Device)
            }
        }
    }
}
