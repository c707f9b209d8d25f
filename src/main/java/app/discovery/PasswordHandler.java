/*
 * Handles replies to a set-password exchange. The caller sets password and listener before the
 * request. Code 2 checks the reply's P against the Base642 encoding of that new password; code 7
 * checks for R="1" and retries once on failure. On success the new password is stored on the
 * device, noPassword is set when it is empty, and sendSettings(true, false, ...) follows with a
 * RestartWifiListener. On failure or timeout (code 0), the owner's passwordCallback is called if
 * it is set.
 */
package app.discovery;

import app.liveview2.DeviceSetupController;
import app.liveview2.NetworkCallbacks;
import app.liveview2.NetworkInfoListener;
import app.liveview2.RestartWifiListener;
import app.net.protocol.Base642;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class PasswordHandler extends Handler {
    public final DcpController controller;
    /**
     * 0 before the first command 7 reply and 1 after the single retry; it is reset to 0 on success
     * or final failure.
     */
    public int attempt = 0;
    /**
     * Must be set before replies arrive, because every reply and timeout path dereferences it and
     * its owner.
     */
    public NetworkInfoListener listener;
    /**
     * The password being set; it is compared with the reply or copied into the device on success.
     */
    public String password;

    public PasswordHandler(DcpController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                NetworkInfoListener networkListener = this.listener;
                Log.d("setDevicePassword", "onSetPasswordTimeout");
                NetworkCallbacks callback = networkListener.owner.passwordCallback;
                if (callback != null) {
                    callback.onRetry();
                    return;
                }
                return;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return;
            case 2:
                DcpMessage reply = (DcpMessage) message.obj;
                String pass = reply.getParam("P");
                // A missing P counts as failure, the same as a mismatch.
                if (pass == null || !new String(Base642.encodeString(this.password)).equals(pass)) {
                    NetworkInfoListener networkListener2 = this.listener;
                    Log.d("setDevicePassword", "onSetPasswordFail");
                    NetworkCallbacks callback2 = networkListener2.owner.passwordCallback;
                    if (callback2 != null) {
                        callback2.onNetworkTimeout();
                        return;
                    }
                    return;
                }
                this.controller.device.password = this.password;
                // An empty password marks the device as having none.
                if ("".equals(this.controller.device.password)) {
                    this.controller.device.noPassword = true;
                } else {
                    this.controller.device.noPassword = false;
                }
                NetworkInfoListener networkListener3 = this.listener;
                Log.d("setDevicePassword", "onSetPasswordSuccess");
                DeviceSetupController owner = networkListener3.owner;
                // Success chains straight into a settings request, which replaces the manager's
                // handler, so later replies go to settingsHandler.
                owner.getDcpController().sendSettings(true, false, new RestartWifiListener(owner));
                return;
            case 7:
                DcpMessage response = (DcpMessage) message.obj;
                if ("1".equals(response.getParam("R"))) {
                    this.attempt = 0;
                    this.controller.device.password = this.password;
                    if ("".equals(this.controller.device.password)) {
                        this.controller.device.noPassword = true;
                    } else {
                        this.controller.device.noPassword = false;
                    }
                    NetworkInfoListener networkListener4 = this.listener;
                    Log.d("setDevicePassword", "onSetPasswordSuccess");
                    DeviceSetupController owner2 = networkListener4.owner;
                    owner2.getDcpController().sendSettings(true, false, new RestartWifiListener(owner2));
                    return;
                } else if (this.attempt == 0) {
                    // Retry once with the new password set on the device
                    this.attempt = 1;
                    // sendToDevice is called while the device holds the new password, and the
                    // previous value is put back afterwards, so the stored password changes only
                    // after a confirmed reply.
                    String previousPassword = this.controller.device.password;
                    this.controller.device.password = this.password;
                    this.controller.state.sendToDevice(this.controller.device, String.valueOf(7), "P=" + this.password);
                    this.controller.device.password = previousPassword;
                    return;
                } else {
                    // On the second failure the counter resets so the next attempt starts fresh.
                    this.attempt = 0;
                    NetworkInfoListener networkListener5 = this.listener;
                    Log.d("setDevicePassword", "onSetPasswordFail");
                    NetworkCallbacks callback3 = networkListener5.owner.passwordCallback;
                    if (callback3 != null) {
                        callback3.onNetworkTimeout();
                        return;
                    }
                    return;
                }
        }
    }
}
