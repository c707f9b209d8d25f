package app.device2;

import java.util.HashMap;

public final class DeviceCommand {
	public String key;
	public int kind;
	public int count;
	public int status;
	public HashMap params;

	// The event fields under the names SharedDeviceViewModel reads them by.
	public String getDeviceId() {
		return key;
	}
	public int getUid() {
		return count;
	}
	public int getIdx() {
		return kind;
	}
	public int getType() {
		return status;
	}
	public HashMap getValue() {
		return params;
	}
}
