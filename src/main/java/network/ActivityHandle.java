package network;

import app.discovery.DcpMessage;
import app.discovery.DeviceEvent;
import app.discovery.DiscoveryManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Receives the DCP replies to BroadcastSender's requests on the port they are sent from (7859):
 * each datagram is the 14-byte header (payload length, target MAC, sender MAC) and the Base64
 * message, which goes to every listener (the DiscoveryManager) as a DeviceEvent. Stopped by
 * clearing running and closing socket.
 */
public class ActivityHandle extends Thread {
    public static final int PORT = 7859;

    public Vector listeners;
    public DatagramSocket socket;
    public volatile boolean running;
    public String deviceId;

    @Override
    public void run() {
        running = true;
        byte[] buffer = new byte[4096];
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(PORT));
            while (running) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                int length = packet.getLength();
                if (length <= 14) {
                    continue;
                }
                int payloadLength = Math.min(((buffer[0] & 255) << 8) | (buffer[1] & 255), length - 14);
                DcpMessage message = DcpMessage.decodeBase64(new String(buffer, 14, payloadLength).trim());
                if (message == null) {
                    continue;
                }
                DeviceEvent event = new DeviceEvent(message);
                for (Object listener : new ArrayList<Object>(listeners)) {
                    ((DiscoveryManager) listener).handleEvent(event);
                }
            }
        } catch (IOException e) {
            // closing the socket ends receive() with an exception; only an unexpected one is shown
            if (running) {
                e.printStackTrace();
            }
        } finally {
            running = false;
            if (socket != null) {
                socket.close();
            }
        }
    }
}
