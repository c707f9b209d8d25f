/*
 * Manages one websocket session to a device and turns method calls into command maps. Each command
 * is stamped with a sequence id, a timestamp and client or token fields, serialized through
 * AudioSource.serialize and posted as a TaskRunnable on the session's handler. Connection progress
 * and other events reach the caller's handler as a DeviceMessage under message code 2600. Callers
 * construct it, call connect, then signIn before sending; send returns -1 while connected is
 * false, and nothing in this class sets it true. release detaches the client and drops its queued
 * callbacks.
 */
package app.device2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.WebSocket;

import app.action.ActionType;
import app.background.TaskRunnable;
import B5.HeartbeatTask;
import B7.AudioSource;
import app.adapter.TaggedDelegate;
import O1.CertTrustManager;
import U5.SessionCallback;
import app.scene2.SocketCallback;

/**
 * Multi-device client manager
 */
public final class DeviceClient {

	/**
	 * Shared by all clients; it starts at 1000, so the first id issued is 1001.
	 */
	public static Integer sequenceId = 0x3E8;

	/**
	 * Together with ready and an open webSocket, this gates isReady; send and sendWithDeviceToken
	 * drop commands while it is false.
	 */
	public boolean connected = false;
	/**
	 * Set by connect and cleared by disconnect; ConnectTask reads it under this object's lock
	 * before calling connect again.
	 */
	public boolean connecting = false;

	public String defaultPassword = "123456";
	public String clientId = "";
	/**
	 * -1 means none; otherwise single-device sends add it as local_cid.
	 */
	public int localCid = -1;
	public Handler handler;
	public boolean reconnect = true;
	public Timer timer;

	public String streamId = "0";

	public boolean ready = false;

	public String pin = "";

	public String deviceName;
	public String deviceToken;

	/**
	 * Per-device tokens keyed by device id, read by getToken only when multiDevice is true.
	 */
	public final HashMap deviceTokens = new HashMap<>();
	public boolean multiDevice;

	/**
	 * Wraps back to 1001: after 100000 the increment gives 100001, which is over the limit and
	 * reset, so the id after 100000 is 1001.
	 */
	public static int nextSequenceId() {
		sequenceId++;
		if (sequenceId > 100000) {
			sequenceId = 1001;
		}
		return sequenceId;
	}

	public static int currentTimestamp() {
		return (int) (new Date().getTime() / 1000);
	}

	/**
	 * Fills the time window and passes uid and idx with their key names to ActionType.putPair;
	 * putEventRange and putPlaybackRange do the same.
	 */
	public static void putRecordRange(HashMap params, long start, long end, int uid, int idx) {
		params.put("start_time", start);
		params.put("end_time", end);
		ActionType.putPair(params, "uid", uid, idx, "idx");
	}

	public static void putEventRange(HashMap params, long start, long end, int uid, int idx) {
		params.put("start_time", start);
		params.put("end_time", end);
		ActionType.putPair(params, "uid", uid, idx, "idx");
	}

	public static void putPlaybackRange(HashMap params, long start, long end, int uid, int idx) {
		params.put("start_time", start);
		params.put("end_time", end);
		ActionType.putPair(params, "uid", uid, idx, "idx");
	}

	/**
	 * Every element must be a SettingEntry or the loop throws ClassCastException; each map carries
	 * all four keys, even an idx of -1 or a null name.
	 */
	public static void putSettingList(HashMap command, ArrayList settings) {
		ArrayList arrayList = new ArrayList();
		for (SettingEntry setting : (ArrayList<SettingEntry>) settings) {
			HashMap setMap = new HashMap();
			setMap.put("uid", setting.uid);
			setMap.put("idx", setting.idx);
			setMap.put("type", setting.type);
			setMap.put("name", setting.name);
			arrayList.add(setMap);
		}
		command.put("setting", arrayList);
	}

	public static void putStatus(HashMap status, int uid, int idx, int type) {
		HashMap statMap = new HashMap();
		ActionType.putIntPair(uid, statMap, "uid", idx, "idx");
		statMap.put("type", type);
		status.put("status", statMap);
	}

	/**
	 * Unlike putSettingList, this leaves out idx when negative (the -1 default) and name or
	 * metadata when null; metadata defaults to an empty map, so it is sent unless set to null.
	 */
	public static void putSettingListWithMeta(HashMap command, List settings) {
		ArrayList arrayList = new ArrayList();
		for (SettingEntry setting : (List<SettingEntry>) settings) {
			HashMap setMap = new HashMap();
			setMap.put("uid", setting.uid);
			if (setting.idx >= 0) setMap.put("idx", setting.idx);
			setMap.put("type", setting.type);
			if (setting.name != null) setMap.put("name", setting.name);
			if (setting.metadata != null) setMap.put("metadata", setting.metadata);
			arrayList.add(setMap);
		}
		command.put("setting", arrayList);
	}

	/**
	 * For viewType 6 the timestamp opens a 300-second window, e.g. 1000 gives start 1000 and end
	 * 1299; other types send the single timestamp. A uid or idx below 1 is sent as 0, so -5
	 * becomes 0.
	 */
	public static void putViewing(HashMap command, int viewType, long timestamp, int uid, int idx) {
		HashMap viewingMap = new HashMap();
		viewingMap.put("type", viewType);
		if (viewType == 6) {
			viewingMap.put("start_time", timestamp);
			viewingMap.put("end_time", timestamp + 299);
		} else {
			viewingMap.put("timestamp", timestamp);
		}
		viewingMap.put("uid", uid < 1 ? 0 : uid);
		command.put("viewing", viewingMap);
		command.put("uid", uid < 1 ? 0 : uid);
		command.put("idx", idx < 1 ? 0 : idx);
	}

	/**
	 * Registered in session.listeners under its hashCode in the constructor and removed by the
	 * same key in release.
	 */
	public final DeviceRef listener = new DeviceRef(this);
	public final TaggedDelegate sender = new TaggedDelegate(this, 17);
	public final ClientConfig session;

	/**
	 * Constructor
	 *
	 * @param context  app context
	 * @param callback message callback
	 */
	public DeviceClient(Context context, Handler callback) {
		new ArrayList<>();
		session = new ClientConfig();
		session.address = System.getProperty("device.address", "10.32.27.31:8288");
		session.listeners = new ConcurrentHashMap<>();
		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one.
		session.handler = new Handler();
		session.sessionCallback = new SessionCallback(session, 14);
		session.socketCallback = new SocketCallback(session, 6);
		session.sessionDelegate = new TaggedDelegate(session, 15);
		// A failure reading the four certificate assets or building the TLS context is only
		// printed; the client is still built, without this SSL context.
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			InputStream inputStream = context.getAssets().open("r1.crt");
			session.certR1 = certificateFactory.generateCertificate(inputStream);
			inputStream.close();
			InputStream inputStream2 = context.getAssets().open("r3.cer");
			session.certR3 = certificateFactory.generateCertificate(inputStream2);
			inputStream2.close();
			InputStream inputStream3 = context.getAssets().open("r6.crt");
			session.certR6 = certificateFactory.generateCertificate(inputStream3);
			inputStream3.close();
			InputStream inputStream4 = context.getAssets().open("device-ca.cer");
			session.deviceCaCert = certificateFactory.generateCertificate(inputStream4);
			inputStream4.close();
			TrustManager[] trustManagers = new TrustManager[]{new CertTrustManager(session)};
			SSLContext sSLContext = SSLContext.getInstance("TLS");
			sSLContext.init(null, trustManagers, null);
			// Set on the shared default AsyncHttpClient, so it applies to every websocket that
			// instance opens, not only this client's.
			AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setSSLContext(sSLContext);
			AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware().setHostnameVerifier(new AllowAllHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed after the try, so registration happens even when certificate loading fails.
		session.listeners.put(listener.hashCode(), listener);
		session.eventDelegate = sender;
		handler = callback;
		multiDevice = false;
		reconnect = true;

	}

	/**
	 * Connect to server
	 *
	 * @param addr the device's websocket address (ws:// or wss://); anything else (the soft AP's
	 *             SSID, as the setup passes it) keeps the client's address, the device.address setting
	 */
	public final void connect(String addr) {
		if (session != null) {
			// connecting is set and event 2 dispatched before any check, even when no socket gets
			// opened; addr must not be null, or startsWith throws.
			connecting = true;
			dispatchEvent(2, "connecting");
			synchronized (session) {
				if (addr.startsWith("ws://") || addr.startsWith("wss://")) {
					session.address = addr;
				}
				// only websocket addresses open a connection, and only when none is open yet
				if ((session.address.startsWith("ws://") || session.address.startsWith("wss://")) && session.webSocket == null) {
					AsyncHttpRequest request = new AsyncHttpRequest(
							Uri.parse(session.address.replace("ws://", "http://").replace("wss://", "https://")),
							"GET");
					request.setTimeout(30000);
					AsyncHttpClient.getDefaultInstance().websocket(request, (String) null, session.sessionCallback);
				}
			}
		}
	}

	/** The connection state and teardown under the names SharedDeviceViewModel uses. */
	public final boolean isConnected() {
		return connected;
	}

	public final boolean isConnecting() {
		return connecting;
	}

	/**
	 * Only releases; the socket stays open until disconnect is called.
	 */
	public final void close() {
		release();
	}

	/**
	 * Disconnect from server
	 */

	public final void disconnect() {
		if (session != null) {
			WebSocket socket = session.webSocket;
			if (socket != null) {
				// closing is set before close() so it is already true when the socket reports
				// closing.
				session.closing = true;
				socket.close();
			}
		}
		// Runs even with no open socket, so event 3 is dispatched on every call.
		connecting = false;
		dispatchEvent(3, "disconnecting");
	}

	public final String getToken(String deviceId) {
		// In multi-device mode this returns the token stored for deviceId, or null if none;
		// otherwise the single deviceToken, whatever id is given.
		return multiDevice ? (String) deviceTokens.get(deviceId) : deviceToken;
	}

	public final void requestSetupStatus() {
		String gid = clientId;
		String deviceToken = this.deviceToken;
		new HashMap<>();
		HashMap params = new HashMap();
		params.put("command", "get_setup_status");
		if (gid != null) {
			params.put("client_id", gid);
		}
		if (deviceToken != null) {
			params.put("device_token", deviceToken);
		}
		// The 0 is replaced by the current time inside send.
		params.put("timestamp", 0);
		send(params, false);
	}

	/**
	 * Synchronized on this client, the same lock ConnectTask takes to read connecting.
	 */
	public final synchronized boolean isReady() {
		return connected && session.webSocket != null && ready;
	}

	/**
	 * Release resources
	 */
	public final void release() {
		if (handler != null) {
			// A null token removes every pending callback and message, including the heartbeat
			// signIn posted; with handler null afterwards, dispatchEvent drops all later events.
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		session.listeners.remove(listener.hashCode());
		reconnect = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Send command with auth
	 *
	 * @param command action command
	 */
	public final void sendWithDeviceToken(HashMap command, String deviceToken) {
		// Dropped silently while not connected; nothing signals it to the caller.
		if (session == null || !connected) {
			return;
		}
		// No sequence_id is added here, so the one already in command is kept; QueueCleanupTask
		// reads it back after sending.
		if (multiDevice) {
			command.put("client_id", clientId);
		} else if (localCid != -1) {
			command.put("local_cid", localCid);
		}
		command.put("device_token", deviceToken);
		command.put("timestamp", currentTimestamp());
		final String commandStr = AudioSource.serialize(command).toString();
		session.handler.post(new TaskRunnable(21, session, commandStr, false));
	}

	/**
	 * Send command
	 *
	 * @param command   action command
	 * @param ignoreSeq whether to ignore adding sequence number
	 */
	public final int send(HashMap command, boolean ignoreSeq) {
		if (session == null || !connected) {
			return -1;
		}

		if (!ignoreSeq) {
			command.put("sequence_id", nextSequenceId());
		}

		if (!multiDevice && localCid != -1) {
			command.put("local_cid", localCid);
		}

		command.put("timestamp", currentTimestamp());
		final String commandStr = AudioSource.serialize(command).toString();
		session.handler.post(new TaskRunnable(21, session, commandStr, false));

		// Returns the shared counter, so with ignoreSeq true this is the id last issued by any
		// client, not one tied to this command.
		return sequenceId;
	}

	public final void dispatchEvent(int what, Serializable payload) {
		if (handler == null) {
			return;
		}

		// For a map payload this is taken from device_id, falling back to client_id (null if
		// neither is present); other payloads, such as the connecting string, leave it empty.
		String deviceId = "";
		if (payload != null) {
			if (payload instanceof HashMap received) {
				deviceId = (String) received.get("device_id");
				if (deviceId == null || deviceId.isEmpty()) {
					deviceId = (String) received.get("client_id");
				}
			}
		}

		DeviceMessage msg = new DeviceMessage();
		msg.device = this;
		msg.deviceId = deviceId;
		msg.what = what;
		msg.payload = payload;

		// Every event goes out as message 2600; the event kind travels in msg.what.
		handler.obtainMessage(2600, msg).sendToTarget();
	}

	public final void signIn(String id) {
		// Stored before sending so the heartbeat and later commands use this id.
		clientId = id;
		HashMap command = ActionType.mapOf("command", "sign_in");
		if (id != null) {
			command.put("client_id", id);
		}
		command.put("timestamp", 0);
		send(command, false);

		if (handler != null) {
			// Posted only while a handler is set, 5 seconds after sign-in.
			handler.postDelayed(new HeartbeatTask(this, 10), 5000L);
		}
	}

	public final int setSettings(String device, List settings) {
		String clientId = this.clientId;
		String deviceToken = getToken(device);
		int timestamp = currentTimestamp();
		HashMap actionPayload = ActionType.mapOf("command", "set_setting");
		if (clientId != null) {
			actionPayload.put("client_id", clientId);
		}
		if (device != null) {
			actionPayload.put("device_id", device);
		}
		if (deviceToken != null) {
			actionPayload.put("device_token", deviceToken);
		}
		// Passes for any normal clock, and send overwrites the timestamp anyway.
		if (timestamp >= 0) {
			actionPayload.put("timestamp", timestamp);
		}
		putSettingListWithMeta(actionPayload, settings);
		// Returns the command's sequence id, or -1 if not connected.
		return send(actionPayload, false);
	}

}
