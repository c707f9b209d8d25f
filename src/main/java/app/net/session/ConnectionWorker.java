package app.net.session;

import java.io.IOException;
import java.net.Socket;

/**
 * The relay connection of one tunnel session, kept in the relay controller's TypeTable under the
 * session's name (config.sessionName). Type 1 is a relay tunnel that is up; port is the relay port it
 * reached.
 */
public final class ConnectionWorker {
    public final Config config = new Config();
    public int type;
    public int port;
    public Socket socket;

    public static final class Config {
        /** The session name the worker is looked up by. */
        public String sessionName;
    }

    public ConnectionWorker(String sessionName, int type, int port, Socket socket) {
        this.config.sessionName = sessionName;
        this.type = type;
        this.port = port;
        this.socket = socket;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
