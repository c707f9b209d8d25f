/*
 * Routes values from MotionSettingFragment's observers into its view model and its view binding,
 * with one instance per source and the source picked by kind. Kind 0 copies a device's motion
 * settings into the view model's states, turning a Gen2 hex mask into a 5x5 cell string. Kinds 1
 * to 5 push a value into the mask view, seek bar, label or switches. Any other kind writes a
 * Boolean back to motionActionState. Each branch casts p1 to the type it expects, so pairing a
 * kind with the wrong value type throws ClassCastException.
 */
package motion

import androidx.lifecycle.MutableLiveData
import app.binding.MotionSettingBinding
import app.media.AppUtils
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import java.math.BigInteger

/** MotionSettingFragment's observers, under the name the fragment calls them by. */
internal typealias FragmentAction = MotionSettingObserver

internal class MotionSettingObserver(val owner: MotionSettingFragment, val kind: Int) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (kind) {
            0 -> {
                p1 as MutableLiveData<UiDevice?>


                with(owner) {
                    motionViewModel.device = p1.value
                    val motion = p1.value?.setting?.motionMask
                    if (motion is Setting.Motion.Gen1) {
                        motionViewModel.motionMaskState.value = motion.mask
                        motionViewModel.motionSensitivityState.value = motion.sensitivity
                        // A missing Gen1 switch reads as off; the Gen2 branch leaves the switch
                        // state as it was.
                        motionViewModel.motionSwitchState.value = motion.switch ?: false
                    } else if (motion is Setting.Motion.Gen2) {
                        // Padding to four bits per hex digit keeps the leading zeros that
                        // BigInteger drops, so "0F" gives "00001111", not "1111".
                        val mask = motion.mask
                        // Hex mask as a zero-padded bit string of a 10x10 grid
                        val bits = String.format("%${mask.length * 4}s", BigInteger(mask, 16).toString(2)).replace(" ", "0")
                        var cells = ""
                        // Reduce to a 5x5 grid: a cell is set if any bit of its 2x2 block is set
                        for (i in 0 until 25) {
                            // This is the top-left bit of the cell's 2x2 block; for example, i = 6
                            // (row 1, column 1) gives (10 + 1) * 2 = 22, and below = 32.
                            val start = (i / 5 * 10 + i % 5) * 2
                            val below = start + 10
                            cells += if (bits[start] == '1' || bits[start + 1] == '1' || bits[below] == '1' || bits[below + 1] == '1') "1" else "0"
                        }
                        motionViewModel.motionMaskState.value = cells
                        motionViewModel.motionSensitivityState.value = motion.sensitivity
                    }
                    motionViewModel.motionScheduleState.value = p1.value?.setting?.sdCard?.isRecordByMotion ?: false
                    motionViewModel.motionActionState.value = p1.value?.setting?.isAutoTrackingEnable ?: false
                }
            }
            1 -> {
                p1 as String

                (owner.viewBinding as MotionSettingBinding).maskView.setMask(p1)
            }
            2 -> {
                p1 as Int


                with(owner.viewBinding as MotionSettingBinding) {
                    seekBar.progress = p1
                    labelThree.text = "$p1%"
                }
            }
            3 -> {
                p1 as Boolean

                (owner.viewBinding as MotionSettingBinding).switchOne.isChecked = p1
                with(owner.viewBinding as MotionSettingBinding) {
                    // Both groups are shown only while the switch is off.
                    AppUtils.setViewVisible(groupOne, !p1)
                    AppUtils.setViewVisible(groupTwo, !p1)
                }
            }
            4 -> {
                p1 as Boolean
                (owner.viewBinding as MotionSettingBinding).switchTwo.isChecked = p1
            }
            5 -> {
                p1 as Boolean
                (owner.viewBinding as MotionSettingBinding).switchThree.isChecked = p1
            }
            else ->{
                p1 as Boolean
                // Unlike kinds 1 to 5, this kind writes a view value back into the view model.
                owner.motionViewModel.motionActionState.value = p1
            }
        }
}}
