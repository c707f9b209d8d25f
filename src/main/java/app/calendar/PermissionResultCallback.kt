package app.calendar

import base.PermissionResultListener

/**
 * Runs the local storage player's save or download (kind 0) once storage access is granted.
 * Without it nothing is saved, and the screen stays as it was.
 */
class PermissionResultCallback(val kind: Int, val action: () -> Any?) : PermissionResultListener {
    override fun onPermissionGranted() {
        action()
    }

    override fun onPermissionDenied(requestCode: Int) {
        // Nothing to save to: the request simply ends here.
    }
}

/** The same permission result, under the name the clip list callback builds it by. */
typealias FunctionFilter = PermissionResultCallback
