package app.device2;

import java.util.Map;

/**
 * Carries both a raw settingType code and a SettingType value; nothing here keeps them in step.
 */
public final class SettingRequest {
    public String clientId;
    public String deviceId;
    public int idx;
    public Map params;
    public SettingType settingKind;
    public int settingType;
    public int uid;

    // The event fields under the names SharedDeviceViewModel reads them by.
    public SettingType getType() {
        return settingKind;
    }
    public String getCommand() {
        return clientId;
    }
    public Map getValue() {
        return params;
    }
    // The setting's metadata under the name SceneAdapter's video profile check reads it by.
    public Map getData() {
        return params;
    }
}
