/*
 * Click handler for a contact screen, whose mode picks the action. Mode 0 opens the mode page. Any
 * other mode opens the QR scan page if the camera permission check returns 0, and otherwise asks
 * for that permission.
 */
package app.setup3

import android.view.View
import androidx.core.content.ContextCompat
import app.permission.PermissionResultAction

class CameraPermissionClickListener(private val owner: DesignateContactFragment, private val mode: Int) : Function1<View, Any?> {
    override fun invoke(p1: View): Any? {
        when (mode) {
            0 -> owner.setupModel.openModePage()
            else -> {
                if (ContextCompat.checkSelfPermission(owner.requireContext(), "android.permission.CAMERA") == 0) {
                    val setupViewModel = owner.setupModel
                    setupViewModel.openQrScanPage()
                } else {
                    owner.requestPermissionsFor(arrayListOf("android.permission.CAMERA"), 259, PermissionResultAction(owner, 28))
                }
            }
        }
        return Unit
    }
}
