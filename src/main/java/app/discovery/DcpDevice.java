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
    public String solsalixNo;
    public String ip;
    public String httpPort;
    public String httpsPort;
    public boolean registered;
    public boolean registerFlag;
    public boolean preferred;
    public int mode;
    public String sessionId;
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
}
