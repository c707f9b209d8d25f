/*
 * Callable action keyed by selector: 0 shows the exit confirmation, and any other value handles
 * the camera permission.
 */
package app.setup3

import androidx.core.content.ContextCompat
import app.mdns.PresenterHolder

class CameraPermissionAction(val fragment: DeviceCategoryFragment, val selector: Int) : () -> Unit {
    override fun invoke() {
        when(selector) {
            0 -> BaseSetupFragment.showExitConfirm(fragment)
            else -> {
                // A result of 0 is PERMISSION_GRANTED, so the view model is told at once and no
                // request is made.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") == 0) {
                    fragment.getSetupViewModel().onCameraPermissionGranted()
                    return
                }
                // Otherwise only the camera permission is requested, under code 259, with a
                // PresenterHolder built from the fragment and 26 as the callback.
                ArrayList<String>().run {
                    add("android.permission.CAMERA")
                    fragment.requestPermissionsFor(
                        permissions = this, requestCode = 259,
                        callback = PresenterHolder(
                            fragment,
                            26
                        )
                    )
                }
            }
        }

    }
}
