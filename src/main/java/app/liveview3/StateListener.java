/*
 * Declares two no-argument notifications, onSirenOn and onSirenOff, which implementers must both
 * supply.
 */
package app.liveview3;

public interface StateListener {
    void onSirenOn();

    void onSirenOff();
}
