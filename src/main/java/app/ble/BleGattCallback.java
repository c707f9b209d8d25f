/*
 * Turns Android GATT callbacks for one BleDevice into steps of that device's command flow.
 * Connection and discovery events post numbered GattCallbackTask steps to the device's handler.
 * Each successful characteristic read is routed by characteristic id and parsed, mostly as
 * key=value data, into fields of the shared BleDevice. The branch then either advances the flow
 * with postTask or ends it with reportFailure. Failed reads are retried on the same
 * characteristic, and write results go to the device's callback.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.background.DispatchRunnable;
import app.util.DeviceCommands;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

public final class BleGattCallback extends BluetoothGattCallback {
    /**
     * Shared with the tasks this class posts; every value read or written here, such as state,
     * attempts and the parsed fields, lives on this object.
     */
    public final BleDevice bleDevice;

    public BleGattCallback(BleDevice device) {
        this.bleDevice = device;
    }

    /**
     * Only CONNECTED and DISCONNECTED are handled; connecting and disconnecting states match
     * neither branch and do nothing. The status argument is not examined, and the session's own
     * gatt field is used rather than the gatt parameter.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.bleDevice.device.getAddress();
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.bleDevice.device.getAddress();
            this.bleDevice.connected = true;
            // The pending bleDevice.task is removed before step 0 is posted, so it cannot fire after the
            // link is up. Discovery results arrive later in onServicesDiscovered.
            this.bleDevice.handler.removeCallbacks(this.bleDevice.timeoutTask);
            this.bleDevice.handler.post(new GattCallbackTask(this, 0));
            // A successful discovery started here posts step 3 from onServicesDiscovered; a failed
            // one only logs.
            this.bleDevice.gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            this.bleDevice.device.getAddress();
            // The first disconnect is retried: firstRun is cleared and step 1 runs after 1000 ms,
            // while connected keeps its value. Any later disconnect marks the device disconnected,
            // calls disconnect and posts step 2 at once. Nothing in this class sets firstRun back
            // to true.
            if (bleDevice.firstRun) {
                bleDevice.firstRun = false;
                bleDevice.handler.postDelayed(new GattCallbackTask(this, 1), 1000L);
            } else {
                bleDevice.connected = false;
                this.bleDevice.gatt.disconnect();
                bleDevice.handler.post(new GattCallbackTask(this, 2));
            }
        }
    }

    /**
     * Only GATT_SUCCESS moves the flow on, by posting step 3; any other status is logged and no
     * step follows from this callback.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        this.bleDevice.device.getAddress();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            bleDevice.handler.post(new GattCallbackTask(this, 3));
        } else {
            Log.e("BLEDevice", this.bleDevice.device.getAddress() + " service discover failed - " + status);
        }
    }

    /**
     * A successful read is matched against the characteristic ids in a fixed order, and at most
     * one branch runs. A characteristic that matches none is consumed without postTask or
     * reportFailure. Most branches end in exactly one of those two calls; the A000 branch outside
     * GetLastState ends in neither.
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.bleDevice.device.getAddress();
        characteristic.getUuid().toString();
        this.bleDevice.getClass();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.bleDevice.device.getAddress();
            int length = characteristic.getValue().length;
            // A good read clears the counter, so the limit in the failure branch counts
            // consecutive failed reads only.
            this.bleDevice.attempts = 0;
            try {
                new String(characteristic.getValue(), "utf-8");
                this.bleDevice.getClass();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both "C" and "R" are required, because decoding a missing key throws. On that
            // exception this branch reports failure and returns.
            if (bleDevice.isCharacteristic(characteristic, "A000")) {
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                try {
                    bleDevice.authKey = URLDecoder.decode(data.get("C"), "utf-8");
                    this.bleDevice.pinCode = URLDecoder.decode(data.get("R"), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    this.bleDevice.reportFailure(status);
                    return;
                }

                // The two values are checked only in the GetLastState step: authKey must equal the
                // fixed value and pinCode must be "0" with case ignored, so "0" passes and "1"
                // fails. In any other step the values are only stored.
                if (this.bleDevice.state == DeviceCommand.GetLastState) {
                    if (bleDevice.authKey.equals("41473")) {
                        if (this.bleDevice.pinCode.equalsIgnoreCase("0")) {
                            this.bleDevice.postTask();
                        } else {
                            this.bleDevice.reportFailure(status);
                        }
                    } else {
                        this.bleDevice.reportFailure(status);
                    }
                }
            } else if (bleDevice.isCharacteristic(characteristic, "A001")) {
                // C and M are both required: a missing key makes decode throw, which logs the
                // parsed map and fails the step. C overwrites the same authKey the A000 branch
                // fills.
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                String moduleState;
                try {
                    bleDevice.authKey = URLDecoder.decode(data.get("C"), "utf-8");
                    moduleState = URLDecoder.decode(data.get("M"), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseChallenge", "error data = " + data.toString());
                    this.bleDevice.reportFailure(status);
                    return;
                }

                // In UnlockCheck, M decides: "0" in any case passes, anything else fails. In every
                // other step M is ignored, and a DispatchRunnable with argument 5 is posted after
                // 1000 ms in place of postTask.
                if (this.bleDevice.state == DeviceCommand.UnlockCheck) {
                    if (moduleState.equalsIgnoreCase("0")) {
                        this.bleDevice.postTask();
                    } else {
                        this.bleDevice.reportFailure(status);
                    }
                } else {
                    this.bleDevice.handler.postDelayed(new DispatchRunnable(this.bleDevice, 5), 1000L);
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A100")) {
                try {
                    String apList = new String(characteristic.getValue(), "utf-8");
                    // The parser is created for the first list and reused afterwards, so later
                    // reads go through parse on the same object.
                    if (this.bleDevice.apList == null) {
                        this.bleDevice.apList = new WifiApParser(apList);
                    } else {
                        this.bleDevice.apList.parse(apList);
                    }

                    // An invalid list does not fail the step; requestApList(false) is called
                    // instead. Only a valid list reaches the callback and postTask.
                    if (this.bleDevice.apList.valid) {
                        if (this.bleDevice.callback != null) {
                            this.bleDevice.callback.onReceiveApInfo(this.bleDevice.apList);
                        }
                        this.bleDevice.postTask();
                    } else {
                        this.bleDevice.requestApList(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("convert ApList", "Exception = " + e.getMessage());
                    this.bleDevice.reportFailure(status);
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A101")) {
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                // Every key is optional: an absent key is skipped, and decode throws only on
                // malformed percent-encoding, which logs the map and fails the step. Otherwise the
                // branch reaches postTask.
                try {
                    if (data.get("I") != null) {
                        URLDecoder.decode(data.get("I"), "utf-8");
                    }

                    if (data.get("M") != null) {
                        String s = data.get("M");
                    }

                    if (data.get("S") != null) {
                        String s = data.get("S");
                    }

                    if (data.get("E") != null) {
                        String s = data.get("E");
                    }

                    if (data.get("K") != null) {
                        URLDecoder.decode(data.get("K"), "utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseWiFiSetting", "error data = " + data.toString());
                    this.bleDevice.reportFailure(status);
                    return;
                }

                this.bleDevice.postTask();
            } else if (this.bleDevice.isCharacteristic(characteristic, "A103")) {
                String cmdResult = new String(characteristic.getValue());
                // The reply is plain text, not key=value data: every "S=" is removed and the rest
                // is parsed as an int, so "S=3" stores 3 in retryCount. "S=" alone leaves "" and
                // "S=x" leaves "x"; both throw NumberFormatException and fail the step, as does
                // text without "S=".
                if (cmdResult.contains("S=")) {
                    try {
                        this.bleDevice.retryCount = Integer.valueOf(cmdResult.replace("S=", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.bleDevice.reportFailure(status);
                        return;
                    }
                    this.bleDevice.postTask();
                } else {
                    this.bleDevice.reportFailure(status);
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A104")) {
                // Same optional-key handling as the A101 branch: only malformed encoding fails,
                // otherwise postTask.
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                try {
                    if (data.get("I") != null) {
                        URLDecoder.decode(data.get("I"), "utf-8");
                    }
                    if (data.get("N") != null) {
                        URLDecoder.decode(data.get("N"), "utf-8");
                    }
                    if (data.get("G") != null) {
                        URLDecoder.decode(data.get("G"), "utf-8");
                    }
                    if (data.get("D") != null) {
                        URLDecoder.decode(data.get("D"), "utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseIpInfo", "error data = " + data.toString());
                    this.bleDevice.reportFailure(status);
                    return;
                }

                this.bleDevice.postTask();
            } else if (this.bleDevice.isCharacteristic(characteristic, "A105")) {
                String cmdResult = new String(characteristic.getValue());
                if (cmdResult.contains("S=")) {
                    Integer result;
                    try {
                        result = Integer.valueOf(cmdResult.replace("S=", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        this.bleDevice.reportFailure(status);
                        return;
                    }
                    // S=0 clears writePending and S=1 sets it; any other number, such as S=2,
                    // leaves it unchanged but still advances with postTask.
                    if (result == 0) {
                        this.bleDevice.writePending = false;
                    } else if (result == 1) {
                        this.bleDevice.writePending = true;
                    }
                    this.bleDevice.postTask();
                } else {
                    this.bleDevice.reportFailure(status);
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A200")) {
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                try {
                    if (data.get("N") != null) {
                        URLDecoder.decode(data.get("N"), "utf-8");
                    }
                    if (data.get("P") != null) {
                        URLDecoder.decode(data.get("P"), "utf-8");
                    }
                    if (data.get("T") != null) {
                        URLDecoder.decode(data.get("T"), "utf-8");
                    }
                    if (data.get("Z") != null) {
                        URLDecoder.decode(data.get("Z"), "utf-8");
                    }
                    if (data.get("F") != null) {
                        URLDecoder.decode(data.get("F"), "utf-8");
                    }
                    if (data.get("H") != null) {
                        URLDecoder.decode(data.get("H"), "utf-8");
                    }
                    // Each of M and V is decoded into ssid or password; an absent key stores ""
                    // instead of keeping the earlier value.
                    if (data.get("M") != null) {
                        this.bleDevice.ssid = URLDecoder.decode(data.get("M"), "utf-8");
                    } else {
                        this.bleDevice.ssid = "";
                    }
                    if (data.get("V") != null) {
                        this.bleDevice.password = URLDecoder.decode(data.get("V"), "utf-8");
                    } else {
                        this.bleDevice.password = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseDeviceInfo", "error data = " + data.toString());
                    this.bleDevice.reportFailure(status);
                    return;
                }

                this.bleDevice.postTask();
            } else if (this.bleDevice.isCharacteristic(characteristic, "A202")) {
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                // I, C, M and N are optional and only need to decode. A, L and S must also parse
                // as ints, so A=-70 passes while A=abc throws NumberFormatException and fails the
                // step.
                try {
                    if (data.get("I") != null) {
                        URLDecoder.decode(data.get("I"), "utf-8");
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                    if (data.get("C") != null) {
                        URLDecoder.decode(data.get("C"), "utf-8");
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                    if (data.get("M") != null) {
                        URLDecoder.decode(data.get("M"), "utf-8");
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                    if (data.get("N") != null) {
                        URLDecoder.decode(data.get("N"), "utf-8");
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                    if (data.get("A") != null) {
                        int rssi = Integer.valueOf(URLDecoder.decode(data.get("A"), "utf-8")).intValue();
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                    if (data.get("L") != null) {
                        int rssi = Integer.valueOf(URLDecoder.decode(data.get("L"), "utf-8")).intValue();
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                    if (data.get("S") != null) {
                        int sim = Integer.valueOf(URLDecoder.decode(data.get("S"), "utf-8")).intValue();
                        this.bleDevice.queue.getClass();
                    } else {
                        this.bleDevice.queue.getClass();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseMobileNetwork", "error data = " + data.toString());
                    this.bleDevice.reportFailure(status);
                    return;
                }

                this.bleDevice.postTask();
            } else if (this.bleDevice.isCharacteristic(characteristic, "A300")) {
                String cmdResult = new String(characteristic.getValue());
                // Also plain text: every "G=" is removed and something must remain, so "G=abc"
                // leaves "abc" and passes, while "G=" leaves "" and fails. Text without "G=" fails
                // too.
                if (cmdResult.contains("G=") && cmdResult.replace("G=", "").length() > 0) {
                    this.bleDevice.postTask();
                } else {
                    this.bleDevice.reportFailure(status);
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A301")) {
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                // N, T and U are all required, because decode throws on a missing key; N goes to
                // token, T to nonce, and U only needs to decode.
                try {
                    this.bleDevice.token = URLDecoder.decode(data.get("N"), "utf-8");
                    this.bleDevice.nonce = URLDecoder.decode(data.get("T"), "utf-8");
                    String state = URLDecoder.decode(data.get("U"), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("parseSolsalixInfo", "error data = " + data.toString());
                    this.bleDevice.reportFailure(status);
                    return;
                }

                // An empty token or nonce fails the step even though decoding succeeded.
                if (this.bleDevice.token == null || this.bleDevice.nonce == null || this.bleDevice.token.length() <= 0 || this.bleDevice.nonce.length() <= 0) {
                    this.bleDevice.reportFailure(status);
                } else {
                    this.bleDevice.postTask();
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A304")) {
                HashMap<String, String> data = DeviceCommands.parseKeyValues(characteristic.getValue());
                // Starts false, so any exception, such as a missing E or S or a non-numeric value,
                // ends in reportFailure.
                boolean succeeded = false;
                try {
                    String res = URLDecoder.decode(data.get("E"), "utf-8");
                    String st = URLDecoder.decode(data.get("S"), "utf-8");
                    // An empty E or S leaves its field unchanged, and success then rests on
                    // statusCode from an earlier read. With E=0 and S=2, statusCode becomes 0 and
                    // lastStatus 2, and the step passes; with E=5 it fails.
                    if (res.length() > 0) {
                        this.bleDevice.statusCode = Integer.valueOf(res);
                    }
                    if (st.length() > 0) {
                        this.bleDevice.lastStatus = Integer.valueOf(st);
                    }

                    succeeded = this.bleDevice.statusCode == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (succeeded) {
                    this.bleDevice.postTask();
                } else {
                    this.bleDevice.reportFailure(status);
                }
            } else if (this.bleDevice.isCharacteristic(characteristic, "A201")) {
                // The parsed map is discarded, so this read always advances.
                DeviceCommands.parseKeyValues(characteristic.getValue());
                this.bleDevice.postTask();
            }
        } else {
            // The same characteristic is re-read after the first and second consecutive failures
            // (attempts 1 and 2). The third failure resets attempts to 0 and reports the status.
            this.bleDevice.attempts++;
            new StringBuilder("read fail, retry = ").append(this.bleDevice.attempts);
            this.bleDevice.getClass();
            if (this.bleDevice.attempts < 3) {
                Log.e("BLEDevice", "Retry time = " + this.bleDevice.attempts + ", " + characteristic);
                this.bleDevice.gatt.readCharacteristic(characteristic);
            } else {
                Log.e("BLEDevice", "Retry failed...");
                this.bleDevice.attempts = 0;
                this.bleDevice.reportFailure(status);
            }
        }
    }

    /**
     * On success the device callback, if set, gets the current state; this method never calls
     * postTask, so it does not advance the flow itself. A failed write ends the step through
     * reportFailure.
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.bleDevice.device.getAddress();
        Objects.toString(this.bleDevice.state);
        characteristic.getUuid().toString();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.bleDevice.getClass();
            if (this.bleDevice.callback != null) {
                this.bleDevice.callback.onCommandSuccess(this.bleDevice.state);
            }
        } else {
            this.bleDevice.getClass();
            this.bleDevice.reportFailure(status);
        }
        this.bleDevice.getClass();
    }
}
