/*
 * Runs a device task on its handler. Selector 0 is the connect timeout: it closes and drops the
 * GATT, marks the device disconnected and calls onDisconnect, which then posts message 0x6 for the
 * still-current device. Any other selector reports the device's current state to onCommandSuccess.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

public final class TimeoutTask implements Runnable {
    public final int selector;
    public final BleDevice device;

    public TimeoutTask(BleDevice dev, int sel) {
        this.selector = sel;
        this.device = dev;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0: {
                BluetoothGatt gatt = device.getGatt();
                if (gatt != null) {
                    gatt.close();
                    device.setGatt(null);
                }
                device.setConnected(false);
                if (device.getCallback() != null) {
                    device.getCallback().onDisconnect();
                }
                return;
            }
            default: {
                if (device.getCallback() != null) {
                    // The state recorded by the last read or write is the one handled, so it must
                    // be set before this runs.
                    device.getCallback().onCommandSuccess(device.getState());
                }
                return;
            }
        }
    }
}
