/*
 * Six cipher choices, None first, so None has ordinal 0 and TKIPAES_AUTO ordinal 5.
 */
package app.setup3;

public enum EncryptionType {
    None,
    WEP64bit,
    WEP128bit,
    TKIP,
    AES,
    TKIPAES_AUTO
}
