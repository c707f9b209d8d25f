/*
 * Does all its work in the static initialiser and exposes one table through a field named for
 * AuthType2. Three arrays are filled. The AuthType2 constants are numbered 1 to 8 in declaration
 * order. EncryptionType gets WEP64bit→1 through TKIPAES_AUTO→5 and None→6. WifiMode gets
 * Infrastructure→1.
 */
package app.setup3;

public abstract class AuthWifiModeMap {

    public static final int[] $SwitchMap$app$setup3$AuthType2;

    static {
        int[] authMap = new int[AuthType2.values().length];
        authMap[AuthType2.Open.ordinal()] = 1;
        authMap[AuthType2.WEPOpen.ordinal()] = 2;
        authMap[AuthType2.WEPShared.ordinal()] = 3;
        authMap[AuthType2.WPAPSK.ordinal()] = 4;
        authMap[AuthType2.WPA2PSK.ordinal()] = 5;
        authMap[AuthType2.WPAWPA2_PSK.ordinal()] = 6;
        authMap[AuthType2.WPA3SAE.ordinal()] = 7;
        authMap[AuthType2.WPAWPA2WPA3.ordinal()] = 8;
        int[] encryptionMap = new int[EncryptionType.values().length];
        encryptionMap[EncryptionType.WEP64bit.ordinal()] = 1;
        encryptionMap[EncryptionType.WEP128bit.ordinal()] = 2;
        encryptionMap[EncryptionType.TKIP.ordinal()] = 3;
        encryptionMap[EncryptionType.AES.ordinal()] = 4;
        encryptionMap[EncryptionType.TKIPAES_AUTO.ordinal()] = 5;
        encryptionMap[EncryptionType.None.ordinal()] = 6;
        // Sized by WifiMode.values().length, so this array has two slots: Infrastructure holds 1
        // and AdHoc stays 0.
        int[] map = new int[WifiMode.values().length];
        map[WifiMode.Infrastructure.ordinal()] = 1;
        // Only the wifi mode table is stored; the other two are built and dropped.
        $SwitchMap$app$setup3$AuthType2 = map;
    }
}
