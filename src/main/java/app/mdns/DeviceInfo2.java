/*
 * Service record extended with the model, hardware version, registration flag and md_ver values
 * parsed from a TXT entry.
 */
package app.mdns;

public final class DeviceInfo2 extends ServiceInfo2 {

    public String model = "";
    public String hwVersion = "";
    public boolean registered = false;
    public String mdVersion = "";
}
