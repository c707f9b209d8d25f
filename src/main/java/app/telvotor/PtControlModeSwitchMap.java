/*
 * Indexed by PTControlMode ordinal, the table gives SWIPE→1 and TAP→2. Any other constant reads 0
 * from the zero-filled array.
 */
package app.telvotor;

import com.drarano.uaprepository.PTControlMode;

public abstract class PtControlModeSwitchMap {

    public static final int[] $SwitchMap$com$dlink$uaprepository$PTControlMode;

    static {
        int[] map = new int[PTControlMode.values().length];
        map[PTControlMode.SWIPE.ordinal()] = 1;
        map[PTControlMode.TAP.ordinal()] = 2;
        $SwitchMap$com$dlink$uaprepository$PTControlMode = map;
    }
}
