/*
 * Prepares a live-view stream for a SaSession. It passes the host and port to the native session
 * object, then takes one of three paths. A device that supports a program profile or has skeleton
 * detection gets its settings fetched from the device manager, with a handler object built to
 * receive the answer. Any other device gets a video profile index chosen here, posted as a
 * VideoProfileUpdateAction and followed by registerConnection. Only type 0 is handled; any other
 * type makes run do nothing.
 */
package app.liveview2

import app.device2.SettingEntry
import app.scene2.SceneAdapter
import app.ui.SettingsHolder
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting

/**
 * Fields depend on type. For 0, owner is a SaSession, subject the host, number the port and
 * handler a LiveViewPlayer2 (the event-dispatcher kind is in DeviceTaskLibraryParts).
 */
class DeviceTask(val owner: Any?, val subject: Any?, val number: Int, val handler: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> { // SaSession
                val port = number
                val session = owner as SaSession
                val host = subject as String
                val liveViewPlayer = handler as LiveViewPlayer2
                try {
                    val saObj = session.saObject
                    // With no native object yet, the host and port are skipped but the remaining
                    // steps still run.
                    if (saObj != null) {
                        saObj.sa_set_stund_info(host, port)
                    }

                    val uiDevice = liveViewPlayer.device
                    var maxRes: Int

                    // maxRes is 2560 only when the device lists H265_SUPPORT and the repository
                    // reports H.265 support on the phone, otherwise 1280; it is handed to the
                    // handler on either fetch path.
                    maxRes = if (uiDevice.feature.contains(Feature.H265_SUPPORT) &&
                        liveViewPlayer.repository.isMobileSupportH265()) {
                        2560
                    } else {
                        1280
                    }

                    // This path and the skeleton path each return once the fetch has started, so
                    // neither the VideoProfileUpdateAction nor registerConnection runs from here;
                    // program-profile support wins when both apply.
                    if (liveViewPlayer.supportsProgramProfile()) {
                        val entries = ArrayList<SettingEntry>()
                        val e439 = SettingEntry()
                        e439.uid = uiDevice.uid
                        e439.idx = -1
                        e439.type = 39
                        entries.add(e439)
                        // The check repeats the outer condition, so this path requests entry types
                        // 39 and 61, each for the device uid with idx -1.
                        if (liveViewPlayer.supportsProgramProfile()) {
                            val e61 = SettingEntry()
                            e61.uid = uiDevice.uid
                            e61.idx = -1
                            e61.type = 61
                            entries.add(e61)
                        }
                        liveViewPlayer.devManager.getSettings(uiDevice.mac, entries, SettingsHolder(maxRes, liveViewPlayer))
                        return
                    }

                    // Requests entry types 39 and 65 together, with a SceneAdapter rather than a
                    // SettingsHolder receiving the answer.
                    if (uiDevice.feature.contains(Feature.SKELETON_DETECTION)) {
                        val entries2 = ArrayList<SettingEntry>()
                        val e2 = SettingEntry()
                        e2.uid = uiDevice.uid
                        e2.idx = -1
                        e2.type = 39
                        entries2.add(e2)
                        val e3 = SettingEntry()
                        e3.uid = uiDevice.uid
                        e3.idx = -1
                        e3.type = 65
                        entries2.add(e3)
                        liveViewPlayer.devManager.getSettings(uiDevice.mac, entries2, SceneAdapter(maxRes, liveViewPlayer))
                        return
                    }

                    // Lowest resolution among the video profiles
                    val videoProfiles = uiDevice.setting.videoProfiles
                    // An empty list gives no lowest resolution. Example: resolutions
                    // 720, 360, 360 give 360.
                    val lowRes = videoProfiles?.takeIf { it.isNotEmpty() }?.let { list ->
                        var min = list.first().resolution
                        for (vp in list) {
                            if (min > vp.resolution) min = vp.resolution
                        }
                        min
                    }

                    // Smallest profile index with that resolution
                    val profiles = uiDevice.setting.videoProfiles
                    // Example: idx 2 and idx 1 both at resolution 360 give idx 1. getFallbackIdx
                    // is used only when the profile list is null or empty.
                    val idx = if (profiles != null && profiles.isNotEmpty()) {
                        val filtered = ArrayList<Setting.VideoProfile>()
                        for (vp in profiles) {
                            if (lowRes != null && vp.resolution == lowRes) filtered.add(vp)
                        }
                        var minIdx = filtered.first().idx
                        for (vp in filtered) {
                            if (minIdx > vp.idx) minIdx = vp.idx
                        }
                        minIdx
                    } else {
                        liveViewPlayer.getFallbackIdx()
                    }

                    // The event carries the chosen index and the constant 1, and
                    // registerConnection is called only after it has been posted.
                    liveViewPlayer.postEvent(VideoProfileUpdateAction(liveViewPlayer, idx, 1))
                    liveViewPlayer.registerConnection()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
