/*
 * Handles replies in one of two modes chosen at construction. Mode 0 handles a connect reply (code
 * 2): it sets the device's locked flag from G, picks a session key from Y or the password, and
 * passes U and Y to DcpController.updateDevice. Any other mode handles code 4. It splits the L
 * parameter into "&"-separated entries of comma-separated fields and finds the first entry
 * containing the text from Base642.encodeString(null). The field positions it reads depend on the
 * device version.
 */
package app.discovery;

import app.net.protocol.Base642;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public final class ReplyHandler extends Handler {
    public final DcpController controller;
    /**
     * Selects the branch in handleMessage: 0 handles connect replies, and any other value handles
     * the list reply.
     */
    public final int passwordMask;

    public ReplyHandler(DcpController controller, int mode) {
        this.passwordMask = mode;
        this.controller = controller;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (this.passwordMask) {
            case 0:
                switch (message.what) {
                    case 0:
                        throw null;
                    case 1:
                    default:
                        return;
                    case 2:
                        DcpMessage reply = (DcpMessage) message.obj;
                        String sessionKey = reply.getParam("Y");
                        String passFlag = reply.getParam("P");
                        String devId = reply.getParam("U");
                        String lockFlag = reply.getParam("G");
                        String result = reply.getParam("R");
                        // An R of 0 stops processing before any device field is touched; a
                        // non-numeric R makes parseInt throw.
                        if (result != null && Integer.parseInt(result) == 0) {
                            throw null;
                        }
                        int locked = 0;
                        // A missing or non-numeric G is logged and treated as unlocked, because
                        // locked stays 0.
                        try {
                            locked = Integer.parseInt(lockFlag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (lockFlag != null && locked == 1) {
                            this.controller.device.locked = true;
                        } else {
                            this.controller.device.locked = false;
                        }
                        // With P present, an empty Y falls back to the password. Without P, Y is
                        // stored as it is, even when it is null.
                        if (passFlag != null) {
                            if (!TextUtils.isEmpty(sessionKey)) {
                                this.controller.device.sessionKey = sessionKey;
                            } else {
                                this.controller.device.sessionKey = this.controller.device.password;
                            }
                        } else {
                            this.controller.device.sessionKey = sessionKey;
                        }
                        // updateDevice then applies its own key rules. On a device whose version
                        // is not "2.0", an empty Y replaces the key with the password, overriding
                        // the null stored just above when P was absent.
                        DcpController.updateDevice(this.controller, devId, sessionKey);
                        throw null;
                }
            default:
                switch (message.what) {
                    case 0:
                        throw null;
                    case 4:
                        DcpMessage reply2 = (DcpMessage) message.obj;
                        String name = new String(Base642.encodeString(null));
                        String values = reply2.getParam("L");
                        // Entries are split on "&" and fields on ",", matching the "L=" form that
                        // DcpMessage.decodeBase64 builds from comma lists.
                        String[] sourceTerms = values.split("&");
                        int length = sourceTerms.length;
                        for (int i2 = 0; i2 < length; i2++) {
                            String[] fields = sourceTerms[i2].split(",");
                            if (sourceTerms[i2].contains(name)) {
                                // Field positions depend on the protocol version
                                if ("2.0".equals(this.controller.device.version)) {
                                    // "2.0" devices read fields 1 to 3 in order, and others read
                                    // fields 6, 5 and 4, so a matching entry needs at least 4 or 7
                                    // fields.
                                    String first = fields[1];
                                    String second = fields[2];
                                    String third = fields[3];
                                } else {
                                    String first = fields[6];
                                    String second = fields[5];
                                    String third = fields[4];
                                }
                                // Only the first matching entry is read.
                                break;
                            }
                        }
                        throw null;
                    default:
                        return;
                }
        }
    }
}
