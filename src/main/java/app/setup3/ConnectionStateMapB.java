/*
 * Lookup indexed by ConnectionState.ordinal() holding Conneted→1, Disconnected→2 and Failed→3.
 * None is never written and keeps the array default 0.
 */
package app.setup3;

public abstract class ConnectionStateMapB {

    public static final int[] $SwitchMap$app$setup3$ConnectionState;

    static {
        int[] map = new int[ConnectionState.values().length];
        map[ConnectionState.Conneted.ordinal()] = 1;
        map[ConnectionState.Disconnected.ordinal()] = 2;
        map[ConnectionState.Failed.ordinal()] = 3;
        $SwitchMap$app$setup3$ConnectionState = map;
    }
}
