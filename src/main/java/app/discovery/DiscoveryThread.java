package app.discovery;

import common.ActivityHandle;

import android.os.Handler;

import java.net.DatagramSocket;

public final class DiscoveryThread extends Thread {
    public final DcpController controller;
    public final int intervalMs;
    public final Handler notifier;
    public boolean stopped = false;
    public int timeoutMs;
    public boolean rediscover = false;

    public DiscoveryThread(DcpController controller, Handler notifier, int timeoutMs) {
        this.controller = controller;
        this.timeoutMs = 90000;
        this.intervalMs = 1500;
        this.notifier = notifier;
        if (timeoutMs > 1500) {
            this.timeoutMs = timeoutMs;
        }
    }

    @Override
    public void run() {
        this.controller.state.channelCallback.callbacks.clear();
        this.controller.devices.clear();
        DiscoveryManager manager = this.controller.state;
        manager.rediscover = this.rediscover;
        if (manager.requesting) {
            manager.discovering = true;
        } else if (!manager.discovering) {
            manager.discovering = true;
            manager.openSockets();
            manager.receivedMessages.clear();
            manager.handledMessages.clear();
        }
        int tries = 0;
        while (tries < this.timeoutMs / this.intervalMs && !this.stopped) {
            // Broadcast a discovery request to every device
            this.controller.state.rememberMessage("27,1;M=FF:FF:FF:FF:FF:FF;D=ALL");
            try {
                Thread.sleep(this.intervalMs);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            if (!this.stopped) {
                this.notifier.sendMessage(this.notifier.obtainMessage(0, DcpEvent.DCP_EVENT_DISCOVERY));
            }
            tries++;
        }
        if (!this.stopped) {
            DiscoveryManager stoppingManager = this.controller.state;
            if (stoppingManager.requesting) {
                stoppingManager.discovering = false;
            } else if (stoppingManager.discovering) {
                stoppingManager.discovering = false;
                stoppingManager.currentMessage = "";
                DcpReceiver receiver = stoppingManager.receiver;
                if (receiver != null) {
                    receiver.running = false;
                }
                ActivityHandle socketHolder = stoppingManager.socketHolder;
                if (socketHolder != null) {
                    DatagramSocket socket = (DatagramSocket) socketHolder.handle;
                    if (socket != null) {
                        socket.close();
                    }
                    socketHolder.active = false;
                }
            }
            this.controller.state.pendingDevices.clear();
            this.controller.state.sentMessages.clear();
            this.notifier.sendMessage(this.notifier.obtainMessage(0, DcpEvent.DCP_EVENT_DISCOVERY_SUCCESS));
        }
    }
}
