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

	/** Mode 2's device: its MAC, the address it is reached at and its token. */
	public String mac;
	public String url;
	public String token;

	/** Mode 2 connects one device directly at url, as SharedDeviceViewModel.connectDevices posts it per MAC. */
	public ConnectTask(DeviceManager deviceManager, String mac, String url, String token, int mode) {
		this(deviceManager, mode);
		this.mac = mac;
		this.url = url;
		this.token = token;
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
			case 2: {
				// The device's own client is kept under its MAC, where connectDevices and getDevice look for it.
				DeviceClient client = new DeviceClient(owner.context, owner.timeoutCallback);
				client.deviceToken = token;
				owner.devices.put(mac, client);
				client.connect(url);
				return;
			}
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
