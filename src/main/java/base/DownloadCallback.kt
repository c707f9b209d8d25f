package base

/** Gets the progress, the result and the failure of a recording download. */
interface DownloadCallback {
    fun onDownloadProgress(progress: Int)
    fun onDownloadResult(result: Boolean?)
    fun onDownloadError()
}
