package app.device2;

import android.os.Handler;

import com.koushikdutta.async.http.WebSocket;

import java.security.cert.Certificate;
import java.util.concurrent.ConcurrentHashMap;

import U5.SessionCallback;
import app.adapter.TaggedDelegate;
import app.scene2.SocketCallback;

/**
 * One websocket session of a DeviceClient: its address, socket, callbacks and trusted certificates.
 */
public final class ClientConfig {
	public String address;
	public ConcurrentHashMap<Integer, DeviceRef> listeners;
	public Handler handler;
	public SessionCallback sessionCallback;
	public SocketCallback socketCallback;
	public TaggedDelegate sessionDelegate;
	public TaggedDelegate eventDelegate;
	public Certificate certR1;
	public Certificate certR3;
	public Certificate certR6;
	public Certificate deviceCaCert;
	public WebSocket webSocket;
	/** Set by disconnect: the close that follows notifies no client. */
	public boolean closing;
	public boolean busy;
}
