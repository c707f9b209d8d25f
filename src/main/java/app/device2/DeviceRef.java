package app.device2;

/**
 * Reference to a device
 */
public final class DeviceRef {
	public final DeviceClient device;

	public DeviceRef(DeviceClient dev) {
		this.device = dev;
	}
}
