/*
 * Fills a table indexed by AuthResult2 ordinal with None→1, Success→2 and FailedPassword→3. Failed
 * and Timeout stay 0 because a new int array starts zeroed.
 */
package app.setup3;

public abstract class AuthResultMap {

    public static final int[] $SwitchMap$app$setup3$AuthResult2;

    static {
        int[] map = new int[AuthResult2.values().length];
        map[AuthResult2.None.ordinal()] = 1;
        map[AuthResult2.Success.ordinal()] = 2;
        map[AuthResult2.FailedPassword.ordinal()] = 3;
        $SwitchMap$app$setup3$AuthResult2 = map;
    }
}
