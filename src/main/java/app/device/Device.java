package app.device;

/**
 * A gen 1 device as the tunnel and the live view's audio pipeline see it: its number and
 * credentials at the tunnel server, its name and model, and the addresses the tunnel reached it
 * by. ViewModelState extends it as the talk-back and audio configuration of one camera.
 */
public class Device {
    public String name;
    public String model;
    public int deviceNo;
    public String authKey;
    public String serverHost;
    public String macAddress;
    public String localIp;
    public String externalIp;
    public String remoteIp;
    public String upnpIp;
    public String userName;
    public String password;
    public int tunnelMode;
    public int cap;
    public int connectionMode;
    public boolean fullDuplex;
    public String primaryText;
    public String secondaryText;

    public String getTitle() {
        return name;
    }

    public String getLabel() {
        return model;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setPrimaryText(String text) {
        primaryText = text;
    }

    public void setSecondaryText(String text) {
        secondaryText = text;
    }

    /** The device number, under the name the tunnel state handler keys tunnels and sessions by. */
    public int getSolsalixId() {
        return deviceNo;
    }

    public String getMac() {
        return macAddress;
    }

    public String deviceName() {
        return name;
    }

    public String modelName() {
        return model;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String localIp() {
        return localIp;
    }

    public void setLocalIp(String ip) {
        localIp = ip;
    }

    public String remoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String ip) {
        remoteIp = ip;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
