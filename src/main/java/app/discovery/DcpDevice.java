package app.discovery;

/**
 * A camera found by DCP discovery on the local network: what its reply says about it (MAC, model,
 * address and ports, registration), and the session state DcpController keeps while it talks to
 * it (password, session key, device id).
 */
public class DcpDevice {
    public String mac = "";
    public String model = "";
    public String serial;
    public String version;
    public String agentVer;
    public String ip;
    public String httpPort;
    public String httpsPort;
    public boolean registered;
    public boolean registerFlag;
    public boolean preferred;
    public int mode;
    public String sessionKey;
    public String deviceId;
    public String password;
    public String recoveryPassword;
    public String code;
    public String phone;
    public boolean authorized;
    public boolean locked;
    public boolean noPassword;
    public String address;
    // The name the device reports in its DCP info reply (parameter 23).
    public String deviceName;

    /** The device id (U) and session (Y) that its register-flag answer gives, as the account bind sends them. */
    public String getSolsalixNo() {
        return deviceId;
    }

    public String getSessionId() {
        return serial;
    }
}
