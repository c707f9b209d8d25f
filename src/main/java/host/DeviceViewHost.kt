package host

/** A screen that shows one device's own data (the power consumption screen); nothing calls it through this type. */
interface DeviceViewHost
