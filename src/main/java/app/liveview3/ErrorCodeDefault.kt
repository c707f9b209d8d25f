package app.liveview3

import base.PermissionResultListener

/**
 * The storage permission answer of the live view's record and snapshot buttons: a grant records or
 * saves the still image, a refusal explains that photo access is needed.
 */
interface ErrorCodeDefault : PermissionResultListener {
    fun takeSnapshotOrRecord()

    fun showPhotoPermissionNotice(requestCode: Int)

    override fun onPermissionGranted() = takeSnapshotOrRecord()

    override fun onPermissionDenied(requestCode: Int) = showPhotoPermissionNotice(requestCode)
}
