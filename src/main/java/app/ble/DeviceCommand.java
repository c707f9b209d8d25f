/*
 * Names the steps a device session can be in; the read callback compares only GetLastState and
 * UnlockCheck with the device's state.
 */
package app.ble;

public enum DeviceCommand {
    None,
    GetLastState,
    Unlock,
    UnlockCheck,
    Lock,
    GetApList,
    GetWiFiSetting,
    SetWiFiSetting,
    ConnectWiFi,
    GetWiFiState,
    GetIpInfo,
    GetEthState,
    GetDeviceInfo,
    SetDeviceInfo,
    SetDevicePassword,
    GetRegFlag,
    SetRegFlag,
    GetSolsalixInfo,
    RestartService,
    BindSolsalix,
    GetBindStatus,
    GetMobileNetwork,
    SetMobileNetwork,
    SetEncryptedMessage;
}
