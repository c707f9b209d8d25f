/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package app.device3;

public abstract class DeviceTypeSwitchMap {}
