/*
 * Single callback class whose caseId picks its job for SeldaLioFragment. Case 0 reacts to the
 * shared device list, and case 1 reacts to the selected stream quality. Cases 2, 3 and anything
 * else handle taps on the standard, high and 2K options. The click cases send the new quality to
 * the device and write it to the quality view model, which in turn makes case 1 redraw the options
 * and check marks.
 */
package seldalio

import android.view.View
import app.binding.SeldaLioBinding
import app.util.DeviceCommands
import app.media.AppUtils.disableView
import app.media.AppUtils.enableView
import app.media.AppUtils.hideView
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiDevice.StreamQuality
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class QualityChangeHandler(val owner: SeldaLioFragment, val caseId: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseId) {
            0 -> {
                val devices = p1 as List<*>
                with(owner.viewBinding as SeldaLioBinding) {
                    // The device this screen was opened for is matched by mac, uid and idx from the arguments
                    val device = devices.find {
                        val candidate = it as UiDevice
                        candidate.mac == owner.arguments?.getString("key_mac") && candidate.uid == owner.arguments?.getInt("key_uid") && candidate.idx == owner.arguments?.getInt("key_idx")
                    } as UiDevice?
                    if (device != null) {
                        // Storing the matched device lets case 1 and the click cases read its
                        // features, settings and identity later.
                        owner.getQualityViewModel().currentDevice.value = device
                        val supports2k = device.feature.contains(Feature.SD_2K_RESOLUTION)
                        high2kOption.setViewVisible(supports2k)
                        // The device setting seeds the quality only while none is selected, so
                        // later list updates do not overwrite a choice already made on this
                        // screen.
                        if (owner.getQualityViewModel().streamQuality.value == null) {
                            owner.getQualityViewModel().streamQuality.value = device.setting.streamQuality
                        }
                    }
                }
            }
            1 -> {
                val quality = p1 as StreamQuality?
                val binding = owner.viewBinding as SeldaLioBinding
                binding.apply {
                    if (quality != null) {
                        val device = owner.getQualityViewModel().currentDevice.value
                        val skeletonLiveEnable = owner.getQualityViewModel().currentDevice.value?.setting?.skeletonLiveEnable
                        // All options are re-enabled first, so a previous disable does not stick
                        // once the conditions change.
                        standardOption.enableView()
                        highOption.enableView()
                        high2kOption.enableView()
                        val features = device?.feature
                        if (features != null) {
                            // High is disabled only when the device supports skeleton detection
                            // and its live skeleton setting is true; a missing device or feature
                            // set leaves it enabled.
                            if (features.contains(Feature.SKELETON_DETECTION) && skeletonLiveEnable == true) {
                                highOption.disableView()
                            }
                        }
                        // All checks are hidden before one is shown, so exactly one is visible;
                        // any quality other than HIGH or HIGH_2K, STANDARD included, shows the
                        // standard check.
                        highCheck.hideView()
                        standardCheck.hideView()
                        high2kCheck.hideView()
                        when (quality) {
                            StreamQuality.HIGH -> highCheck.showView()
                            StreamQuality.HIGH_2K -> high2kCheck.showView()
                            else -> standardCheck.showView()
                        }
                    }
                }
            }
            2 -> {
                p1 as View
                val sharedViewModel = owner.deviceViewModel.value as SharedDeviceViewModel
                // The command goes to the device through the shared view model first, and the
                // local value is set afterwards so case 1 redraws the selection.
                DeviceCommands.setStreamQuality(sharedViewModel, owner.getQualityViewModel().currentDevice.value, StreamQuality.STANDARD)
                owner.getQualityViewModel().streamQuality.value = StreamQuality.STANDARD
            }
            3 -> {
                p1 as View
                val sharedViewModel = owner.deviceViewModel.value as SharedDeviceViewModel
                DeviceCommands.setStreamQuality(sharedViewModel, owner.getQualityViewModel().currentDevice.value, StreamQuality.HIGH)
                owner.getQualityViewModel().streamQuality.value = StreamQuality.HIGH
            }
            else -> {
                // Case 4 is registered for the 2K option; any other unmatched caseId also lands
                // here and selects HIGH_2K.
                p1 as View
                DeviceCommands.setStreamQuality(owner.deviceViewModel.value as SharedDeviceViewModel, owner.getQualityViewModel().currentDevice.value, StreamQuality.HIGH_2K)
                owner.getQualityViewModel().streamQuality.value = StreamQuality.HIGH_2K
            }
        }
    }
}
