/*
 * Eight security modes from Open to WPAWPA2WPA3; this declaration order fixes the ordinals that
 * the lookup tables index.
 */
package app.setup3;

public enum AuthType2 {
    Open,
    WEPOpen,
    WEPShared,
    WPAPSK,
    WPA2PSK,
    WPAWPA2_PSK,
    WPA3SAE,
    WPAWPA2WPA3
}
