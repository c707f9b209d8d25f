package app.tunnel2;

import app.device.Device;

/**
 * A thread of one tunnel attempt: the device it connects to and the attempt's index, which the
 * task compares with TunnelWorker.stopCount to notice that the attempt was cancelled.
 */
public abstract class TunnelTask extends Thread {
    public final Device device;
    public final int index;

    public TunnelTask(Device device, int index) {
        this.device = device;
        this.index = index;
    }
}
