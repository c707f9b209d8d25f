/*
 * Receives device events as an integer code plus an untyped payload.
 */
package app.ble;

public interface DeviceEventListener {
    void onEvent(int event, Object data);
}
