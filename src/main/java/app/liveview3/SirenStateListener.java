/*
 * Declares two no-argument notifications, onSirenEnabled and onSirenDisabled, which implementers
 * must both supply.
 */
package app.liveview3;

public interface SirenStateListener {
    void onSirenEnabled();

    void onSirenDisabled();
}
