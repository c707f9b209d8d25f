/*
 * Table indexed by OperationResult ordinal giving Success→1 and Failed→2. None is never written
 * and reads 0.
 */
package app.setup3;

public abstract class OperationResultMapA {

    public static final int[] $SwitchMap$app$setup3$OperationResult;

    static {
        int[] map = new int[OperationResult.values().length];
        map[OperationResult.Success.ordinal()] = 1;
        map[OperationResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$OperationResult = map;
    }
}
