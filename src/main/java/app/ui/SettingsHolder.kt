package app.ui

import app.liveview2.LiveViewErrorAction
import app.liveview2.LiveViewPlayer2
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import app.device2.Callback2
import app.device2.SettingRequest
import app.liveview2.ProfileFilterLambda
import com.drarano.unify.model.Setting
import java.io.ByteArrayOutputStream

/**
 * Reply handler for a camera settings request. Both callbacks cast _payload to LiveViewPlayer2, so
 * the instance must hold the player as its payload before it is handed to a request; otherwise
 * either callback throws ClassCastException.
 */
class SettingsHolder : Callback2 {

    @JvmField
    var _mode: Int = 0

    @JvmField
    var _payload: Any? = null

    /** A camera answer's status code (200 when the command was accepted), held in _mode. */
    var mode: Int
        get() = _mode
        set(value) { _mode = value }

    /** A camera answer's parsed body, held in _payload. */
    var payload: Any?
        get() = _payload
        set(value) { _payload = value }

    /**
     * The two two-argument constructors fill the same fields and differ only in parameter order,
     * so a player and an int can be passed either way round.
     */
    constructor(a: Any?, b: Int) {
        _payload = a
        _mode = b
    }

    constructor(a: Int, b: Any?) {
        _mode = a
        _payload = b
    }

    /**
     * Stores the Throwable as the payload; an instance built this way fails the player cast in
     * onTimeout and onSuccess.
     */
    constructor(viewModel: Int, throwable: Throwable) {
        _mode = viewModel
        _payload = throwable
    }

    /**
     * Leaves _mode at 0 and _payload null.
     */
    constructor()

    override fun onTimeout() {
        val player = _payload as LiveViewPlayer2
        Log.d("LiveViewPlayerGen2", "getVideoProfile timeout")
        // A timeout is only reported to the player as an error event with code 0; unlike
        // onSuccess, it does not call scheduleRelayTimeout.
        player.postEvent(LiveViewErrorAction(0, player))
    }

    override fun onSuccess(response: Any?) {
        val player = _payload as LiveViewPlayer2
        // A response that is not a List skips all parsing and goes straight to
        // scheduleRelayTimeout.
        if (response is List<*>) {
            for (req in response) {
                // Every element must be a SettingRequest, and requests with null params are
                // skipped.
                val request = req as SettingRequest
                val params = request.params
                if (params != null) {
                    val settingValue = params["value"]
                    // If "value" is not a list, rawList is null and no profiles are built for this
                    // request.
                    val rawList = settingValue as? List<Map<String, Any?>>
                    val isGen3 = player.isSupportsProgramProfile()
                    val device = player.device
                    // _mode is what pickProfileIdx receives as its width argument.
                    val width = _mode

                    // Players that support program profiles branch on the setting kind, while
                    // other players parse the list whatever its kind.
                    if (isGen3) {
                        val kind = request.settingKind.id
                        if (kind == 39) {
                            if (rawList != null) {
                                for (entry in rawList) {
                                    val idx = entry["idx"] as? Int
                                    val meta = entry["metadata"] as? Map<String, Any?>
                                    // Entries without an Int idx or a Map metadata are skipped
                                    // silently. For example, [{idx:0, metadata:{…}}, {idx:1}]
                                    // yields one profile.
                                    if (idx != null && meta != null) {
                                        val resolution = meta["resolution"] as Int
                                    }
                                }
                            }
                        } else if (kind == 61) {
                            if (rawList != null) {
                                val profiles = ArrayList<Setting.VideoProfile>()
                                for (entry in rawList) {
                                    val idx = entry["idx"] as? Int
                                    val meta = entry["metadata"] as? Map<String, Any?>
                                    if (idx != null && meta != null) {
                                        val gop = meta["gop"] as Int
                                        val fps = meta["fps"] as Int
                                        val res = meta["resolution"] as Int
                                        val bitrate = meta["bitrate"] as Int
                                        val vbr = meta["vbr"] as Int
                                        val ratio = meta["ratio"] as Int
                                        // Only codec may be missing, and it falls back to the H264
                                        // value; gop, fps, resolution, bitrate, vbr and ratio must
                                        // each be present as Int or the cast throws.
                                        val codecVal = meta["codec"] as Int?
                                        val codec = codecVal ?: Setting.VideoProfile.VideoCodec.H264.value
                                        profiles.add(Setting.VideoProfile(idx, gop, fps, res, bitrate, vbr, ratio, codec))
                                    }
                                }
                                // With no valid entries, the device setting is left unchanged and
                                // no event is posted.
                                if (!profiles.isEmpty()) {
                                    val selectedIdx = LiveViewPlayer2.pickProfileIdx(player, profiles, width)
                                    device.setting.setVideoProfiles(profiles)
                                    // The last argument 0 marks the program-profile path, while 1
                                    // on the other path marks the rest.
                                    player.postEvent(ProfileFilterLambda(player, profiles, selectedIdx, 0))
                                }
                            }
                        }
                    } else {
                        if (rawList != null) {
                            val profiles = ArrayList<Setting.VideoProfile>()
                            for (entry in rawList) {
                                val idx = entry["idx"] as? Int
                                val meta = entry["metadata"] as? Map<String, Any?>
                                if (idx != null && meta != null) {
                                    val gop = meta["gop"] as Int
                                    val fps = meta["fps"] as Int
                                    val res = meta["resolution"] as Int
                                    val bitrate = meta["bitrate"] as Int
                                    val vbr = meta["vbr"] as Int
                                    val ratio = meta["ratio"] as Int
                                    val codecVal = meta["codec"] as Int?
                                    val codec = codecVal ?: Setting.VideoProfile.VideoCodec.H264.value
                                    profiles.add(Setting.VideoProfile(idx, gop, fps, res, bitrate, vbr, ratio, codec))
                                }
                            }
                            if (!profiles.isEmpty()) {
                                val selectedIdx = LiveViewPlayer2.pickProfileIdx(player, profiles, width)
                                device.setting.setVideoProfiles(profiles)
                                player.postEvent(ProfileFilterLambda(player, profiles, selectedIdx, 1))
                            }
                        }
                    }
                }
            }
        }
        // Runs after every successful reply, whether or not any profiles were parsed.
        player.scheduleRelayTimeout(true)
    }
}

// The player, setting kind and device setting members under the names this reply handler uses.
private fun LiveViewPlayer2.isSupportsProgramProfile() = supportsProgramProfile()
/**
 * The setting kind's code, compared against 39 and 61 above.
 */
private val app.device2.SettingType.id get() = code
/**
 * Forwards to the companion's selectProfileIdx with the same three arguments.
 */
private fun LiveViewPlayer2.Companion.pickProfileIdx(player: LiveViewPlayer2, profiles: ArrayList<Setting.VideoProfile>, width: Int) =
    selectProfileIdx(player, profiles, width)
/**
 * Replaces the device setting's entire videoProfiles list with the newly parsed one.
 */
private fun Setting.setVideoProfiles(profiles: List<Setting.VideoProfile>) { videoProfiles = profiles }
