package app.base

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.view.LiveViewPlayerController
import app.util.DeviceCommands
import app.autohome.AutoHomeFragment
import app.automation3.PanTiltListener

/**
 * Holds a single target object; [kind] selects which of the implemented callbacks
 * this instance serves.
 */
open class TypedHolder : PanTiltListener, base.PermissionResultListener {

    /**
     * Fixed at construction; every callback branches on it or casts target to the type that role
     * expects, so a mismatched kind and target fails with ClassCastException on first use.
     */
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(kind: Int, noTarget: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    fun setHighlighted(highlighted: Boolean) {
        val controller = target as LiveViewPlayerController
        // The flag is stored even when there is no toggle view to restyle.
        controller.highlighted = highlighted
        val view = controller.toggleView
        if (view != null) {
            view.setBackgroundResource(if (highlighted) 2131230962 else 2131230963)
        }
    }

    // The card holders call the kind-12 highlight under this name.
    fun setPlayerBackground(highlighted: Boolean) = setHighlighted(highlighted)


    // Kind 1 is the auto-home screen's pan/tilt view: the released marker moves the camera there,
    // and the screen has no controls to hide when the marker shows.
    override fun sendPointAt(x: Int, y: Int) = onValueChanged(x, y)

    override fun scheduleAutoHide() = Unit

    fun onValueChanged(first: Int, second: Int) {
        val fragment = target as AutoHomeFragment
        val value = fragment.viewModel.deviceLiveData.value as UiDevice?
        if (value != null) {
            DeviceCommands.movePtzTo(
                fragment.sharedViewModel,
                value,
                first,
                second
            )
        }
    }

    // Kind 9 answers the device settings page's Bluetooth permission request (DeviceActionLambda
    // kind 7, the Bluetooth-off notice of a BLE recovery): granted runs the page's recovery start
    // again, which connects once Bluetooth is on; denied explains which permission is missing.
    override fun onPermissionGranted() {
        (target as app.device.ui.DeviceSettingFragment).onSetupRequested(true)
    }

    override fun onPermissionDenied(requestCode: Int) {
        val fragment = target as app.device.ui.DeviceSettingFragment
        // -1 is PERMISSION_DENIED, so the message depends on whether fine location is still denied.
        val message = if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
            fragment.getString(2131756610)
        } else {
            fragment.getString(2131756866)
        }
        (fragment.requireActivity() as MainActivity).showDialog(app.automation2.PermissionDialogCondition(message))
    }
}
