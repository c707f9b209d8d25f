package app.liveview3;

import com.drarano.unify.model.UiDevice;

import mode.LiveViewMode;

public abstract class StreamTypeSwitchMap {
    public static final int[] $SwitchMap$mode$LiveViewMode;

    static {
        int[] modeMap = new int[LiveViewMode.values().length];
        modeMap[1] = 1;
        modeMap[2] = 2;
        modeMap[3] = 3;
        modeMap[4] = 4;
        modeMap[5] = 5;
        modeMap[6] = 6;
        modeMap[7] = 7;
        // This table is indexed by StreamType ordinal: CLOUD gives
        // 1, HDD gives 2, every other stream type gives 0.
        int[] streamTypeMap = new int[UiDevice.StreamType.values().length];
        streamTypeMap[UiDevice.StreamType.CLOUD.ordinal()] = 1;
        streamTypeMap[UiDevice.StreamType.HDD.ordinal()] = 2;
        $SwitchMap$mode$LiveViewMode = modeMap;
    }
}
