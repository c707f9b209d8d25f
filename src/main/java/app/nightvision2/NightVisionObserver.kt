/*
 * Runs one callback per kind for NightVisionFragment. Kind 0 stores the looked-up device, kind 1
 * turns a device into a level, kind 2 shows the icon for a level, and kinds 3 to 5 are panel
 * clicks that set the level. Each panel's click sets the value that shows its own icon.
 */
package app.nightvision2

import app.media.AppUtils
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import androidx.lifecycle.MutableLiveData
import android.view.View

class NightVisionObserver(private val fragment: NightVisionFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val liveData = arg as MutableLiveData<UiDevice?>
                // Only the current value is copied; later changes to that LiveData do not reach
                // modeLiveData.
                fragment.nightVisionViewModel.modeLiveData.value = liveData.value
            }
            1 -> {
                val device = arg as UiDevice
                val binding = fragment.viewBinding
                val mode = device.setting.nightVision
                // Both branches hide all icons. Only a device with a night-vision setting
                // publishes its switch, and kind 2 then shows one icon.
                if (mode == null) {
                    AppUtils.hideView(binding.iconTwo)
                    AppUtils.hideView(binding.iconThree)
                    AppUtils.hideView(binding.iconOne)
                } else {
                    AppUtils.hideView(binding.iconTwo)
                    AppUtils.hideView(binding.iconThree)
                    AppUtils.hideView(binding.iconOne)
                    fragment.nightVisionViewModel.levelLiveData.value = device.setting.nightVision?.switch
                }
            }
            2 -> {
                val switchState = arg as Setting.NightVision.Switch?
                val binding = fragment.viewBinding
                // With colour night vision the On and Off choices are swapped
                val isOff = switchState == Setting.NightVision.Switch.Off
                // Example: with colorNight true and the switch On, iconTwo shows while iconThree
                // and iconOne hide. A null switch hides all three.
                val isColorNightOn = switchState == Setting.NightVision.Switch.On && fragment.colorNight
                AppUtils.setViewVisible(binding.iconTwo, (isOff && !fragment.colorNight) || isColorNightOn)
                val isOn = switchState == Setting.NightVision.Switch.On
                val isColorNightOff = switchState == Setting.NightVision.Switch.Off && fragment.colorNight
                AppUtils.setViewVisible(binding.iconThree, (isOn && !fragment.colorNight) || isColorNightOff)
                AppUtils.setViewVisible(binding.iconOne, switchState == Setting.NightVision.Switch.Auto)
            }
            3 -> {
                arg as View?
                fragment.nightVisionViewModel.levelLiveData.value = Setting.NightVision.Switch.Auto
            }
            // The value set here is the one kind 2 shows with iconTwo; kind 5's value shows
            // iconThree.
            4 -> {
                arg as View?
                fragment.nightVisionViewModel.levelLiveData.value = if (fragment.colorNight) Setting.NightVision.Switch.On else Setting.NightVision.Switch.Off
            }
            else -> {
                arg as View?
                fragment.nightVisionViewModel.levelLiveData.value = if (fragment.colorNight) Setting.NightVision.Switch.Off else Setting.NightVision.Switch.On
            }
        }
    }
}
