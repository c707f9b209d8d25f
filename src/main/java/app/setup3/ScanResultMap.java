/*
 * Gives Scanning→1 and Success→2 by ScanResult2 ordinal. None, Failed and Timeout all read 0.
 */
package app.setup3;

public abstract class ScanResultMap {

    public static final int[] $SwitchMap$app$setup3$ScanResult2;

    static {
        int[] map = new int[ScanResult2.values().length];
        map[ScanResult2.Scanning.ordinal()] = 1;
        map[ScanResult2.Success.ordinal()] = 2;
        $SwitchMap$app$setup3$ScanResult2 = map;
    }
}
