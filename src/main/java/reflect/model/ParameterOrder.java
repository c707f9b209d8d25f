/*
 * Static table sized by ActionKindArrays.values(3). Entries 0, 1 and 2 hold 1, 2 and 3, and any
 * further entries stay 0.
 */
package reflect.model;

import app.util.ActionKindArrays;

public abstract class ParameterOrder {
    public static final int[] order;

    static {
        int[] iArr = new int[ActionKindArrays.values(3).length];
        iArr[0] = 1;
        iArr[1] = 2;
        iArr[2] = 3;
        order = iArr;
    }
}
