package app.automation3

import base.PermissionResultListener

/**
 * A gen 1 live view permission answer: a grant runs the snapshot it was asked for, a refusal
 * explains why the permission is needed.
 */
interface PermissionListener : PermissionResultListener {
    fun playSnapshotFeedback()

    override fun onPermissionGranted() = playSnapshotFeedback()
}
