/*
 * Indexed by GenericResult ordinal: Success gives 1 and Failed gives 2. None falls through to the
 * zero default.
 */
package app.setup3;

public abstract class GenericResultMapD {

    public static final int[] $SwitchMap$app$setup3$GenericResult;

    static {
        int[] map = new int[GenericResult.values().length];
        map[GenericResult.Success.ordinal()] = 1;
        map[GenericResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$GenericResult = map;
    }
}
