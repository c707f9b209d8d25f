package network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Vector;

import app.discovery.DcpMessage;
import app.discovery.DeviceEvent;
import app.discovery.DiscoveryManager;

/**
 * Receives the devices' replies to the discovery broadcasts: datagrams on the port BroadcastSender
 * sends from (7859), laid out as it writes them (payload length, target MAC, sender MAC, then the
 * Base64 DCP message). Each decoded message, with its sender's address as the parameter "ip" (the
 * device's address, which no reply names), reaches every listener as a DeviceEvent. Closing socket
 * and clearing running ends the thread.
 */
public final class ActivityHandle extends Thread {
    public Vector listeners;
    public DatagramSocket socket;
    public boolean running;
    public String deviceId;

    @Override
    public final void run() {
        this.running = true;
        try {
            DatagramSocket receiver = new DatagramSocket(null);
            this.socket = receiver;
            receiver.setReuseAddress(true);
            receiver.bind(new InetSocketAddress(7859));
            byte[] buffer = new byte[4096];
            while (this.running) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                receiver.receive(packet);
                int length = packet.getLength();
                if (length <= 14) {
                    continue;
                }
                int payloadLength = Math.min((buffer[0] & 255) << 8 | (buffer[1] & 255), length - 14);
                DcpMessage message = DcpMessage.decodeBase64(new String(buffer, 14, payloadLength).trim());
                if (message == null) {
                    continue;
                }
                message.params.put("ip", packet.getAddress().getHostAddress());
                DeviceEvent event = new DeviceEvent(message);
                for (Object listener : this.listeners) {
                    ((DiscoveryManager) listener).handleEvent(event);
                }
            }
        } catch (IOException e) {
            // the socket was closed to stop discovery
        } finally {
            this.running = false;
            if (this.socket != null) {
                this.socket.close();
            }
        }
    }
}
