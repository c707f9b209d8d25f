/*
 * Builds a lookup table from each Setting.IvaElectricFence.Mode ordinal to a case number: ENTER
 * gives 1, LEAVE 2 and ANY_WAY 3, and any other mode stays 0.
 */
package app.setup;

import com.drarano.unify.model.Setting;

public abstract class ElectricFenceModeMap {
    public static final int[] $SwitchMap$com$dlink$unify$model$Setting$IvaElectricFence$Mode;

    static {
        int[] iArr = new int[Setting.IvaElectricFence.Mode.values().length];
        iArr[Setting.IvaElectricFence.Mode.ENTER.ordinal()] = 1;
        iArr[Setting.IvaElectricFence.Mode.LEAVE.ordinal()] = 2;
        iArr[Setting.IvaElectricFence.Mode.ANY_WAY.ordinal()] = 3;
        $SwitchMap$com$dlink$unify$model$Setting$IvaElectricFence$Mode = iArr;
    }
}
