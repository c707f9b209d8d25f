package app.liveview2

/**
 * Kind 0 of CameraActionTask: a merged lambda kind that nothing in the app constructs (another
 * version's BLE controller switch); kept out of the build.
 */
class CameraActionTaskLibraryParts(val callback: ClickListener, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                callback.bleController.setEnabled(true)
            }
        }
    }
}
