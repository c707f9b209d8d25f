package device;

/**
 * One Wi-Fi network of a camera's site survey, as SettingsController.parseWirelessList reads it:
 * name, signal strength, mode ("0" ad-hoc, "1" infrastructure), encryption, its mode and the
 * authentication.
 */
public final class WirelessNetwork {
   public String ssid;
   public int signal;
   public String mode;
   public String encryption;
   public String encryptionMode;
   public String auth;
}
