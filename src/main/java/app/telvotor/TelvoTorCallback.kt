/*
 * Handles each callback of the control screen through one function object, whose type number picks
 * the branch. Type 0 takes the device lookup result, while types 1 and 2 redraw views from the
 * view model's control mode and reverse flag. Types 3 and 4 store a tap or swipe choice, and any
 * other number stores the reverse switch's new state. A stored value goes first into the view
 * model's LiveData, whose observers of types 1 and 2 update the screen, and is then saved through
 * openApi.
 */
package app.telvotor

import app.binding.TelvoTorControlBinding
import androidx.lifecycle.MutableLiveData
import app.media.AppUtils
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 1 so it can be passed wherever a one-argument function is expected;
 * what obj must hold depends on type.
 */
class TelvoTorCallback(
    private val fragment: TelvoTorControlFragment,
    private val type: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when (type) {
            0 -> {
                // obj is the LiveData holding the lookup result. A null value leaves
                // setupDeviceInfo unset, and reading it before any value is set throws.
                val device = obj as MutableLiveData<*>
                val uiDevice = device.value as UiDevice?
                if (uiDevice != null) {
                    fragment.setupDeviceInfo = uiDevice
                }
            }
            1 -> {
                val controlMode = obj as PTControlMode?
                val viewBinding = fragment.viewBinding
                // A null mode hides all three indicators, and the else branch below leaves the
                // icon and text as they were.
                val isTap = controlMode == PTControlMode.TAP
                AppUtils.setViewVisible(viewBinding.tapSelected, isTap)
                val isSwipe = controlMode == PTControlMode.SWIPE
                AppUtils.setViewVisible(viewBinding.swipeSelected, isSwipe)
                AppUtils.setViewVisible(viewBinding.swipeHighlight, controlMode == PTControlMode.SWIPE)
                val textView = viewBinding.modeText
                val imageView = viewBinding.modeIcon
                when (controlMode) {
                    PTControlMode.SWIPE -> {
                        imageView.setImageResource(2131232038)
                        textView.text = fragment.getString(2131757724)
                    }
                    PTControlMode.TAP -> {
                        imageView.setImageResource(2131232039)
                        textView.text = fragment.getString(2131757049)
                    }
                    else -> {}
                }
            }
            2 -> {
                val viewBinding = fragment.viewBinding
                val checked = obj as Boolean
                viewBinding.swtReverse.isChecked = checked
            }
            3 -> {
                val telvoTorControlViewModel = fragment.getTelvoTorControlViewModel()
                val tapMode = PTControlMode.TAP
                // Setting the LiveData notifies the type 1 observer, which redraws the selection;
                // the mode is saved after that.
                telvoTorControlViewModel.controlModeLiveData.value = tapMode
                telvoTorControlViewModel.openApi.savePTControlMode(tapMode)
            }
            4 -> {
                val telvoTorControlViewModel = fragment.getTelvoTorControlViewModel()
                val swipeMode = PTControlMode.SWIPE
                telvoTorControlViewModel.controlModeLiveData.value = swipeMode
                telvoTorControlViewModel.openApi.savePTControlMode(swipeMode)
            }
            else -> {
                // The stored flag takes the switch's value, so the observer's setting of the switch
                // (type 2) changes nothing more.
                val telvoTorControlViewModel = fragment.getTelvoTorControlViewModel()
                val reverseEnableLiveData = telvoTorControlViewModel.reverseEnableLiveData
                reverseEnableLiveData.value = obj as Boolean
                // The !! cannot fail, because obj was cast to a non-null Boolean on the line
                // above, and that cast throws first for null.
                telvoTorControlViewModel.openApi.saveReverseEnable(reverseEnableLiveData.value!!)
            }
        }
    }
}

// The control screen's views under their ids (mode_icon, tap_selected, swipe_selected, swipe_highlight, mode_text).
private val TelvoTorControlBinding.modeIcon get() = imageView
private val TelvoTorControlBinding.tapSelected get() = imageView2
private val TelvoTorControlBinding.swipeSelected get() = imageView3
private val TelvoTorControlBinding.swipeHighlight get() = linearLayout3
private val TelvoTorControlBinding.modeText get() = textView
