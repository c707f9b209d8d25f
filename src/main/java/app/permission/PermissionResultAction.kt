package app.permission

import app.automation2.PermissionDialogCondition
import app.setup3.BaseSetupFragment
import base.PermissionResultListener
import com.drarano.unify.ui.activity.MainActivity

/**
 * The answer to a setup page's camera permission request ([kind] 28: the QR scan of the setup
 * code): granted opens the QR scan page; denied explains why the camera is needed, as the device
 * category page's answer does.
 */
class PermissionResultAction(private val fragment: BaseSetupFragment<*>, val kind: Int) : PermissionResultListener {
    override fun onPermissionGranted() {
        fragment.setupModel.openQrScanPage()
    }

    override fun onPermissionDenied(requestCode: Int) {
        (fragment.requireActivity() as MainActivity).showDialog(PermissionDialogCondition(fragment.getString(2131755537)))
    }
}
