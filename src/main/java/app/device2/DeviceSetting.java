package app.device2;

import java.util.HashMap;

/**
 * Device setting configuration
 */
public final class DeviceSetting {
	public String deviceId;
	public int channel;
	public int state;
	public SettingType settingType;
	public HashMap extra;

	// The event fields under the names SharedDeviceViewModel reads them by.
	public int getUid() {
		return channel;
	}
	public int getIdx() {
		return state;
	}
	public SettingType getType() {
		return settingType;
	}
	public HashMap getValue() {
		return extra;
	}
}
