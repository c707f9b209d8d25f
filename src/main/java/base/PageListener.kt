package base

/** A settings page the activity drives: its confirm action and a recheck of location services. */
interface PageListener {
    fun onConfirm()
    fun refreshLocationState()
}
