/*
 * Receives replies for a forced restart. Code 0 is handled as a timeout: the listener's
 * BindDeviceController handler is sent message 2 when restartType is 1, and message 9 otherwise.
 * Code 3 compares the reply's 0 parameter with expected; a match reports completion, and a
 * mismatch resends command 3. Code 66 reports completion directly.
 */
package app.discovery;

import app.dispatch.DispatchHandler;
import app.liveview2.BindDeviceController;
import app.liveview2.RestartServerListener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class ForceRestartHandler extends Handler {
    public final DcpController controller;
    /**
     * Set by DcpController.forceRestart to the value the device's reply must carry in parameter 0.
     */
    public int expected;
    public RestartServerListener restartListener;

    public ForceRestartHandler(DcpController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                RestartServerListener listener = this.restartListener;
                BindDeviceController forceListener = listener.controller;
                Log.d("BindDeviceController", "myOnForceRestartListener onForceRestartTimeout");
                int restartMode = listener.restartType;
                Handler handler = (DispatchHandler) forceListener.getHandler();
                if (restartMode == 1) {
                    handler.sendMessage(handler.obtainMessage(2, null));
                } else {
                    handler.sendMessage(handler.obtainMessage(9, null));
                }
                return;
            case 3:
                DcpMessage reply = (DcpMessage) msg.obj;
                // A reply with a missing or non-numeric 0 parameter makes parseInt throw here.
                if (Integer.parseInt(reply.getParam("0")) == this.expected) {
                    this.restartListener.onForceRestartFinish();
                    return;
                } else {
                    // Resending the same request keeps the exchange going until the values match
                    // or the timeout code arrives.
                    this.controller.state.sendToDevice(this.controller.device, String.valueOf(3), "0=" + this.expected);
                    return;
                }
            case 66:
                this.restartListener.onForceRestartFinish();
                return;
            default:
                return;
        }
    }
}
