/*
 * Maps AuthType2 ordinals to Open→1, WEPOpen→2 and WEPShared→3. Every WPA-family constant reads 0
 * from the zero-filled array.
 */
package app.setup3;

public abstract class AuthTypeMap {

    public static final int[] $SwitchMap$app$setup3$AuthType2;

    static {
        int[] map = new int[AuthType2.values().length];
        map[AuthType2.Open.ordinal()] = 1;
        map[AuthType2.WEPOpen.ordinal()] = 2;
        map[AuthType2.WEPShared.ordinal()] = 3;
        $SwitchMap$app$setup3$AuthType2 = map;
    }
}
