/*
 * Table indexed by SimpleResult ordinal giving Success→1 and Failed→2. None reads the default 0.
 */
package app.setup3;

public abstract class SimpleResultMap {

    public static final int[] $SwitchMap$app$setup3$SimpleResult;

    static {
        int[] map = new int[SimpleResult.values().length];
        map[SimpleResult.Success.ordinal()] = 1;
        map[SimpleResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$SimpleResult = map;
    }
}
