/*
 * Holds Success→1 and Failed→2 per GenericResult ordinal. The None slot is never written and reads
 * 0.
 */
package app.setup3;

public abstract class GenericResultMapC {

    public static final int[] $SwitchMap$app$setup3$GenericResult;

    static {
        int[] map = new int[GenericResult.values().length];
        map[GenericResult.Success.ordinal()] = 1;
        map[GenericResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$GenericResult = map;
    }
}
