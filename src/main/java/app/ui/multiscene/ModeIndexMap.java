/*
 * Lookup table sized to the UdamFactory values, where ordinal zero maps to 1 and every other
 * ordinal stays 0.
 */
package app.ui.multiscene;

import udam.UdamFactory;

public abstract class ModeIndexMap {
    public static final int[] $SwitchMap$udam$UdamFactory;

    static {
        int[] iArr = new int[UdamFactory.values().length];
        iArr[0] = 1;
        $SwitchMap$udam$UdamFactory = iArr;
    }
}
