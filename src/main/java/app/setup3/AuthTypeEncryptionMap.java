/*
 * Builds two ordinal-indexed tables once, when the class initialises. The AuthType2 table gives
 * WPAPSK→1, WPA2PSK→2 and WPA3SAE→3, and the other five read 0. The EncryptionType table gives
 * TKIP→1, AES→2, and the rest read 0.
 */
package app.setup3;

public abstract class AuthTypeEncryptionMap {

    public static final int[] $SwitchMap$app$setup3$AuthType2;
    public static final int[] $SwitchMap$app$setup3$EncryptionType;

    static {
        int[] map = new int[AuthType2.values().length];
        map[AuthType2.WPAPSK.ordinal()] = 1;
        map[AuthType2.WPA2PSK.ordinal()] = 2;
        map[AuthType2.WPA3SAE.ordinal()] = 3;
        $SwitchMap$app$setup3$AuthType2 = map;
        int[] encryptionMap = new int[EncryptionType.values().length];
        encryptionMap[EncryptionType.TKIP.ordinal()] = 1;
        encryptionMap[EncryptionType.AES.ordinal()] = 2;
        $SwitchMap$app$setup3$EncryptionType = encryptionMap;
    }
}
