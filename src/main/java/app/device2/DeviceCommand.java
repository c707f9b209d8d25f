package app.device2;

import java.util.HashMap;

public final class DeviceCommand {
	public String key;
	public int kind;
	public int count;
	public int status;
	public HashMap params;
}
