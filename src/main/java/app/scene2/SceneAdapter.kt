/*
 * Routes several callback interfaces to one target object: permission results, request results, a
 * timeout, a success result and a view lookup. The kind chosen at construction decides which
 * branch runs in the methods that switch on it, and target holds the object that branch casts to
 * and works on. Methods that don't switch cast target straight away, so each instance must be
 * paired with a target of the matching type or the cast throws ClassCastException. For kind 16,
 * onSuccess turns a list of device settings into video profiles, posts a profile choice to the
 * player and then calls onVideoProfileChecked.
 */
package app.scene2

import app.common.ViewProvider
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import app.dashboard.DashboardFragment
import app.dashboard.isLocationEnabled
import app.dashboard.locationHelper
import app.automation2.Button2
import app.automation2.DialogCondition
import dialog.RequestCallback
import app.liveview2.LiveViewPlayer2
import app.liveview2.VideoProfileUpdateAction as ProfileIndexRunnable
import app.liveview2.ProfileFilterLambda as ProfileRunnable
import ui.setup.recovery.RecoveryDeviceFragment as SetupLocationFragment
import base.PermissionResultListener
import app.device2.SettingRequest as DevSetting
import app.device2.Callback2
import app.subscription.ui.SubscriptionFragment

/**
 * Shared callback object; [kind] selects the behaviour and [target] holds the object it works on.
 */
class SceneAdapter : PermissionResultListener, Callback2, RequestCallback, ViewProvider {

    /**
     * In onSuccess, 16 selects video-profile handling. In the permission callbacks, 3 means the
     * target is the recovery fragment and any other value means it is a DashboardFragment.
     */
    @JvmField
    val kind: Int

    /**
     * Cast to a concrete type in every callback, so a null or wrong-typed target throws at the
     * cast.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Fixes kind at 16 so onSuccess takes the video-profile branch; flags is not stored.
     */
    constructor(flags: Int, player: LiveViewPlayer2) {
        kind = 16
        target = player
    }

    override fun onTimeout() {
        val player = target as LiveViewPlayer2
        Log.d("LiveViewPlayerGen2", "getVideoProfile timeout")
        // Without an answer the stream connects with the profile it has.
        player.post { player.onVideoProfileChecked() }
    }

    /**
     * Shows a one-button dialog with an empty title; the fragment's dialog host must be a
     * MainActivity.
     */
    override fun onRequestFailed() {
        val fragment = target as SubscriptionFragment
        val host = fragment.dialogHost()
        val message = fragment.getString(2131757286)
        val ok = fragment.getString(2131757169)
        val button = Button2(label = ok)
        val dialog = DialogCondition("", message, button)
        (host as MainActivity).showDialog(dialog)
    }

    /**
     * requestCode is not read. Kind 3 shows a dialog on the recovery fragment, while any other
     * kind records in the dashboard repository that location permission is off.
     */
    override fun onPermissionDenied(requestCode: Int) {
        when (kind) {
            3 -> {
                val fragment = target as SetupLocationFragment
                // -1 is PackageManager.PERMISSION_DENIED, so the first message is used while fine
                // location is still denied.
                val message = if (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        "android.permission.ACCESS_FINE_LOCATION"
                    ) == -1
                ) {
                    fragment.getString(2131756610)
                } else {
                    fragment.getString(2131756866)
                }
                val host = fragment.dialogHost()
                val alert = DialogCondition(message = message)
                (host as MainActivity).showDialog(alert)
            }
            else -> (target as DashboardFragment).dashboardViewModel.repository.saveLocationPremission(false)
        }
    }

    /**
     * Only kind 16 reacts. If result is not a list, no profiles are read, but
     * onVideoProfileChecked is still called.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            16 -> {
                val isList = result is List<*>
                val player = target as LiveViewPlayer2
                if (isList) {
                    val profiles = ArrayList<Setting.VideoProfile>()
                    var primaryEnabled = false
                    var secondaryEnabled = false
                    for (item in result as List<*>) {
                        val devSetting = item as DevSetting
                        // Settings without data are skipped.
                        val settingData = devSetting.data ?: continue
                        val type = devSetting.type.value
                        // Type 65 settings carry flags keyed by ptype: ptype 0 sets the primary
                        // flag and ptype 1 the secondary flag, each true only when value equals 1.
                        // A later entry with the same ptype overwrites an earlier one.
                        if (type == 65) {
                            val valueList = settingData["value"] as? List<*>
                            if (valueList != null) {
                                for (entry in valueList as List<Map<*, *>>) {
                                    val metadata = entry["metadata"] as? Map<*, *>
                                    when (metadata?.get("ptype") as Int?) {
                                        0 -> primaryEnabled = metadata?.get("value") == 1
                                        1 -> secondaryEnabled = metadata?.get("value") == 1
                                    }
                                }
                            }
                            // Skips the type 39 check for this setting.
                            continue
                        }
                        // Type 39 settings hold the profile list. Entries with no Int idx or no
                        // metadata map are skipped, and codec falls back to H264 when it is
                        // absent.
                        if (type == 39) {
                            val valueList = settingData["value"] as? List<*>
                            if (valueList != null) {
                                for (entry in valueList as List<Map<*, *>>) {
                                    val idx = entry["idx"] as? Int
                                    val metadata = entry["metadata"] as? Map<*, *>
                                    if (idx != null && metadata != null) {
                                        val gop = metadata["gop"] as Int
                                        val fps = metadata["fps"] as Int
                                        val resolution = metadata["resolution"] as Int
                                        val bitrate = metadata["bitrate"] as Int
                                        val vbr = metadata["vbr"] as Int
                                        val ratio = metadata["ratio"] as Int
                                        val codec = (metadata["codec"] as Int?)
                                            ?: Setting.VideoProfile.VideoCodec.H264.value
                                        profiles.add(
                                            Setting.VideoProfile(idx, gop, fps, resolution, bitrate, vbr, ratio, codec)
                                        )
                                    }
                                }
                            }
                            // The same list is reassigned after each type 39 setting, so profiles
                            // from several such settings accumulate in one list.
                            player.device.setting.videoProfiles = profiles
                        }
                    }
                    // The primary flag wins over the secondary flag, and the lowest-resolution
                    // default applies only when neither is set.
                    if (primaryEnabled) {
                        // Selects idx 1 and posts it with mode 2; the secondary branch selects idx
                        // 0 with mode 3.
                        val idx = profiles.filter { profile -> profile.idx == 1 }.minOf { profile -> profile.idx }
                        player.post(ProfileRunnable(player, profiles, idx, 2))
                    } else if (secondaryEnabled) {
                        val idx = profiles.filter { profile -> profile.idx == 0 }.minOf { profile -> profile.idx }
                        player.post(ProfileRunnable(player, profiles, idx, 3))
                    } else if (profiles.isNotEmpty()) {
                        // The default picks the lowest resolution and, among ties, the lowest idx.
                        // With profiles (idx 0, res 3), (idx 1, res 1) and (idx 2, res 1), it
                        // picks idx 1. It is skipped if no profiles were read.
                        val resolution = profiles.minOf { profile -> profile.resolution }
                        val idx = profiles.filter { profile -> profile.resolution == resolution }
                            .minOf { profile -> profile.idx }
                        // Unlike the flag branches, the default goes through the index-update
                        // action with 0 and not the filter action.
                        player.post(ProfileIndexRunnable(player, idx, 0))
                    }
                }
                // Runs directly rather than through post, unlike onTimeout.
                player.onVideoProfileChecked()
            }
        }
    }

    /**
     * The target must be a ConstraintLayout.
     */
    override fun getView(): View {
        return target as ConstraintLayout
    }

    /**
     * Kind 3 continues the recovery flow; any other kind treats the target as a DashboardFragment.
     */
    override fun onPermissionGranted() {
        when (kind) {
            3 -> {
                val fragment = target as SetupLocationFragment
                // With the location permission granted, the recovery flow goes on.
                SetupLocationFragment.prepareRecoveryFlow(fragment)
            }
            else -> {
                val fragment = target as DashboardFragment
                // With permission granted but device location switched off, a dialog with a
                // centered icon is shown in place of starting location updates.
                if (!fragment.isLocationEnabled()) {
                    // The dialog is shown only while the fragment's view is alive; otherwise
                    // nothing happens.
                    if (fragment.isViewAlive()) {
                        val host = fragment.dialogHost()
                        val title = fragment.getString(2131755887)
                        val message = fragment.getString(2131758314)
                        val close = fragment.getString(2131755671)
                        val button = Button2(label = close)
                        val icon = 2131231896
                        val dialog = DialogCondition(
                            title, message, button, centerImageResId = icon
                        )
                        (host as MainActivity).showDialog(dialog)
                    }
                } else {
                    // Location is on, so location updates start right away.
                    fragment.locationHelper.start()
                }
            }
        }
    }

    /**
     * Both outcomes show a one-button dialog with the same OK label and only the message differs,
     * and only success first refreshes the shared subscription data.
     */
    override fun onRequestResult(success: Boolean) {
        val fragment = target as SubscriptionFragment
        if (success) {
            fragment.getSharedSubscriptionViewModel().refreshAll()
            val host = fragment.dialogHost()
            val message = fragment.getString(2131757321)
            val ok = fragment.getString(2131757169)
            val button = Button2(label = ok)
            val dialog = DialogCondition("", message, button)
            (host as MainActivity).showDialog(dialog)
        } else {
            val host = fragment.dialogHost()
            val message = fragment.getString(2131757260)
            val ok = fragment.getString(2131757169)
            val button = Button2(label = ok)
            val dialog = DialogCondition("", message, button)
            (host as MainActivity).showDialog(dialog)
        }
    }

}
