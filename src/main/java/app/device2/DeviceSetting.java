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
}
