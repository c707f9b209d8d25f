package app.relay;

import app.device.Device;
import app.device.PortRegistry;
import app.http.ConnectionHelper;
import app.net.protocol.SessionInfo;
import app.net.session.ConnectionWorker;
import app.net.session.TypeTable;
import app.ports.PortAllocator;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

/**
 * The relay side of a gen 1 tunnel: per session, the relay connection (typeTable) and the local
 * ports piped through it (portRegistry). queue holds the relay sockets openRelay reached that no
 * session holds yet. The ConnectionHelper of a relay mode carries its two relay ports: readTimeout
 * the control port, connectTimeout the data port (2047/2048, 443/80, 80/80).
 */
public final class RelayController {
    public Object typeTable;
    public Object portRegistry;
    public List queue;

    /** Reaches the relay's control port; 0 when it answers, -1 otherwise. */
    public int openRelay(String host, ConnectionHelper ports) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, ports.readTimeout), 10000);
            queue.add(socket);
            return 0;
        } catch (IOException e) {
            closeQuietly(socket);
            return -1;
        }
    }

    /**
     * Connects a session to the relay's data port and registers its relay connection and its port
     * allocator; 0 on success, -1 when the relay does not answer. A device with caps bit 512 is
     * reached under the session's path.
     */
    public int connect(SessionInfo session, int caps, Device device) {
        int port = session.state.connectTimeout;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(session.host, port), 10000);
        } catch (IOException e) {
            closeQuietly(socket);
            return -1;
        }
        session.port = port;
        String name = session.username;
        ((List) ((TypeTable) typeTable).types).add(new ConnectionWorker(name, 1, port, socket));
        ((PortRegistry) portRegistry).ports.add(new PortAllocator(name, session.host, port));
        return 0;
    }

    /** Drops a session's relay connection and its local ports. */
    public void releaseSession(String sessionId) {
        ConnectionWorker worker = ((TypeTable) typeTable).lookup(sessionId);
        if (worker != null) {
            worker.close();
            ((List) ((TypeTable) typeTable).types).remove(worker);
        }
        PortAllocator allocator = ((PortRegistry) portRegistry).lookup(sessionId);
        if (allocator != null) {
            allocator.close();
            ((PortRegistry) portRegistry).ports.remove(allocator);
        }
    }

    public void removeUser(String sessionId) {
        releaseSession(sessionId);
    }

    /** Closes the relay sockets that no session took. */
    public void resetRelay() {
        synchronized (queue) {
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                closeQuietly((Socket) iterator.next());
                iterator.remove();
            }
        }
    }

    public void save() {
        resetRelay();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
