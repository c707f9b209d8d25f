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
        // Selector 0 is the connection timeout: it closes the gatt and reports a disconnect. Other
        // selectors replay device.state to onCommandSuccess as if that command had finished.
        switch (selector) {
            case 0: {
                BluetoothGatt gatt = device.gatt;
                if (gatt != null) {
                    gatt.close();
                    device.gatt = null;
                }
                device.connected = false;
                if (device.callback != null) {
                    device.callback.onDisconnect();
                }
                return;
            }
            default: {
                if (device.callback != null) {
                    device.callback.onCommandSuccess(device.state);
                }
                return;
            }
        }
    }
}
