package app.mdns

import app.automation2.PermissionDialogCondition
import app.setup3.DeviceCategoryFragment
import base.PermissionResultListener
import com.drarano.unify.ui.activity.MainActivity

/**
 * Holds what a listener works for, picked by [kind]: 3 a camera card's player controller listener
 * ([presenter] is the CameraCardViewHolder), 26 the answer to the device category page's camera
 * permission request ([presenter] is that page).
 */
class PresenterHolder<T>(@JvmField val presenter: T, @JvmField val kind: Int) : PermissionResultListener {

    /** The camera card, under the name the player controller reads it by. */
    val cardHolder: T get() = presenter

    override fun onPermissionGranted() {
        (presenter as DeviceCategoryFragment).getSetupViewModel().onCameraPermissionGranted()
    }

    /** Without the camera, the page explains why it needs it. */
    override fun onPermissionDenied(requestCode: Int) {
        val fragment = presenter as DeviceCategoryFragment
        (fragment.requireActivity() as MainActivity).showDialog(PermissionDialogCondition(fragment.getString(2131755537)))
    }
}
