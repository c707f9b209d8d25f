/*
 * A Runnable that passes the device and its autoConnect flag to the scanner listener's
 * onDeviceDiscovered.
 */
package app.ble

class DeviceConnectTask(val scanner: BleManager2, val device: BleDevice, val autoConnect: Boolean) : Runnable {
    override fun run() {
        this.scanner.listener.onDeviceDiscovered(this.device, this.autoConnect)
    }
}
