/*
 * Notified of an on/off status change and of dismissal.
 */
package app.automation2;

public interface StatusListener {
    void onStatusChanged(boolean isOn);

    void onDismiss();
}
