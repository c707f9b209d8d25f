package B5;

import android.os.Handler;

import app.action.ActionType;
import app.device2.DeviceClient;
import app.device2.PendingRequest;
import app.device2.PendingTimeout;
import app.recording.VideoStreamPlayer;

/**
 * Kind 2 stops a gen 1 player (VideoStreamPlayer.release posts it 20 s ahead). Kind 10 keeps a
 * client's session alive: while the client is connected it sends keep_alive and runs again after
 * KEEP_ALIVE_MS. Kinds 11 (a response waited for) and 12 (a queued request) tell
 * the callback that its time ran out.
 */
public final class HeartbeatTask implements Runnable {
	public static final long KEEP_ALIVE_MS = 30000L;

	public final Object target;
	public final int kind;

	public HeartbeatTask(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 2:
				((VideoStreamPlayer) target).stop();
				return;
			case 10: {
				DeviceClient client = (DeviceClient) target;
				Handler handler = client.handler;
				if (client.connected && handler != null) {
					client.send(ActionType.mapOf("command", "keep_alive"), true);
					handler.postDelayed(this, KEEP_ALIVE_MS);
				}
				return;
			}
			case 11:
				((PendingTimeout) target).callback.onTimeout();
				return;
			default:
				((PendingRequest) target).callback.onTimeout();
		}
	}
}
