/*
 * GenericResult ordinal lookup where Success yields 1 and Failed yields 2. None, at ordinal 0,
 * reads 0.
 */
package app.setup3;

public abstract class GenericResultMapF {

    public static final int[] $SwitchMap$app$setup3$GenericResult;

    static {
        int[] map = new int[GenericResult.values().length];
        map[GenericResult.Success.ordinal()] = 1;
        map[GenericResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$GenericResult = map;
    }
}
