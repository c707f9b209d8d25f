/*
 * Maps OperationResult.ordinal() to Success→1 and Failed→2. The None slot keeps the default 0 of a
 * new int array.
 */
package app.setup3;

public abstract class OperationResultMapB {

    public static final int[] $SwitchMap$app$setup3$OperationResult;

    static {
        int[] map = new int[OperationResult.values().length];
        map[OperationResult.Success.ordinal()] = 1;
        map[OperationResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$OperationResult = map;
    }
}
