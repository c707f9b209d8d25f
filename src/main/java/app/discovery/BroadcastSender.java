/*
 * Broadcasts the manager's pending discovery message over UDP from a polling thread. Every 200 ms
 * it reads DiscoveryManager.lastMessage, expected as "<length>,<body>", and drops bare or "CLS"
 * commands and a fixed set of control commands. Other commands get a growing ";test=1…" suffix and
 * are parsed into a DcpMessage. They are framed behind a 14-byte header and sent once from each
 * collected local address. The message is then cleared, unless the manager has replaced it during
 * the pass.
 */
package app.discovery;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.StringTokenizer;
import java.util.Vector;

import resolver.ViewModelResolver;
import app.util.ActionKindArrays;

public final class BroadcastSender extends Thread {
    public String deviceId;
    /**
     * Local IPv4 addresses filled by DiscoveryManager.startDiscovery; one datagram is sent from
     * each per message.
     */
    public Vector localAddresses;
    public DiscoveryManager manager;
    public boolean running;
    /**
     * Counts 1 to 60 and sets how many "1" characters are appended to the test suffix.
     */
    public int cycle;

    @Override
    public final void run() {
        this.running = true;
        this.cycle = 1;
        while (this.running) {
            if (this.manager != null) {
                // The reference is kept so the identity check at the end clears only the message
                // this pass handled.
                String message = this.manager.lastMessage;
                if (!this.manager.lastMessage.equals("")) {
                    StringTokenizer tokenizer = new StringTokenizer(this.manager.lastMessage, ",");
                    if (this.manager.lastMessage.equals("CLS")) {
                        this.manager.lastMessage = "";
                        continue;
                    }
                    // A message without a comma-separated length prefix and body cannot be handled
                    // and is discarded.
                    if (tokenizer.countTokens() < 2) {
                        this.manager.lastMessage = "";
                        continue;
                    }
                    // Skips the length prefix that rememberMessage puts before the body.
                    tokenizer.nextToken();
                    String command = tokenizer.nextToken();
                    if (command.equals("CLS")) {
                        this.manager.lastMessage = "";
                    } else if (!command.equals("START DLDP") && !command.equals("STOP DLDP") && !command.equals("CHECK INT") && !command.equals("START LINK") && !command.equals("START HTTP") && !command.equals("CHECK DLDP") && !command.equals("START UTF8") && !command.equals("STOP UTF8")) {
                        // With cycle 3, "5;M=x" becomes "5;M=x;test=111", and cycle then moves to
                        // 4.
                        int i = 0;
                        while (i < this.cycle) {
                            if (i == 0) {
                                command = ActionKindArrays.join(command, ";test=");
                            }
                            command = ActionKindArrays.join(command, "1");
                            i++;
                        }
                        // After 60 the suffix length wraps back to a single "1".
                        if (this.cycle == 60) {
                            this.cycle = 1;
                        } else {
                            this.cycle = this.cycle + 1;
                        }
                        if (command != null) {
                            try {
                                DcpMessage parse = DcpMessage.parse(command);
                                if (parse != null) {
                                    byte[] payload = parse.encode().getBytes();
                                    int length = payload.length;
                                    // The frame is 14 header bytes followed by the encoded
                                    // payload.
                                    int packetLength = length + 14;
                                    // Header: payload length, target MAC, sender MAC
                                    byte[] packet = new byte[packetLength];
                                    // Big-endian 16-bit length: a 300-byte payload gives bytes 1
                                    // and 44.
                                    packet[0] = (byte) (length / 256 & 255);
                                    packet[1] = (byte) (length & 255);
                                    byte[] target = ViewModelResolver.parseMac(parse.getParam("M"));
                                    byte[] sender = ViewModelResolver.parseMac(this.deviceId);
                                    System.arraycopy(target, 0, packet, 2, 6);
                                    System.arraycopy(sender, 0, packet, 8, 6);
                                    System.arraycopy(payload, 0, packet, 14, payload.length);
                                    // The dcp.address system property overrides the
                                    // limited-broadcast destination.
                                    String broadcastAddress = System.getProperty("dcp.address", "255.255.255.255");
                                    int i2 = 0;
                                    while (true) {
                                        Vector addresses = this.localAddresses;
                                        if (i2 >= addresses.size()) {
                                            break;
                                        }
                                        DatagramSocket socket = null;
                                        try {
                                            // The socket is created unbound so address reuse can
                                            // be set before binding to port 7859.
                                            socket = new DatagramSocket(null);
                                            socket.setReuseAddress(true);   // the reply receiver (ActivityHandle) holds 7859 too
                                            socket.bind(new InetSocketAddress((InetAddress) addresses.elementAt(i2), 7859));
                                            InetAddress byName = InetAddress.getByName(broadcastAddress);
                                            // The same frame goes to port 5978 from every local
                                            // address. A failure on one address is logged and the
                                            // loop moves on to the next.
                                            socket.send(new DatagramPacket(packet, packetLength, byName, 5978));
                                            socket.close();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        } finally {
                                            if (socket != null) {
                                                socket.close();
                                            }
                                        }
                                        i2++;
                                    }
                                }
                            } catch (NullPointerException e4) {
                                // A null anywhere in parsing, encoding or framing is logged, and
                                // the message is skipped for this pass.
                                e4.printStackTrace();
                                e4.getMessage();
                            }
                        }
                    }
                }
                // If rememberMessage stored a new message during this pass, the references differ
                // and the new one is kept for the next pass.
                if (this.manager.lastMessage == message) {
                    this.manager.lastMessage = "";
                }
            }
            try {
                // An interrupt during the pause is only logged; the loop ends only when running is
                // cleared.
                Thread.sleep(200L);
            } catch (InterruptedException e5) {
                e5.printStackTrace();
            }
        }
    }
}
