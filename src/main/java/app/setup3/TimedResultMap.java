/*
 * Maps TimedResult ordinals to None→1 and Success→2. Failed and Timeout both read 0, so they share
 * the same lookup value.
 */
package app.setup3;

public abstract class TimedResultMap {

    public static final int[] $SwitchMap$app$setup3$TimedResult;

    static {
        int[] map = new int[TimedResult.values().length];
        map[TimedResult.None.ordinal()] = 1;
        map[TimedResult.Success.ordinal()] = 2;
        $SwitchMap$app$setup3$TimedResult = map;
    }
}
