/*
 * Runs one discovery sweep on its own thread. It clears the device lists and marks the shared
 * DiscoveryManager as having a start pending. Every intervalMs it re-queues the broadcast request
 * and posts DCP_EVENT_DISCOVERY to the notifier Handler, until timeoutMs has elapsed or stopped is
 * set. On a normal end it releases the pending start, closing the manager's sender and socket when
 * no request is running, and posts DCP_EVENT_DISCOVERY_SUCCESS.
 */
package app.discovery;

import network.ActivityHandle;

import android.os.Handler;

import java.net.DatagramSocket;

public final class DiscoveryThread extends Thread {
    public final DcpController controller;
    public final int intervalMs;
    public final Handler notifier;
    /**
     * Declared volatile so a stop set from another thread is seen at the next loop check.
     */
    public volatile boolean stopped = false;
    public int timeoutMs;
    public boolean rediscover = false;

    public DiscoveryThread(DcpController controller, Handler notifier, int timeoutMs) {
        this.controller = controller;
        this.timeoutMs = 90000;
        this.intervalMs = 1500;
        this.notifier = notifier;
        // Timeouts of 1500 ms or less are ignored, keeping the 90000 ms default.
        if (timeoutMs > 1500) {
            this.timeoutMs = timeoutMs;
        }
    }

    @Override
    public void run() {
        this.controller.state.deviceTable.entries.clear();
        this.controller.devices.clear();
        DiscoveryManager manager = this.controller.state;
        manager.secureMode = this.rediscover;
        // If a request is already running, the sweep only sets startPending and shares it. A fresh
        // start also clears sources and knownDevices.
        if (manager.started) {
            manager.startPending = true;
        } else if (!manager.startPending) {
            manager.startPending = true;
            manager.startDiscovery();
            manager.sources.clear();
            manager.knownDevices.clear();
        }
        int tries = 0;
        // The round count is timeoutMs / intervalMs with integer division: 90000 / 1500 gives 60
        // broadcasts, and 5000 gives 3.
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
            // When a request is running, its sender and socket stay open and only the pending flag
            // is dropped.
            if (stoppingManager.started) {
                stoppingManager.startPending = false;
            } else if (stoppingManager.startPending) {
                stoppingManager.startPending = false;
                stoppingManager.lastMessage = "";
                BroadcastSender receiver = stoppingManager.sender;
                if (receiver != null) {
                    receiver.running = false;
                }
                ActivityHandle socketHolder = stoppingManager.receiver;
                if (socketHolder != null) {
                    DatagramSocket socket = socketHolder.socket;
                    if (socket != null) {
                        socket.close();
                    }
                    socketHolder.running = false;
                }
            }
            this.controller.state.pendingDevices.clear();
            this.controller.state.sentMessages.clear();
            this.notifier.sendMessage(this.notifier.obtainMessage(0, DcpEvent.DCP_EVENT_DISCOVERY_SUCCESS));
        }
    }
}
