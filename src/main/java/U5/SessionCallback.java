package U5;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import app.device2.ClientConfig;
import app.device2.DeviceClient;
import app.device2.DeviceRef;

/**
 * Completes a websocket connect of a session (kind 14): the socket is kept and its clients told
 * they are connected (1), or, when the connect fails, that they are disconnected (3). A connected
 * client stays connecting until its sign_in is answered (SocketCallback), so that DeviceManager's
 * queue does not drop it as stale meanwhile.
 */
public final class SessionCallback implements AsyncHttpClient.WebSocketConnectCallback {
	public final ClientConfig session;
	public final int kind;

	public SessionCallback(ClientConfig session, int kind) {
		this.session = session;
		this.kind = kind;
	}

	@Override
	public void onCompleted(Exception ex, WebSocket webSocket) {
		synchronized (session) {
			session.closing = false;
			session.webSocket = ex == null ? webSocket : null;
		}
		if (ex == null) {
			webSocket.setStringCallback(session.socketCallback);
			webSocket.setClosedCallback(session.socketCallback);
		}
		for (DeviceRef ref : session.listeners.values()) {
			DeviceClient client = ref.device;
			client.connecting = ex == null;
			client.connected = ex == null;
			if (ex == null) {
				client.dispatchEvent(1, "onConnect");
			} else {
				client.dispatchEvent(3, "onDisconnect");
			}
		}
	}
}
