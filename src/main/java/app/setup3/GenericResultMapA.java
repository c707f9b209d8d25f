/*
 * Table indexed by GenericResult ordinal giving Success→1 and Failed→2. None keeps the array's
 * default 0.
 */
package app.setup3;

public abstract class GenericResultMapA {

    public static final int[] $SwitchMap$app$setup3$GenericResult;

    static {
        int[] map = new int[GenericResult.values().length];
        map[GenericResult.Success.ordinal()] = 1;
        map[GenericResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$GenericResult = map;
    }
}
