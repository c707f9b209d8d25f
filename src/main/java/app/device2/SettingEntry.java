package app.device2;

import java.util.HashMap;

/**
 * Setting entry for batch updates
 */
public final class SettingEntry {
	public Integer uid;
	public Integer type;
	public String name;
	public Integer idx = -1;
	public HashMap metadata = new HashMap();
}
