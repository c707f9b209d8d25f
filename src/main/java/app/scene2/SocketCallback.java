package app.scene2;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.WebSocket;

import java.util.HashMap;

import app.device2.ClientConfig;
import app.device2.DeviceClient;
import app.device2.DeviceRef;
import app.json.JsonParser;

/**
 * Reads a session's websocket (kind 6). Each text that parses to a map with a command goes to the
 * session's clients as event 4; keep_alive stops here, and a successful sign_in first makes the
 * client ready (and no longer connecting). When the socket closes, the clients hear event 3, unless disconnect closed it.
 */
public final class SocketCallback implements WebSocket.StringCallback, CompletedCallback {
	public final ClientConfig session;
	public final int kind;

	public SocketCallback(ClientConfig session, int kind) {
		this.session = session;
		this.kind = kind;
	}

	@Override
	public void onStringAvailable(String text) {
		HashMap message = JsonParser.parseMap(text);
		if (message == null) {
			return;
		}
		String command = (String) message.get("command");
		if (command == null || command.equals("keep_alive")) {
			return;
		}
		for (DeviceRef ref : session.listeners.values()) {
			DeviceClient client = ref.device;
			if (command.equals("sign_in") && Integer.valueOf(0).equals(message.get("code"))) {
				String clientId = (String) message.get("client_id");
				if (clientId != null && !clientId.isEmpty()) {
					client.clientId = clientId;
				}
				Object localCid = message.get("local_cid");
				client.localCid = localCid instanceof Integer ? (Integer) localCid : -1;
				client.ready = true;
				client.connecting = false;
			}
			client.dispatchEvent(4, message);
		}
	}

	@Override
	public void onCompleted(Exception ex) {
		boolean closing;
		synchronized (session) {
			closing = session.closing;
			session.webSocket = null;
			session.closing = false;
		}
		for (DeviceRef ref : session.listeners.values()) {
			DeviceClient client = ref.device;
			client.connected = false;
			client.connecting = false;
			client.ready = false;
			if (!closing) {
				client.dispatchEvent(3, "onDisconnect");
			}
		}
	}
}
