/*
 * Handles replies to a connect exchange with the controller's current device. A message with code
 * 2 carries a DcpMessage. When the message has a P parameter, P is first checked against the
 * Base642 encoding of the stored device password. The message's U and Y parameters are then passed
 * to DcpController.updateDevice. A message with code 3 copies the port and address parameters of a
 * reply whose R is "1" into the device. If the device is not locked, it then sends command 2
 * through the shared DiscoveryManager. Code 1 and any unlisted code return without effect.
 */
package app.discovery;

import app.net.protocol.Base642;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public final class ConnectHandler extends Handler {
    public final DcpController controller;
    /**
     * The only constructor fixes this to true, so the lock flag alone decides whether command 2 is
     * sent in the code 3 branch.
     */
    public final boolean takeControl;

    public ConnectHandler(DcpController controller) {
        this.controller = controller;
        this.takeControl = true;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                throw null;
            case 1:
            default:
                return;
            case 2:
                DcpMessage reply = (DcpMessage) message.obj;
                String devId = reply.getParam("U");
                String pass = reply.getParam("P");
                String sessionKey = reply.getParam("Y");
                // A reply without P skips the password comparison and goes straight to the device
                // update.
                if (pass != null) {
                    // The stored password is encoded with Base642 and compared as text with P, so
                    // the device must echo the password in that same encoding for the check to
                    // pass.
                    if (new String(Base642.encodeString(this.controller.device.password)).equals(pass)) {
                        if (this.controller.device.locked) {
                            throw null;
                        } else {
                            DcpController.updateDevice(this.controller, devId, sessionKey);
                            if (TextUtils.isEmpty(this.controller.device.deviceId)) {
                                throw null;
                            }
                            throw null;
                        }
                    } else {
                        throw null;
                    }
                } else {
                    DcpController.updateDevice(this.controller, devId, sessionKey);
                    if (TextUtils.isEmpty(this.controller.device.deviceId)) {
                        throw null;
                    }
                    throw null;
                }
            case 3:
                DcpMessage reply2 = (DcpMessage) message.obj;
                if (!"1".equals(reply2.getParam("R"))) {
                    throw null;
                }
                // Empty or missing port parameters fall back to the standard HTTP and HTTPS ports.
                // For example, a reply with 50 absent and 51="8443" leaves httpPort "80" and
                // httpsPort "8443".
                if (TextUtils.isEmpty(reply2.getParam("50"))) {
                    this.controller.device.httpPort = "80";
                } else {
                    this.controller.device.httpPort = reply2.getParam("50");
                }
                if (TextUtils.isEmpty(reply2.getParam("51"))) {
                    this.controller.device.httpsPort = "443";
                } else {
                    this.controller.device.httpsPort = reply2.getParam("51");
                }
                // The address is overwritten only when 23 is present, and an empty 23 still
                // replaces it, unlike the port checks above, which use isEmpty.
                if (reply2.getParam("23") != null) {
                    this.controller.device.address = reply2.getParam("23");
                }
                if (!this.controller.device.locked && this.takeControl) {
                    this.controller.state.sendToDevice(this.controller.device, String.valueOf(2), "");
                    return;
                }
                throw null;
        }
    }
}
