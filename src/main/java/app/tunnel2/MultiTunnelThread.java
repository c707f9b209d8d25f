/*
 * Runs one relay connection attempt on its own thread and leaves the result in port and errorCode
 * for whoever waits on the shared latch. TunnelConnectTask starts two of these on one latch, index
 * 0 stored as the worker's httpThread and index 1 as its legacyThread, then reads errorCode from
 * both once the latch opens.
 */
package app.tunnel2;

import app.errors.MaxUsersException;
import app.errors.RelayConnectException;
import app.errors.RelayFullException;
import app.errors.RelayNotReadyException;
import app.errors.NetAccessException;
import app.device.Device;
import app.net.protocol.Log2;

import java.util.concurrent.CountDownLatch;

public final class MultiTunnelThread extends Thread {
    public final Device device;
    public final CountDownLatch latch;
    /**
     * Stays -1 when connectRelay throws or returns -1, and -1 is what run treats as failure.
     */
    public int port = -1;
    public final TunnelWorker tunnel;
    /**
     * 1 means success; run maps a -1 port, NetAccessException and any other Exception to 3,
     * MaxUsersException to 4, RelayFullException to 5, RelayNotReadyException to 7 and
     * RelayConnectException to 9.
     */
    public int errorCode = 1;
    public final int index;

    public MultiTunnelThread(TunnelWorker tunnel, Device device, int index, CountDownLatch latch) {
        this.tunnel = tunnel;
        this.device = device;
        this.index = index;
        this.latch = latch;
    }

    @Override
    public void run() {
        TunnelWorker t = this.tunnel;
        int i = this.index;
        try {
            Log2.log("multi tunnel index:" + i + " begin");
            this.port = TunnelWorker.connectRelay(t, this.device, i);
            if (this.port == -1) {
                Log2.log("multi tunnel index:" + i + " port -1");
                this.errorCode = 3;
            }
        } catch (NetAccessException e) {
            e.printStackTrace();
            Log2.log("NetAccessException");
            this.errorCode = 3;
        } catch (MaxUsersException e3) {
            e3.printStackTrace();
            this.errorCode = 4;
        } catch (RelayConnectException e5) {
            e5.printStackTrace();
            this.errorCode = 9;
        } catch (RelayFullException e7) {
            e7.printStackTrace();
            this.errorCode = 5;
        } catch (RelayNotReadyException e9) {
            e9.printStackTrace();
            this.errorCode = 7;
        } catch (Exception e11) {
            // Catching every remaining Exception lets run still reach countDown, so the awaiting
            // task is not left blocked on the latch.
            this.errorCode = 3;
        }
        if (this.port != -1) {
            Log2.log("multi tunnel index:" + i + " success");
        } else {
            Log2.log("multi tunnel index:" + i + " fail");
            if (this.errorCode == 1) {
                this.errorCode = 3;
            }
            // a failed tunnel stops its sibling
            if (i == 0) {
                Thread legacyThread = t.legacyThread;
                if (legacyThread != null) {
                    legacyThread.interrupt();
                }
            } else {
                Thread httpThread = t.httpThread;
                if (httpThread != null) {
                    httpThread.interrupt();
                }
            }
        }
        // Counted down last, after port and errorCode are written, so the thread returning from
        // await sees their final values.
        this.latch.countDown();
    }
}
