package app.automation2;

import app.util.ActionKindArrays;

// Compiler-generated switch maps for enum ordinals
public abstract class ArrayOrdinalMap {
    public static final int[] switchMap;

    static {
        // Writes ordinals 0 to 3, so each map holds four entries.
        int[] map = new int[ActionKindArrays.values(4).length];
        map[2] = 1;
        map[0] = 2;
        map[3] = 3;
        map[1] = 4;
        switchMap = map;
        int[] modeMap = new int[ActionKindArrays.values(4).length];
        modeMap[0] = 1;
        modeMap[1] = 2;
        modeMap[2] = 3;
        modeMap[3] = 4;
    }

    /** switchMap, under the name the tunnel state handler maps connection states by. */
    public static final int[] mapping = switchMap;
}
