/*
 * Table indexed by SetupResult ordinal giving Success→1 and Failed→2. None keeps the zero default.
 */
package app.setup3;

public abstract class SetupResultMap {

    public static final int[] $SwitchMap$app$setup3$SetupResult;

    static {
        int[] map = new int[SetupResult.values().length];
        map[SetupResult.Success.ordinal()] = 1;
        map[SetupResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$SetupResult = map;
    }
}
