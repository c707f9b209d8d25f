package app.liveview2

import com.drarano.unify.model.CameraModel
import app.device.command.DeviceCommandThread
import app.devices.ui.DispatchingHandler
import app.setup2.SetupResultHandler
import app.setup3.AuthResult2

/**
 * type selects the action. Type 3 and any unknown type both mark authentication as Failed.
 */
class CameraActionTask(val callback: ClickListener, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            // Kind 0, which nothing constructs, is in CameraActionTaskLibraryParts.
            1 -> {
                val delayedRunnable = DelayedRunnable(callback)
                callback.dcpController.submit(delayedRunnable)
            }
            2 -> {
                val session = callback.cameraSession
                if (session != null) {
                    val dispatch = DispatchingHandler(25)
                    val controller = session.wirelessController
                    val cmdMap = HashMap<String, String>()
                    // ALPHA models are switched off with WirelessDisable and APEnable set to "0";
                    // other models take enable=off.
                    if (controller.cameraModel == CameraModel.ALPHA) {
                        cmdMap["WirelessDisable"] = "0"
                        cmdMap["APEnable"] = "0"
                    } else {
                        cmdMap["enable"] = "off"
                    }
                    val setupResultHandler = SetupResultHandler(controller, dispatch)
                    // The command runs on its own thread, and its result comes back through
                    // setupResultHandler.
                    DeviceCommandThread(controller, cmdMap, setupResultHandler, 17).start()
                }
                // The BLE flow check runs even when there is no camera session.
                val fragment = callback.deviceCallbackFragment
                fragment?.checkBleFlow()
            }
            3 -> {
                val fragment3 = callback.deviceCallbackFragment
                if (fragment3 != null) {
                    fragment3.model.authResult.setValue(AuthResult2.Failed)
                }
            }
            else -> {
                val fragment4 = callback.deviceCallbackFragment
                if (fragment4 != null) {
                    fragment4.model.authResult.setValue(AuthResult2.Failed)
                }
            }
        }
    }
}

/**
 * Kind 1's step, 3 s after the camera's server restarted with its new admin password (setPassword,
 * PasswordHandler): the device's network state is queried again over DCP, and its answer reaches
 * passwordCallback (NetworkInfoListener), which binds a gen 1 camera (BindDeviceCallbacks.onFinish).
 */
internal class DelayedRunnable(private val controller: DeviceSetupController) : Runnable {
    override fun run() {
        controller.dcpController.queryState(NetworkInfoListener(controller))
    }
}

// The DCP request starts its own exchange thread, so the step runs on the caller's thread.
private fun app.discovery.DcpController.submit(task: Runnable) = task.run()
