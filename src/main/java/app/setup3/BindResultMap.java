/*
 * Numbers every BindState except None: Success→1, FailedBound→2, Failed3rdParty→3, Failed→4,
 * Timeout→5. These numbers do not follow the enum's declaration order, and None reads 0.
 */
package app.setup3;

public abstract class BindResultMap {

    public static final int[] $SwitchMap$app$setup3$BindState;

    static {
        int[] map = new int[BindState.values().length];
        map[BindState.Success.ordinal()] = 1;
        map[BindState.FailedBound.ordinal()] = 2;
        map[BindState.Failed3rdParty.ordinal()] = 3;
        map[BindState.Failed.ordinal()] = 4;
        map[BindState.Timeout.ordinal()] = 5;
        $SwitchMap$app$setup3$BindState = map;
    }
}
