package base

/** Gets the result of the permission request MainActivity made for it, once. */
interface PermissionResultListener {
    fun onPermissionGranted()
    fun onPermissionDenied(requestCode: Int)
}
