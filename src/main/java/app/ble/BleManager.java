/*
 * Drives one BLE device connection and its command exchange. connect opens GATT and arms a
 * timeout. The read and write helpers record the pending DeviceCommand on the device before
 * touching a characteristic, and onCommandSuccess turns each finished command into a
 * DispatchHandler message or a follow-up request. GATT events reach this manager through the
 * device callback that connect sets, via GattCallbackTask and TimeoutTask. Wi-Fi state and bind
 * status are polled by rescheduling DelayedReadTask until a target value appears or 30 retries
 * pass. disconnect and onDisconnect share the teardown of closing GATT and clearing serviceReady.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;
import app.dispatch.DispatchHandler;

public final class BleManager {
    public static BleManager instance;
    public Context context;
    public BleDevice device;
    public DeviceEventListener listener;
    public DispatchHandler handler;
    /**
     * GattCallbackTask sets this to true once services are ready. connect, disconnect,
     * onDisconnect and a lock success clear it. The Wi-Fi state poll only reschedules while it is
     * true.
     */
    public boolean serviceReady;
    /**
     * Counts the Wi-Fi state re-reads scheduled in the current poll. Only readWiFiState with init
     * true resets it.
     */
    public int wifiRetryCount;
    /**
     * Counts the bind status re-reads scheduled in the current poll. Only readBindStatus with init
     * true resets it.
     */
    public int bindRetryCount;
    /**
     * disconnect clears this together with the device reference.
     */
    public String pendingCommand;

    /**
     * Does nothing for a device already marked connected. Registering this manager as the device
     * callback is what lets GattCallbackTask and TimeoutTask reach onDisconnect and
     * onCommandSuccess. autoConnect is false, so connectGatt makes a direct connection attempt.
     */
    public final void connect(BleDevice dev) {
        if (!dev.getConnected()) {
            device = dev;
            // A new connection counts as not ready until the service-ready event arrives.
            serviceReady = false;
            dev.setCallback(this);
            Context ctx = this.context;
            dev.firstRun = true;
            dev.setGatt(dev.device.connectGatt(ctx, false, dev.getGattCallback()));
            // Give up on the connection attempt after 30 seconds
            dev.timeoutTask = new TimeoutTask(dev, 0);
            // The task runs on the device's own handler. GattCallbackTask removes it on a failed
            // reconnect or a disconnect, so it cannot run a second teardown.
            dev.getHandler().postDelayed(dev.timeoutTask, 30000L);
        }
    }

    /**
     * Local teardown: it closes and drops the GATT, marks the device disconnected and forgets it
     * along with pendingCommand. Unlike onDisconnect it posts no message. With device null it does
     * nothing, so a second call has no effect.
     */
    public final void disconnect() {
        BleDevice dev = device;
        if (dev != null) {
            serviceReady = false;
            BluetoothGatt gatt = dev.getGatt();
            if (gatt != null) {
                gatt.close();
                // Nulling the handle keeps later code from reusing a closed GATT. TimeoutTask and
                // GattCallbackTask check it for null.
                dev.setGatt(null);
            }
            dev.setConnected(false);
            device = null;
            pendingCommand = null;
        }
    }

    /**
     * With init true this starts a new poll by zeroing bindRetryCount. DelayedReadTask passes
     * false, so re-reads count toward the 30-try limit in onCommandSuccess. A null GATT throws
     * into the catch, which only prints, so no reply or message follows.
     */
    public final void readBindStatus(boolean init) {
        if (init) {
            bindRetryCount = 0;
        }
        BleDevice dev = device;
        if (dev != null) {
            try {
                if (dev.getConnected()) {
                    dev.setState(DeviceCommand.GetBindStatus);
                    dev.getGatt().readCharacteristic(dev.findCharacteristic("A304"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the readBindStatus pattern with no retry counter: it sets the state to
     * GetSolsalixInfo and then reads the A301 characteristic.
     */
    public final void readSolsalixInfo() {
        BleDevice dev = device;
        if (dev != null) {
            try {
                if (dev.getConnected()) {
                    dev.setState(DeviceCommand.GetSolsalixInfo);
                    dev.getGatt().readCharacteristic(dev.findCharacteristic("A301"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts or continues the Wi-Fi state poll. init resets wifiRetryCount the same way
     * readBindStatus resets its own counter.
     */
    public final void readWiFiState(boolean init) {
        if (init) {
            wifiRetryCount = 0;
        }
        BleDevice dev = device;
        if (dev != null) {
            try {
                if (dev.getConnected()) {
                    dev.setState(DeviceCommand.GetWiFiState);
                    dev.getGatt().readCharacteristic(dev.findCharacteristic("A103"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a lost or failed link. It closes the GATT and marks the device disconnected but
     * keeps the device reference, unlike disconnect, then posts message 0x6. With no current
     * device it only logs and sends nothing.
     */
    public final void onDisconnect() {
        try {
            if (device == null) {
                Log.d("onDisconnect", "mBLEdevice = null");
                return;
            }
            Log.d("onDisconnect", device.getSafeName());
            serviceReady = false;
            BleDevice dev = device;
            BluetoothGatt gatt = dev.getGatt();
            if (gatt != null) {
                gatt.close();
                dev.setGatt(null);
            }
            dev.setConnected(false);
            handler.obtainMessage(0x6, null).sendToTarget();
        } catch (Exception e) {
            Log.d("onDisconnect", "Exception = " + e.getMessage());
        }
    }

    /**
     * Forwards the parsed access point data to the handler as message 0x8, with the parser itself
     * as the payload. Nothing is sent when no device is current.
     */
    public final void onReceiveApInfo(WifiApParser parser) {
        try {
            if (device == null) {
                Log.d("onReceiveApInfo", "mBLEdevice = null");
                return;
            }
            Log.d("onReceiveApInfo", device.getSafeName());
            parser.getApInfos().toString();
            handler.obtainMessage(0x8, parser).sendToTarget();
        } catch (Exception e) {
            Log.d("onReceiveApInfo", "Exception = " + e.getMessage());
        }
    }

    /**
     * Routes a finished command by cmd.ordinal(), so the case numbers follow the declaration order
     * of DeviceCommand. Reordering or inserting constants there changes which branch runs. Ordinal
     * 0 and any value above 22 fall to default and do nothing. Any exception in a branch is caught
     * and only logged.
     */
    public final void onCommandSuccess(DeviceCommand cmd) {
        try {
            if (device == null) {
                Log.d("onSuccess", "mBLEdevice = null");
                return;
            }
            Log.d("onDisconnect", device.getSafeName());
            Log.d("onSuccess", "device status = 0");
            switch (cmd.ordinal()) {
                case 1: {
                    Log.d("onSuccess", "get last state success!");
                    handler.obtainMessage(0x18, cmd).sendToTarget();
                    break;
                }
                case 2: {
                    Log.d("onSuccess", "unlock write success!");
                    // A successful unlock write chains a read of A001 under the UnlockCheck state.
                    BleDevice dev = device;
                    if (dev != null) {
                        try {
                            dev.setState(DeviceCommand.UnlockCheck);
                            dev.getGatt().readCharacteristic(dev.findCharacteristic("A001"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 3: {
                    Log.d("onSuccess", "unlock device success!");
                    handler.obtainMessage(0x1, cmd).sendToTarget();
                    break;
                }
                case 4: {
                    Log.d("onSuccess", "lock device success!");
                    // A lock ends the session. disconnect drops the device, so later callbacks
                    // stop at the null-device check.
                    serviceReady = false;
                    disconnect();
                    break;
                }
                case 5: {
                    Log.d("onSuccess", "get ap list success!");
                    break;
                }
                case 6: {
                    Log.d("onSuccess", "get wifi setting success!");
                    break;
                }
                case 7: {
                    Log.d("onSuccess", "set wifi setting success!");
                    BleDevice dev = device;
                    if (dev != null) {
                        try {
                            if (dev.getConnected()) {
                                // Saving the Wi-Fi settings chains a ConnectWiFi write of C=1 to
                                // A102, but only while still connected.
                                dev.setState(DeviceCommand.ConnectWiFi);
                                dev.writeCommand("A102", "C=1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 8: {
                    Log.d("onSuccess", "connect wifi success!");
                    handler.obtainMessage(0xa, cmd).sendToTarget();
                    break;
                }
                case 9: {
                    Log.d("onSuccess", String.format("get wifi state success! S=%d", device.retryCount));
                    // The value tested comes from the device's retryCount field. A value of 1
                    // posts 0x5 and ends the poll.
                    int wifiState = device.retryCount;
                    if (wifiState == 1) {
                        handler.obtainMessage(0x5, cmd).sendToTarget();
                        return;
                    }
                    // Poll the Wi-Fi state again until it settles or the retries run out
                    if (wifiRetryCount < 0x1e && wifiState != 4) {
                        // If the service is no longer ready, the poll stops quietly with no retry
                        // and no message.
                        if (serviceReady) {
                            wifiRetryCount++;
                            // 0xfa0 is 4000 ms, so with the 0x1e (30) limit the poll spends up to
                            // 120 s in delays. Example: count 12, state 2 and ready gives count 13
                            // and a re-read 4 s later. A count of 30 or a state of 4 falls through
                            // to message 0x0.
                            handler.postDelayed(new DelayedReadTask(this, 0), 0xfa0);
                            return;
                        }
                        return;
                    }
                    handler.obtainMessage(0x0, cmd).sendToTarget();
                    return;
                }
                case 10: {
                    Log.d("onSuccess", "get ip info success!");
                    handler.obtainMessage(0x11, cmd).sendToTarget();
                    break;
                }
                case 11: {
                    Log.d("onSuccess", "get ethernet state success!");
                    handler.obtainMessage(0x17, cmd).sendToTarget();
                    break;
                }
                case 12: {
                    Log.d("onSuccess", "get device info success!");
                    handler.obtainMessage(0x14, cmd).sendToTarget();
                    break;
                }
                case 13: {
                    Log.d("onSuccess", "set device info success!");
                    handler.obtainMessage(0xb, cmd).sendToTarget();
                    break;
                }
                case 14: {
                    Log.d("onSuccess", "set device password success!");
                    handler.obtainMessage(0xc, cmd).sendToTarget();
                    break;
                }
                case 15: {
                    Log.d("onSuccess", "get register flag success!");
                    break;
                }
                case 16: {
                    Log.d("onSuccess", "set register flag success!");
                    handler.obtainMessage(0xe, cmd).sendToTarget();
                    break;
                }
                case 17: {
                    Log.d("onSuccess", "get solsalix info success!");
                    handler.obtainMessage(0xd, cmd).sendToTarget();
                    break;
                }
                case 18: {
                    Log.d("onSuccess", "restart service success!");
                    handler.obtainMessage(0xf, cmd).sendToTarget();
                    break;
                }
                case 19: {
                    Log.d("onSuccess", "bind solsalix success!");
                    handler.obtainMessage(0x12, cmd).sendToTarget();
                    break;
                }
                case 20: {
                    Log.d("onSuccess", "get bind status success!");
                    // The bound state is signalled by lastStatus 0xb, which posts 0x13.
                    if (device.lastStatus == 0xb) {
                        handler.obtainMessage(0x13, cmd).sendToTarget();
                        return;
                    }
                    // Poll the bind status again until it is bound or the retries run out
                    if (bindRetryCount < 0x1e) {
                        // 0xbb8 is 3000 ms, so 30 retries span up to 90 s of delays. Unlike the
                        // Wi-Fi poll, this one does not check serviceReady. After the 30th retry,
                        // any status other than 0xb posts 0x0.
                        bindRetryCount++;
                        handler.postDelayed(new DelayedReadTask(this, 1), 0xbb8);
                        return;
                    }
                    handler.obtainMessage(0x0, cmd).sendToTarget();
                    return;
                }
                case 21: {
                    Log.d("onSuccess", "get mobile network info success!");
                    handler.obtainMessage(0x15, cmd).sendToTarget();
                    break;
                }
                case 22: {
                    Log.d("onSuccess", "set mobile network info success!");
                    handler.obtainMessage(0x16, cmd).sendToTarget();
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("onSuccess", "Exception = " + e.getMessage());
        }
    }

    /**
     * Builds the payload as I, M, S, E and K key=value pairs joined by semicolons. Outside mesh
     * mode, + and * in the id and key are escaped as %20 and %2A, so id my+net* becomes
     * my%20net%2A. The other fields are sent as given. A null id or key throws and is only
     * printed.
     */
    public final void setWiFiSetting(String id, String model, String security, String encrypt, String key, boolean isMesh) {
        BleDevice dev = device;
        if (dev != null) {
            try {
                if (dev.getConnected()) {
                    String payload;
                    if (isMesh) {
                        payload = "I=" + id + ";M=" + model + ";S=" + security + ";E=" + encrypt + ";K=" + key;
                    } else {
                        payload = "I=" + id.replace("+", "%20").replace("*", "%2A") + ";M=" + model + ";S=" + security
                                + ";E=" + encrypt + ";K=" + key.replace("+", "%20").replace("*", "%2A");
                    }
                    // The state is set before either write, so a success reaches onCommandSuccess
                    // as SetWiFiSetting.
                    dev.setState(DeviceCommand.SetWiFiSetting);
                    // A device that is still locked and exposes A400 receives the payload through
                    // sendEncrypted. Otherwise the payload is written directly to A101.
                    if (!dev.getUnlocked() && dev.findCharacteristic("A400") != null) {
                        // 41217 == 0xA101
                        dev.sendEncrypted(41217, payload);
                    } else {
                        dev.writeCommand("A101", payload);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
