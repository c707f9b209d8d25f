/*
 * Acts as a two-argument callback whose behaviour is fixed by kind when it is built. Kinds 0 and 1
 * come from the four-argument constructor. They take a Boolean flag and a message, and they update
 * the form's firstLabel, sometimes also disabling secondLabel. Kind 2 comes from the
 * three-argument constructor. It takes a country name and a timezone, writes them onto a UiDevice
 * and refreshes the shared device list. The text captured at construction is the value compared
 * for kinds 0 and 1, and the middle Timezone argument for kind 2; every path returns Unit.
 */
package app.onvif.password

import app.media.AppUtils.refreshMutableLiveData
import app.binding.EditFormBinding
import app.media.AppUtils
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Kinds 0 and 1 check a password field against the confirmed and new password values;
 * kind 2 stores the chosen timezone on the device.
 */
class DeviceSettingCallback private constructor(
    private val kind: Int,
    private val text: String,
    private val target: Any,
    private val source: Any,
) : Function2<Any?, Any?, Any> {

    /**
     * Arguments are cast without checks, so the call throws if the first or second argument is
     * null or of the wrong type, or if target and source are not the types the chosen kind
     * expects.
     */
    override fun invoke(first: Any?, second: Any?): Any {
        when (kind) {
            0 -> {
                val firstNoMatch = first as Boolean
                val errorMessage = second as String
                val binding = source as EditFormBinding
                val fragment = target as OnvifPasswordFragment
                // A false flag shows the supplied message in firstLabel and disables secondLabel;
                // a true flag instead sets or clears firstLabel based on the 10-character
                // comparison below.
                if (firstNoMatch) {
                    val value = text
                    // The captured text is compared only when it and the stored password are both
                    // exactly 10 characters. For example, "abcdefghij" against a stored
                    // "abcdefghij" clears the label, and against "abcdefghik" it shows the
                    // mismatch resource. If the stored value has 8 characters, the else branch
                    // runs.
                    val passwordReset = value.length == 10 && fragment.onvifViewModel.passwordLiveData.value?.length == 10
                    if (passwordReset) {
                        if (value != fragment.onvifViewModel.passwordLiveData.value) {
                            binding.firstLabel.setText(AppUtils.getStringRes(2131758648))
                        } else {
                            binding.firstLabel.setText(null)
                        }
                    } else {
                        val resetPassword = fragment.onvifViewModel.passwordLiveData.value
                        val userMatchesReset = value.length == 10 && resetPassword?.length == 10
                        if (userMatchesReset) {
                            binding.firstLabel.setText(null)
                        } else {
                            binding.firstLabel.setText(fragment.getString(2131757027))
                        }
                    }
                } else {
                    binding.firstLabel.setText(errorMessage)
                    AppUtils.setViewEnabled(binding.secondLabel, false)
                }
                return Unit
            }
            1 -> {
                val firstNoMatch = first as Boolean
                val errorMessage = second as String
                val binding = source as EditFormBinding
                val fragment = target as OnvifPasswordFragment
                if (firstNoMatch) {
                    val value = text
                    // Same steps as kind 0, except that the stored value read here is userLiveData
                    // instead of passwordLiveData.
                    val passwordReset = value.length == 10 && fragment.onvifViewModel.userLiveData.value?.length == 10
                    if (passwordReset) {
                        if (value != fragment.onvifViewModel.userLiveData.value) {
                            binding.firstLabel.setText(AppUtils.getStringRes(2131758648))
                        } else {
                            binding.firstLabel.setText(null)
                        }
                    } else {
                        val resetPassword = fragment.onvifViewModel.userLiveData.value
                        val userMatchesReset = value.length == 10 && resetPassword?.length == 10
                        if (userMatchesReset) {
                            binding.firstLabel.setText(null)
                        } else {
                            binding.firstLabel.setText(fragment.getString(2131757027))
                        }
                    }
                } else {
                    binding.firstLabel.setText(errorMessage)
                    AppUtils.setViewEnabled(binding.secondLabel, false)
                }
                return Unit
            }
            else -> {
                val countryName = first as String
                val timezone = second as String
                // An empty country name or timezone leaves the device untouched and skips the
                // refresh, so observers see no change.
                if (countryName.isNotEmpty() && timezone.isNotEmpty()) {
                    val device = target as UiDevice
                    // Replaces the whole Timezone object on the device's setting: the timezone
                    // goes first, the captured text second and the country name last.
                    device.setting.timezone = Setting.Timezone(timezone, text, countryName)
                    // The device is changed in place, so uiDevices is refreshed to make
                    // observers see the new timezone.
                    ((source as SharedDeviceViewModel).uiDevices).refreshMutableLiveData()
                }
                return Unit
            }
        }
    }

    /**
     * Builds the kind 2 callback, with the device as target and the view model as source, matching
     * the casts in that branch.
     */
    constructor(device: UiDevice, text: String, model: SharedDeviceViewModel) : this(
        2,
        text,
        device,
        model,
    )

    /**
     * kind is passed through unchecked; any value other than 0 or 1 runs the timezone branch,
     * whose String and UiDevice casts then fail for this fragment and binding.
     */
    constructor(text: String, fragment: OnvifPasswordFragment, binding: EditFormBinding, kind: Int) : this(
        kind,
        text,
        fragment,
        binding,
    )
}
