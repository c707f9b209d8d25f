package controller

import app.liveview2.DeviceSetupController

/**
 * Posted on the controller's handler when the Wi-Fi settings can't be sent (code 4: the key does
 * not fit the security mode): the waiting Wi-Fi config callback is told the step stopped.
 */
class SetupFailedTask(val controller: DeviceSetupController, val code: Int) : Runnable {
    override fun run() {
        controller.wifiConfigCallback?.onStop()
        controller.wifiConfigCallback = null
    }
}
