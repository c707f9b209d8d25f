package app.tunnel2;

import app.device.Device;
import app.discovery.DiscoveryManager;
import app.net.protocol.Log2;
import app.http2.HttpHelper;

import camera.ParamCallback;
import camera.ScheduleCallback;
import camera.SettingsController;

import com.drarano.unify.model.CameraModel;

/**
 * A one-shot worker thread, by kind: 0 releases the relay keys of a stopped tunnel's sessions at
 * the tunnel server (owner the TunnelWorker, arg its Device); 14 is DiscoveryManager's reply
 * timeout for the message in arg: the broadcast of it ends once timeoutMillis pass with no reply
 * (a reply interrupts the thread). The gen 1 motion detection reads: 4 the camera's motion
 * detection parameters for a ParamCallback (null on failure), 9 its recording schedule for a
 * ScheduleCallback (null on failure); owner is the camera's SettingsController.
 */
public final class StopTunnelThread extends Thread {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public StopTunnelThread(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TunnelWorker worker = (TunnelWorker) owner;
                Device device = (Device) arg;
                for (int i = 0; i < device.sessions.length; i++) {
                    if (device.sessions[i] != null) {
                        Log2.log("release key " + i + ": " + TunnelWorker.fetchReleaseKey(worker, device, i));
                    }
                }
                return;
            }
            case 14: {
                DiscoveryManager manager = (DiscoveryManager) owner;
                try {
                    Thread.sleep(manager.timeoutMillis);
                } catch (InterruptedException e) {
                    return;
                }
                if (arg.equals(manager.lastMessage)) {
                    manager.lastMessage = "";
                    manager.lastCode = "";
                }
                return;
            }
            case 4: {
                SettingsController controller = (SettingsController) owner;
                ParamCallback callback = (ParamCallback) arg;
                try {
                    String path = controller.cameraModel == CameraModel.ALPHA ? "/motion.cgi" : "/config/motion.cgi";
                    callback.onParamsResult(HttpHelper.parseLines(controller.fetchList(path)));
                } catch (Exception e) {
                    controller.logError(e, "getMotionDetection");
                    callback.onParamsResult(null);
                }
                return;
            }
            case 9: {
                SettingsController controller = (SettingsController) owner;
                ScheduleCallback callback = (ScheduleCallback) arg;
                try {
                    callback.onSchedule(controller.parseSdRecord(controller.getStream(controller.buildUrl("/cgi/admin/recorder.cgi"))));
                } catch (Exception e) {
                    controller.logError(e, "getSDcardRecordInfo");
                    callback.onSchedule(null);
                }
                return;
            }
            default:
                throw new IllegalArgumentException("StopTunnelThread kind " + kind);
        }
    }
}
