package dialog

/** Gets the outcome of a request made for a screen: a result, or a failure to send it. */
interface RequestCallback {
    fun onRequestResult(success: Boolean)
    fun onRequestFailed()
}
