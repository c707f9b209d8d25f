/*
 * SirenSettingFragment builds this callback with an index that picks its job. The jobs are: copy
 * the found device into sirenStateLiveData, seed sirenVolumeLiveData from the alarm duration,
 * toggle the three duration checks, or write 30, 60 or 90 when a row is tapped.
 */
package app.siren

import androidx.lifecycle.MutableLiveData
import app.binding.SirenSettingBinding
import app.media.AppUtils
import com.drarano.unify.model.UiDevice

class SirenActionHandler(val fragment: SirenSettingFragment, val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (this.index) {
            0 -> {
                // Index 0 expects the whole MutableLiveData and copies its current value.
                val device = value as MutableLiveData<UiDevice>
                this.fragment.sirenViewModel.sirenStateLiveData.setValue(device.value)
            }

            1 -> {
                val alarm = (value as UiDevice).setting.alarm
                var duration: Int? = if (alarm != null) alarm.duration else null
                val volumeLiveData = this.fragment.sirenViewModel.sirenVolumeLiveData
                // Alarms without a stored duration fall back to 60
                if (duration == null) duration = Integer.valueOf(60)
                volumeLiveData.setValue(duration)
            }

            2 -> {
                val duration: Int? = value as Int?
                val binding: SirenSettingBinding = this.fragment.viewBinding
                // Exactly one check is visible for 30, 60 or 90. Any other value, such as 45 or
                // null, hides all three.
                var checkVisible: Boolean = if (duration != null && duration == 30) true else false
                AppUtils.setViewVisible(binding.duration30Check, checkVisible)
                checkVisible = if (duration != null && duration == 60) true else false
                AppUtils.setViewVisible(binding.duration60Check, checkVisible)
                checkVisible = if (duration != null && duration == 90) true else false
                AppUtils.setViewVisible(binding.duration90Check, checkVisible)
            }

            // Indexes 3, 4 and 5 write 30, 60 and 90, and setupViews observes this LiveData with
            // index 2.
            3 -> this.fragment.sirenViewModel.sirenVolumeLiveData.setValue(Integer.valueOf(30))
            4 -> this.fragment.sirenViewModel.sirenVolumeLiveData.setValue(Integer.valueOf(60))
            else -> this.fragment.sirenViewModel.sirenVolumeLiveData.setValue(Integer.valueOf(90))
        }
    }
}
