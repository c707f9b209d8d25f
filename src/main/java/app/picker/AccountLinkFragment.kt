/*
 * Acts as a callback for the power limit screen whose behaviour is picked by mode, casting the
 * untyped input to whatever that mode expects. Mode 0 seeds the fragment's power view model from a
 * device's health threshold settings, and modes 1 to 4 fill or clear fields of the
 * EditProfileBinding. Mode 6 and the fallback each open a DurationPickerFragment whose callback is
 * a new instance in mode 5 or 7, so the picked minutes flow back into checkDuration or
 * checkPowerOverInMinutes.
 */
package app.picker

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.binding.EditProfileBinding
import com.drarano.unify.model.UiDevice

/**
 * A mode above 7 takes the fallback branch, so it opens the second duration picker; an input of
 * the wrong type for the mode throws ClassCastException.
 */
class AccountLinkFragment(
    private val fragment: PowerLimitFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val device = input as MutableLiveData<UiDevice?>
                fragment.getPowerViewModel().apply {
                    this.device = device.value
                    // With no device, setting or threshold, the view model falls back to a
                    // threshold of 45 and durations of 15.
                    threshold.value = device.value?.setting?.healthThreshold?.value ?: 45
                    checkDuration.value = device.value?.setting?.healthThreshold.let { if (it != null) it.checkDuration else 15 }
                    checkPowerOverInMinutes.value = device.value?.setting?.healthThreshold.let { if (it != null) it.checkPowerOverInMinutes else 15 }
                }

            }
            1 -> {
                val threshold = input as Int?
                val bind = fragment.getViewBinding() as EditProfileBinding
                bind.inputField.setText(threshold.toString())
            }
            2 -> {
                val cap = input as Int
                // Splits a minute count into the hour and minute fields, e.g. 135 gives 2 and 15;
                // mode 3 does the same for the first pair of labels.
                val hours = cap / 60
                val minutes = cap % 60
                val bind = fragment.getViewBinding() as EditProfileBinding
                bind.fieldLabelThree.setText(hours.toString())
                bind.fieldLabelFour.setText(minutes.toString())
            }
            3 -> {
                val cost = input as Int
                val hours = cost / 60
                val minutes = cost % 60
                val bind = fragment.getViewBinding() as EditProfileBinding
                bind.fieldLabelOne.setText(hours.toString())
                bind.fieldLabelTwo.setText(minutes.toString())
            }
            4 -> {
                val bind = fragment.getViewBinding() as EditProfileBinding
                bind.inputField.text.clear()
            }
            5 -> {
                val duration = input as Int
                fragment.getPowerViewModel().checkDuration.value = duration
            }
            6 -> {
                val vm = fragment.getPowerViewModel()
                val checkDuration = vm.checkDuration.value
                val time = DurationPickerFragment().apply {
                    arguments = Bundle().apply {
                        // A missing duration opens the picker at 0 minutes, and the confirmed
                        // value returns through mode 5.
                        putInt("key_minute", checkDuration ?: 0)
                        putInt("key_max_hour", 24)
                    }
                    // This instance's parameter is Any?, so it can be assigned to the picker's
                    // (Any) -> Unit callback.
                    callback = AccountLinkFragment(fragment, 5)
                }
                time.show(fragment.parentFragmentManager, "BottomDurationPicker")
            }
            7 -> {
                val value = input as Int
                fragment.getPowerViewModel().checkPowerOverInMinutes.value = value
            }
            else -> {
                val vm = fragment.getPowerViewModel()
                val checkPowerOver = vm.checkPowerOverInMinutes.value
                val time = DurationPickerFragment().apply {
                    arguments = Bundle().apply {
                        putInt("key_minute", checkPowerOver ?: 0)
                        putInt("key_max_hour", 24)
                    }
                    // Mode 7 writes the confirmed minutes to checkPowerOverInMinutes.
                    callback = AccountLinkFragment(fragment, 7)
                }
                time.show(fragment.parentFragmentManager, "BottomDurationPicker")
            }
        }
    }
}
