package app.widget

import base.PermissionResultListener

/**
 * A permission request's answer for the live view: a refusal explains why the permission is
 * needed, a grant closes the request.
 */
interface DialogListener : PermissionResultListener {
    fun showPermissionRationale(requestCode: Int)

    fun onDetached()

    override fun onPermissionDenied(requestCode: Int) = showPermissionRationale(requestCode)

    override fun onPermissionGranted() = onDetached()
}
