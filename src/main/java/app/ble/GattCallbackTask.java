/*
 * Maps GATT connection events onto BleManager actions when run on the device handler. Selector 0
 * announces the connection as message 2. Selector 2 cancels the connect timeout and runs
 * onDisconnect. Selector 1 decides after a drop whether to wait for a reconnect or give up. Any
 * other selector marks services ready and sends message 3 carrying the device.
 */
package app.ble;

import android.util.Log;

/**
 * Runs one GATT event on the device handler, chosen by selector. Every path reaches the manager
 * through bleDevice.callback (the BleDevice's manager), so a null callback drops the event.
 */
public final class GattCallbackTask implements Runnable {
    public final int selector;
    public final BleGattCallback callbacks;

    public GattCallbackTask(BleGattCallback cb, int sel) {
        this.selector = sel;
        this.callbacks = cb;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0: {
                // The message is posted only while the manager still holds a device, and its
                // payload is mgr.device.
                BleManager mgr = callbacks.bleDevice.callback;
                if (mgr != null) {
                    try {
                        BleDevice dev = mgr.device;
                        if (dev == null) {
                            Log.d("onConnect", "mBLEdevice = null");
                        } else {
                            Log.d("onConnect", dev.getSafeName());
                            mgr.handler.obtainMessage(2, mgr.device).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.d("onConnect", "Exception = " + e.getMessage());
                    }
                }
                return;
            }
            case 1: {
                if (callbacks.bleDevice.gatt != null) {
                    // gatt.connect() asks the stack to reconnect. A false result cancels the
                    // pending timeout and reports the loss at once. A true result reports the loss
                    // only for a device still flagged connected; otherwise the timeout is left to
                    // end the attempt.
                    if (!callbacks.bleDevice.gatt.connect()) {
                        callbacks.bleDevice.handler.removeCallbacks(callbacks.bleDevice.timeoutTask);
                        if (callbacks.bleDevice.callback != null) {
                            callbacks.bleDevice.callback.onDisconnect();
                        }
                    } else if (callbacks.bleDevice.connected && callbacks.bleDevice.callback != null) {
                        callbacks.bleDevice.callback.onDisconnect();
                    }
                } else {
                    // With no GATT there is nothing to reconnect, so this is handled like a plain
                    // disconnect.
                    callbacks.bleDevice.handler.removeCallbacks(callbacks.bleDevice.timeoutTask);
                    if (callbacks.bleDevice.callback != null) {
                        callbacks.bleDevice.callback.onDisconnect();
                    }
                }
                return;
            }
            case 2: {
                // Removing the timeout first keeps TimeoutTask from closing and reporting the same
                // link a second time.
                callbacks.bleDevice.handler.removeCallbacks(callbacks.bleDevice.timeoutTask);
                if (callbacks.bleDevice.callback != null) {
                    callbacks.bleDevice.callback.onDisconnect();
                }
                return;
            }
            default: {
                BleManager mgr = callbacks.bleDevice.callback;
                if (mgr != null) {
                    try {
                        if (mgr.device == null) {
                            Log.d("onServiceReady", "mBLEdevice = null");
                        } else {
                            // This is set before message 3 is posted, so code reacting to that
                            // message sees the service as ready. The Wi-Fi state poll in
                            // onCommandSuccess needs it to keep retrying.
                            mgr.serviceReady = true;
                            Log.d("onServiceReady", "Device = " + mgr.device.getSafeName());
                            mgr.handler.obtainMessage(3, mgr.device).sendToTarget();
                        }
                    } catch (Exception e) {
                        Log.d("onServiceReady", "Exception = " + e.getMessage());
                    }
                }
                return;
            }
        }
    }
}
