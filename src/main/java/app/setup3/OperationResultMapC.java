/*
 * Holds Success→1 and Failed→2 per OperationResult ordinal. Looking up None returns 0 because no
 * entry was assigned.
 */
package app.setup3;

public abstract class OperationResultMapC {

    public static final int[] $SwitchMap$app$setup3$OperationResult;

    static {
        int[] map = new int[OperationResult.values().length];
        map[OperationResult.Success.ordinal()] = 1;
        map[OperationResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$OperationResult = map;
    }
}
