/*
 * Builds a lookup from Feature ordinals to small case numbers used when switching over Feature.
 */
package app.automation2;

import com.drarano.unify.model.Feature;

import app.core.EnumArrays;

// Compiler-generated switch maps for Feature and an int-based enum
public abstract class FeatureSwitchMap {
    /**
     * Indexed by Feature.ordinal(): MOTION_DETECTION reads 1 through MICROPHONE reading 12. Any
     * Feature not listed reads 0, which matches no numbered case.
     */
    public static final int[] $SwitchMap$com$dlink$unify$model$Feature;

    static {
        // Sized by values().length so every ordinal is a valid index, including unlisted values.
        int[] map = new int[Feature.values().length];
        map[Feature.MOTION_DETECTION.ordinal()] = 1;
        map[Feature.SOUND_DETECTION.ordinal()] = 2;
        map[Feature.THERMAL_DETECTION.ordinal()] = 3;
        map[Feature.NIGHT_VISION.ordinal()] = 4;
        map[Feature.WIFI_CONNECTING.ordinal()] = 5;
        map[Feature.FISHEYE.ordinal()] = 6;
        map[Feature.SD_CARD_ACCESS.ordinal()] = 7;
        map[Feature.ROTATE_IMAGE.ordinal()] = 8;
        map[Feature.STATUS_LED.ordinal()] = 9;
        map[Feature.PRIVACY.ordinal()] = 10;
        map[Feature.TIMEZONE.ordinal()] = 11;
        map[Feature.MICROPHONE.ordinal()] = 12;
        $SwitchMap$com$dlink$unify$model$Feature = map;
        int[] valueMap = new int[EnumArrays.values(9).length];
        valueMap[0] = 1;
        valueMap[1] = 2;
        valueMap[2] = 3;
        valueMap[3] = 4;
        valueMap[4] = 5;
        valueMap[5] = 6;
        valueMap[6] = 7;
        valueMap[7] = 8;
        valueMap[8] = 9;
    }
}
