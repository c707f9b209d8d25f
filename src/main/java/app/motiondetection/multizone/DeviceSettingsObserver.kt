/*
 * Routes several callbacks of the multi-zone motion detection fragment through one class, with the
 * constructor's kind picking the branch. Kind 0 copies a LiveData's device into the fragment's
 * view model. Kind 1 fills the SettingsBinding3 controls from the device's first motion zone, then
 * sets label texts by feature flags. Kind 2 toggles rowTwo. Any other kind shows a dialog through
 * the fragment's dialog controller. Every branch reads state from the fragment, and the casts
 * require the matching input type, SettingsBinding3 as the view binding and MainActivity as the
 * controller.
 */
package app.motiondetection.multizone

import app.media.AppUtils.filterBy
import android.os.Handler
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.SettingsBinding3
import app.liveview2.ZoneUpdateTask
import app.media.AppUtils
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * The kind is fixed at construction, so an instance always runs the same branch for every input.
 */
class DeviceSettingsObserver(val summary: MultiZoneMotionDetectionFragment, val kind: Int) :
    ((Any?) -> Unit) {
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                // The LiveData's value is read once, when the call is made, so later changes are
                // not followed; a null value sets the view model's device to null.
                val data = input as MutableLiveData<*>
                summary.multiZoneViewModel.device.value = data.value as UiDevice?
            }
            1 -> {
                val device: UiDevice = input as UiDevice
                val binding = summary.viewBinding as SettingsBinding3
                // A device with no motion zone setting leaves the binding untouched.
                if (device.setting.ivaMotionZone == null) {
                    return
                }
                // Only the first zone is used; an empty list gives null and returns without
                // changes.
                val zone: Setting.IvaMotionZone? = device.setting.ivaMotionZone!!.firstOrNull()
                if (zone == null) {
                    return
                }
                // Handler() is bound to the calling thread's Looper, so ZoneUpdateTask runs after
                // this call returns, when the label and seek bar below are already set.
                Handler().post(ZoneUpdateTask(binding, zone, device, summary, 1))
                // The first point must be a Setting.Zone and must exist; an empty pointList
                // throws. A sensitivity of 40 shows "40%" and moves the seek bar to 40.
                binding.labelFive.text = "${(zone.pointList[0] as Setting.Zone).sensitivity}%"
                val progressVal = (zone.pointList[0] as Setting.Zone).sensitivity
                binding.volumeSeekBar.progress = progressVal
                // With motion detection, person detection decides between four label texts and
                // three, and both hide subtitleText. Without motion detection, labels change only
                // for IVA_MODE devices, and only when the count below isn't 3.
                if (device.feature.contains(Feature.MOTION_DETECTION)) {
                    if (device.feature.contains(Feature.PERSON_DETECTION)) {
                        binding.labelFour.text = summary.getString(2131756697)
                        binding.labelEight.text = summary.getString(2131756703)
                        binding.labelTwo.text = summary.getString(2131755919)
                        binding.labelSix.text = summary.getString(2131756698)
                        AppUtils.hideView(binding.subtitleText)
                    } else if (!device.feature.contains(Feature.PERSON_DETECTION)) {
                        binding.labelFour.text = summary.getString(2131756710)
                        binding.labelEight.text = summary.getString(2131755857)
                        binding.labelTwo.text = summary.getString(2131755919)
                        AppUtils.hideView(binding.subtitleText)
                    }
                } else {
                    if (device.feature.contains(Feature.IVA_MODE)) {
                        // The LinkedHashSet drops duplicates, so the size counts distinct features
                        // that filterBy keeps with MotionZonePredicate.
                        if (LinkedHashSet(
                                device.feature!!.filterBy(
                                    MotionZonePredicate
                                )
                            ).size != 3
                        ) {
                            binding.labelFour.text = summary.getString(2131756697)
                            binding.labelEight.text = summary.getString(2131756703)
                            binding.labelTwo.text = summary.getString(2131755919)
                            binding.labelSix.text = summary.getString(2131756698)
                            AppUtils.hideView(binding.subtitleText)
                        }
                        return
                    }
                    // A device with neither motion detection nor IVA_MODE keeps its label texts.
                    return
                }
            }
            2 -> {
                val value = input as Boolean
                val binding = summary.viewBinding as SettingsBinding3
                // The flag is negated before it is passed, so the input's value and rowTwo's
                // setting are opposites.
                AppUtils.setViewVisible(binding.rowTwo, !value)
            }
            else -> {
                // The input must be a View, or the cast throws, but it isn't used beyond that.
                input as View
                val host = summary.dialogController
                val title = summary.getString(2131756785)
                val message = summary.getString(2131756784)
                val gotIt = summary.getString(2131756220)
                val positiveButton = PositiveButton(null, gotIt)
                // DialogCondition's arguments are positional: title, message, the positive button
                // in slot six, the icon in slot nine, and dismissal by tapping outside the dialog
                // turned on.
                val iconRes = 2131231199 as Int?
                val condition = DialogCondition(
                    title,
                    message,
                    null,
                    null,
                    null,
                    positiveButton,
                    null,
                    null,
                    iconRes,
                    null,
                    enableOutsideDismiss = true,
                    false
                )
                (host as MainActivity).showDialog(condition)
            }
        }
    }
}
