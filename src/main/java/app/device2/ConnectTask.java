package app.device2;

import android.util.Log;

public final class ConnectTask implements Runnable {
	public final int mode;
	public final DeviceManager owner;

	public ConnectTask(DeviceManager deviceManager, int mode) {
		super();
		this.mode = mode;
		this.owner = deviceManager;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				if (owner.device == null) {
					owner.device = new DeviceClient(owner.context, owner.timeoutCallback);
				}

				if (owner.clientId != null) {
					if (!owner.device.isReady()) {
						DeviceClient current = owner.device;
						if (current != null) {
							boolean connecting;
							synchronized (current) {
								connecting = current.connecting;
							}
							if (!connecting) {
								Log.d("DevManager", "call dcd connect");
								owner.device.connect(owner.clientId);
							}
						}
					}
				}

				return;
			default:
				if (owner.paused) {
					ConnectTask retry = new ConnectTask(owner, 1);
					owner.timeoutCallback.postDelayed(retry, 3000);
				} else {
					DeviceClient clientData = new DeviceClient(owner.context, owner.timeoutCallback);
					owner.device = clientData;
					if (owner.clientId != null && !clientData.isReady()) {
						DeviceClient current = owner.device;
						if (current != null) {
							boolean connecting;
							synchronized (current) {
								connecting = current.connecting;
							}
							if (!connecting) {
								Log.d("DevManager", "call dcd auto reconnect");
								owner.device.connect(owner.clientId);
							}
						}
					}
				}

				return;
		}
	}
}
