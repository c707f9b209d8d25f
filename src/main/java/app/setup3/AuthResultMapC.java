/*
 * Maps AuthResult2 ordinals to None→1, Success→2 and FailedPassword→3. Failed and Timeout get no
 * entry and read 0.
 */
package app.setup3;

public abstract class AuthResultMapC {

    public static final int[] $SwitchMap$app$setup3$AuthResult2;

    static {
        int[] map = new int[AuthResult2.values().length];
        map[AuthResult2.None.ordinal()] = 1;
        map[AuthResult2.Success.ordinal()] = 2;
        map[AuthResult2.FailedPassword.ordinal()] = 3;
        $SwitchMap$app$setup3$AuthResult2 = map;
    }
}
