package app.calendar

import base.PermissionResultListener

/**
 * Runs [onGranted] once the requested permissions are granted (the device settings screen's
 * export waits on the storage permission this way, kind 6). A denied request runs nothing.
 */
class PermissionCallback(private val kind: Int, private val onGranted: () -> Unit) : PermissionResultListener {
    override fun onPermissionGranted() {
        onGranted()
    }

    override fun onPermissionDenied(requestCode: Int) = Unit
}
