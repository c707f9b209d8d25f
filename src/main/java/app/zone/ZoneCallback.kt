/*
 * Gathers the priority-zone screen's callbacks in one Function1, picked by kind. Kind 0 stores a
 * looked-up device in zoneState, 1 applies the device's first fence to the view, 2 checks the
 * radio button for a mode, and 3 shows the tutorial dialog. Kinds 4, 5 and any other kind set the
 * mode to ANY_WAY, ENTER or LEAVE. Those mode writes reach kind 2 through the currentMode
 * observer.
 */
package app.zone

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import app.automation2.PositiveButton
import app.automation2.DialogCondition
import app.binding.RadioSettingsBinding
import app.liveview2.SettingApplyTask
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.Setting.IvaElectricFence.Mode
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

class ZoneCallback(
    private val fragment: PriorityZoneFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 receives the LiveData itself and copies only its current value, so later
                // changes to that LiveData are not followed here.
                val device = arg as MutableLiveData<UiDevice?>
                fragment.viewModel.zoneState.value = device.value
            }
            1 -> {
                // A null device ends the call early.
                val device = arg as UiDevice? ?: return
                val binding = (fragment.viewBinding as RadioSettingsBinding)
                val list = device.setting.ivaElectricFence
                if (list != null) {
                    // Only the first fence is applied; a null list or a null pick
                    // posts nothing.
                    val fence = list.firstOrNull() as Setting.IvaElectricFence?
                    if (fence != null) {
                        // Handler() binds to the calling thread's looper, so the task runs on a
                        // later pass of that loop instead of inline.
                        Handler().post(SettingApplyTask(binding, fence, fragment, 3))
                    }
                }
            }
            2 -> {
                val mode = arg as Mode?
                val binding = (fragment.viewBinding as RadioSettingsBinding)
                val checkedGroup = binding.optionGroup
                // A null mode falls to the else branch and leaves the current check unchanged.
                when (mode) {
                    Mode.ANY_WAY -> checkedGroup.check(binding.optionOne.id)
                    Mode.ENTER -> checkedGroup.check(binding.optionTwo.id)
                    Mode.LEAVE -> checkedGroup.check(binding.optionThree.id)
                    else -> {}
                }
            }
            3 -> {
                // This builds the same dialog that the fragment shows during setup while the
                // tutorial is unread.
                val host = fragment.dialogController
                val title = fragment.getString(R.string.priority_zone_tutorial1_title)
                val message = fragment.getString(R.string.priority_zone_tutorial1_message)
                val buttonText = fragment.getString(R.string.got_it)
                val alertAction = PositiveButton(label = buttonText)
                val background = R.drawable.icon_green_btn_bg
                (host as MainActivity).showDialog(
                    DialogCondition(
                        title = title,
                        message = message,
                        right = alertAction
                    )
                )
            }
            4 -> {
                fragment.viewModel.currentMode.value = Mode.ANY_WAY
            }
            5 -> {
                fragment.viewModel.currentMode.value = Mode.ENTER
            }
            else -> {
                fragment.viewModel.currentMode.value = Mode.LEAVE
            }
        }
        return Unit
    }
}
