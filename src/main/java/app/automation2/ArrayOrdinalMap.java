package app.automation2;

import app.core.EnumArrays;
import app.mode.ModeType;

// Compiler-generated switch maps for enum ordinals
public abstract class ArrayOrdinalMap {
    public static final int[] switchMap;

    static {
        // Writes ordinals 0 to 3, so EnumArrays.values(4) needs at least four entries or class
        // initialization throws.
        int[] map = new int[EnumArrays.values(4).length];
        map[2] = 1;
        map[0] = 2;
        map[3] = 3;
        map[1] = 4;
        switchMap = map;
        int[] modeMap = new int[ModeType.values().length];
        modeMap[0] = 1;
        modeMap[1] = 2;
        modeMap[2] = 3;
        modeMap[3] = 4;
    }

    /** switchMap, under the name the tunnel state handler maps connection states by. */
    public static final int[] mapping = switchMap;
}
