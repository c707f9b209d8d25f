/*
 * Routes a value into the spotlight fragment according to kind: 0 copies a device LiveData's value
 * into enabledState, 1 stores the device's spotlight duration, 2 shows the check mark for 30, 60
 * or 90, 3 to 5 store those fixed durations, and any other kind turns a percent into a level for
 * selectPercent.
 */
package app.spotlight

import androidx.lifecycle.MutableLiveData
import app.binding.SpotlightBinding
import com.drarano.unify.model.UiDevice
import app.media.AppUtils

class SpotlightCallback(
    val owner: SpotlightFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val device = obj as MutableLiveData<UiDevice>
                owner.getViewModel().enabledState.value = device.value
            }
            1 -> {
                val spotlight = (obj as UiDevice).setting.spotlight
                // 未设置时默认 60
                owner.getViewModel().spotlightSetting.value = spotlight?.duration ?: 60
            }
            2 -> {
                val spotlightBinding: SpotlightBinding = owner.viewBinding as SpotlightBinding
                // A null value, or any number other than 30, 60 or 90, hides all three checks.
                val num = obj as Int?
                AppUtils.setViewVisible(spotlightBinding.duration30Check, num != null && num == 30)
                AppUtils.setViewVisible(spotlightBinding.duration60Check, num != null && num == 60)
                AppUtils.setViewVisible(spotlightBinding.duration90Check, num != null && num == 90)
            }
            3 -> {
                owner.getViewModel().spotlightSetting.value = 30
            }
            4 -> {
                owner.getViewModel().spotlightSetting.value = 60
            }
            5 -> {
                owner.getViewModel().spotlightSetting.value = 90
            }
            else -> {
                val percent: Int = (obj as Number).toInt()
                // For example percent 3 with levelStep 10 and minLevel 5 selects level 35.
                owner.selectPercent(percent * owner.levelStep + owner.minLevel)
            }
        }
    }
}
