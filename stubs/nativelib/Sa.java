/*
 * Stand-in for the work of the maker's native connection library libsa (com.solsalix.sa.sa_2), which
 * stubs/native/sa.c hands on to. The real library reaches a camera through the cloud's STUN/relay
 * server and offers the camera's RTSP stream on a local port. Here the relay is the address the app
 * gives with sa_set_stund_info (the cloud's sas_stun, which is the device stand-in's stream server):
 * sa_start_conn checks that it answers, opens a local port whose connections it relays there, and
 * reports SA_EVENT_CONNECTION_READY_LOCAL and SA_EVENT_LOCAL_RTSP_READY with that port
 * (SA_RTSP_PORT), or SA_EVENT_CONNECTION_FAILED. No peer messages are exchanged.
 */
package nativelib;

import com.solsalix.sa.SA_RTSP_PORT;
import com.solsalix.sa.event_cb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Sa {
    private static final Map<Object, Object[]> STATE = new ConcurrentHashMap<>();  // lib: cb, userData, host, port
    private static final Map<Long, Conn> CONNS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1);

    private Sa() {}

    private static Object[] state(Object lib) {
        return STATE.computeIfAbsent(lib, k -> new Object[4]);
    }

    public static void sa_init(Object lib, String clientIp) { state(lib); }

    public static void sa_set_role(Object lib, int role) {}

    public static int sa_set_event_cb(Object lib, event_cb cb, Object userData) {
        state(lib)[0] = cb;
        state(lib)[1] = userData;
        return 0;
    }

    public static int sa_set_stund_info(Object lib, String host, int port) {
        state(lib)[2] = host;
        state(lib)[3] = port;
        return 0;
    }

    public static long sa_create(Object lib, String deviceId) {
        Conn c = new Conn(IDS.getAndIncrement(), lib);
        CONNS.put(c.id, c);
        return c.id;
    }

    public static int sa_update_info(Object lib, long id, String clientId, String token) {
        return CONNS.containsKey(id) ? 0 : -1;
    }

    public static int sa_start_conn(Object lib, long id, int timeout) {
        Conn c = CONNS.get(id);
        if (c == null) return -1;
        new Thread(c::start, "sa-" + id).start();
        return 0;
    }

    public static int sa_list_conn(Object lib, long id) { return CONNS.size(); }

    public static int sa_recv_command(Object lib, String json, long id) { return 0; }

    public static void sa_clear_cache(Object lib) {}

    public static int sa_close_conn(Object lib, long id) {
        Conn c = CONNS.remove(id);
        if (c == null) return -1;
        c.close();
        return 0;
    }

    public static void sa_shutdown(Object lib) {
        for (Conn c : CONNS.values()) if (c.lib == lib) sa_close_conn(lib, c.id);
    }

    /** One connection to a camera: the local port and the relay behind it. */
    private static final class Conn {
        final long id;
        final Object lib;
        volatile ServerSocket local;

        Conn(long id, Object lib) {
            this.id = id;
            this.lib = lib;
        }

        private void event(int event, Object data) {
            Object[] s = state(lib);
            if (s[0] != null) ((event_cb) s[0]).event_cb_function(id, event, data, s[1]);
        }

        void start() {
            Object[] s = state(lib);
            InetSocketAddress relay = new InetSocketAddress((String) s[2], s[3] == null ? 0 : (Integer) s[3]);
            try (Socket probe = new Socket()) {
                probe.connect(relay, 5000);
                local = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
            } catch (IOException | IllegalArgumentException e) {
                event(34, null);
                return;
            }
            event(21, null);
            event(41, new SA_RTSP_PORT(local.getLocalPort()));
            try {
                while (true) {
                    Socket client = local.accept();
                    Socket camera = new Socket();
                    camera.connect(relay, 5000);
                    pipe(client, camera);
                    pipe(camera, client);
                }
            } catch (IOException e) {
                // closed by sa_close_conn
            }
        }

        private static void pipe(Socket from, Socket to) {
            new Thread(() -> {
                byte[] buf = new byte[16384];
                try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                    for (int n; (n = in.read(buf)) >= 0; ) out.write(buf, 0, n);
                } catch (IOException ignored) {
                    // one side went away
                }
                try {
                    to.close();
                    from.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }, "sa-relay").start();
        }

        void close() {
            try {
                if (local != null) local.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
