package app.device;

import app.net.protocol.SessionInfo;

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
    /** The capability bits the tunnel server reports: 2 https, 16 http tunnel, 512 session path. */
    public int caps;
    /** The checks TunnelConnectCheck runs on a direct path; by default the MAC check over info.cgi. */
    public int flags = 512;
    /** The capability bits as the connect checks read them (bit 2 picks https). */
    public int options;
    /** The http and https ports, local then remote: lhttp, lhttps, uphttp, uphttps. */
    public String[] portStrings;
    /** Login (sp), live view (lv) and spc ports of the server's reply, local then remote. */
    public int[] spPorts;
    public int[] lvPorts;
    public int[] spcPorts;
    public int viewPort;
    public int playPort;
    // The same ports under the names the tunnel worker and its checks read them by; see applyPorts.
    public int[] loginPorts;
    public int[] servicePorts;
    public int[] requestPorts;
    public int[] auxPorts;
    public int[] verifyPorts;
    public int[] extraPorts;
    public int remotePort1;
    public int remotePort2;
    public int remotePort5150;
    public int remotePort5160;
    public int deviceNumber;
    /** The relay sessions of a tunnel: one, or two in multi-tunnel mode. */
    public SessionInfo[] sessions = new SessionInfo[2];
    /** The relay path a device with caps bit 512 is reached under. */
    public String path;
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

    public int getCap() {
        return caps;
    }

    public void setCap(int cap) {
        caps = cap;
    }

    public String[] portValues() {
        return portStrings;
    }

    public String[] getInfoPorts() {
        return portStrings;
    }

    /** The host a direct local connection reaches the device by. */
    public String getLocalHost() {
        return localIp;
    }

    /** The host a direct remote connection reaches the device by. */
    public String getRemoteHost() {
        return externalIp;
    }

    /** Hands the ports TunnelSetupTask parsed on to the names the worker and its checks read. */
    public void applyPorts() {
        options = caps;
        loginPorts = spPorts;
        servicePorts = spPorts;
        requestPorts = lvPorts;
        auxPorts = lvPorts;
        verifyPorts = spcPorts;
        extraPorts = spcPorts;
        remotePort1 = viewPort;
        remotePort5150 = viewPort;
        remotePort2 = playPort;
        remotePort5160 = playPort;
        deviceNumber = deviceNo;
    }
}
