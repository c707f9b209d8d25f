/*
 * Turns a device's restart-server and Wi-Fi connect results into calls on the setup controller's
 * callbacks and fragment, and sorts BLE scan results into the controller's lists; a null callback,
 * fragment or handler on connector makes that step do nothing.
 */
package app.liveview2

import android.os.Handler
import android.util.Log
import app.ble.BleDevice
import app.discovery.DcpHost
import app.dispatch2.RunnableTask
import app.setup3.AuthResult2

class RestartWifiListener(val connector: DeviceSetupController) :
    DcpHost,
    WifiConnectListener {
    override fun onRestartServerSuccess() {
        Log.d("RestartServer", " onRestartServerSuccess")
        // Handler() binds to the calling thread's Looper, so this thread needs one;
        // CameraActionTask kind 1 runs 3000 ms later.
        Handler().postDelayed(CameraActionTask(connector, 1), 3000)
    }

    override fun onRestartServerFail() {
        Log.d("RestartServer", " onRestartServerFail")
        connector.passwordCallback?.onNetworkTimeout()
    }

    override fun onRestartServerTimeout() {
        Log.d("RestartServer", " onRestartServerTimeout")
        connector.passwordCallback?.onRetry()
    }

    override fun onConnectWifiError(errorCode: Int) {
        Log.d("daSettingFail", "Da connectWifi error = $errorCode")
        connector.deviceCallbackFragment?.run {
            model.connectState.value =
                AuthResult2.Failed
        }
    }

    /** The device's answer to the Wi-Fi setting (set_setting 288) that sendWifiConfig sent. */
    override fun onDone() = onConnectWifiSuccess()

    /**
     * Every progress code is handled as a connect error, setting the auth result to Failed.
     */
    override fun onProgress(code: Int) = onConnectWifiError(code)

    override fun onConnectWifiSuccess() {
        Log.d("daSettingSuccess", "Da connectWifi success")
        connector.deviceCallbackFragment?.checkBleFlow()
    }

    /**
     * Synchronized so two discoveries cannot interleave their address checks and adds.
     */
    @Synchronized
    fun onDeviceDiscovered(
        bleDevice: BleDevice,
        hasFffFragment: Boolean,
    ) {
        if (!connector.scanActive) return
        if (connector.matchDevice(bleDevice)) {
            // With the UUID filter on, only devices carrying the fff fragment go further.
            if (connector.useUuidFilter && !hasFffFragment) return
            // Without the filter, a device with the fragment or marked discoverable is kept once
            // per address in bleDevices; a repeat report returns early.
            if (!connector.useUuidFilter && (hasFffFragment || bleDevice.discoverable)) {
                val devices = connector.bleDevices
                for (existing in devices) {
                    if (existing.device.address == bleDevice.device.address) return
                }
                devices.add(bleDevice)
                return
            }
            if (connector.legacyMatch) {
                // stopAll runs at once; RunnableTask kind 3 runs with this device 1000 ms later.
                connector.stopAll()
                connector.handler?.postDelayed(
                    RunnableTask(
                        connector,
                        3,
                        bleDevice,
                    ),
                    1000L,
                )
            } else {
                // Other matches are collected once per address in foundDevices.
                for (existing in connector.foundDevices) {
                    if (existing.device.address == bleDevice.device.address) return
                }
                connector.foundDevices.add(bleDevice)
            }
        }
    }
}

// The setup view model's Wi-Fi connect result under the name the DA setting error uses: the auth
// result the Wi-Fi setup screen observes (as DeviceSetupController's BLE events report it).
private val com.drarano.unify.ui.setup.SharedSetupViewModel.connectState get() = authResultLiveData
