package app.ports;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

/**
 * The local ports of one relay session: each device port the app asks for gets a listener on
 * 127.0.0.1 whose connections are piped to the session's relay host and port.
 */
public final class PortAllocator {
    public final String sessionId;
    public final String relayHost;
    public final int relayPort;
    public final HashMap<Integer, ServerSocket> listeners = new HashMap<Integer, ServerSocket>();

    public PortAllocator(String sessionId, String relayHost, int relayPort) {
        this.sessionId = sessionId;
        this.relayHost = relayHost;
        this.relayPort = relayPort;
    }

    /**
     * Opens the local listener of a device port; with replace an existing listener is closed and
     * opened anew. serviceType is the tunnel service the port serves.
     */
    public synchronized void allocate(boolean replace, int remotePort, int serviceType) {
        ServerSocket existing = listeners.get(remotePort);
        if (existing != null) {
            if (!replace) {
                return;
            }
            closeQuietly(existing);
        }
        try {
            final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            listeners.put(remotePort, listener);
            Thread acceptThread = new Thread("relay-port-" + serviceType) {
                @Override
                public void run() {
                    while (!listener.isClosed()) {
                        try {
                            Socket client = listener.accept();
                            Socket relay;
                            try {
                                relay = new Socket(relayHost, relayPort);
                            } catch (IOException e) {
                                closeQuietly(client);
                                continue;
                            }
                            pipe(client, relay);
                            pipe(relay, client);
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            };
            acceptThread.setDaemon(true);
            acceptThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The local port that stands for a device port, or 0 when none was allocated. */
    public synchronized int getLocalPort(int remotePort) {
        ServerSocket listener = listeners.get(remotePort);
        return listener != null ? listener.getLocalPort() : 0;
    }

    public synchronized void close() {
        for (ServerSocket listener : listeners.values()) {
            closeQuietly(listener);
        }
        listeners.clear();
    }

    static void pipe(final Socket from, final Socket to) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        out.flush();
                    }
                } catch (IOException e) {
                    // the other side closed
                } finally {
                    closeQuietly(from);
                    closeQuietly(to);
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
