/*
 * Base for progress listeners that carry a mutable integer siren type, with a bitmask test on it
 * and a start check that always passes.
 */
package app.liveview3;

import app.automation3.ProgressListener;
import app.base.StringUtilKt;

public abstract class SirenTypeBase implements ProgressListener {
    public int sirenType;

    public SirenTypeBase(int sirenType) {
        StringUtilKt.checkNotNull(sirenType, "currentSirenType");
        this.sirenType = sirenType;
    }

    /**
     * True when every bit of value is set in sirenType: sirenType 3 with value 2 gives true, with
     * value 4 false, and value 0 is always true.
     */
    public boolean hasFlag(int value) {
        return (sirenType & value) == value;
    }

    @Override
    public boolean canStart() {
        return true;
    }

    /**
     * Leaves sirenType at 0.
     */
    public SirenTypeBase() {}
}
