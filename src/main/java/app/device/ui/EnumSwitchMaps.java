/*
 * Builds three static lookup tables when the class loads. Each table is indexed by an enum
 * constant's ordinal and holds a case number counting up from 1. Each array is sized from
 * values().length, so every constant has a slot, and any constant not listed reads 0.
 */
package app.device.ui;

import app.device2.SettingType;

import com.drarano.uaprepository.PTControlMode;
import com.drarano.unify.model.Setting;

public abstract class EnumSwitchMaps {

    public static final int[] ptControlModeSwitchMap;
    // Holds the anti-flicker switch values; the setting-type table built below is not kept.
    public static final int[] settingTypeSwitchMap;
    public static final int[] nightVisionSwitchMap;

    static {
        int[] ptControlModes = new int[PTControlMode.values().length];
        // TAP is the only control mode given a number; every other mode maps to 0.
        ptControlModes[PTControlMode.TAP.ordinal()] = 1;
        ptControlModeSwitchMap = ptControlModes;
        int[] settingTypes = new int[SettingType.values().length];
        settingTypes[35] = 1;
        settingTypes[36] = 2;
        settingTypes[37] = 3;
        int[] antiFlicker = new int[Setting.AntiFlicker.Switch.values().length];
        antiFlicker[Setting.AntiFlicker.Switch.Auto.ordinal()] = 1;
        antiFlicker[Setting.AntiFlicker.Switch.Hz50.ordinal()] = 2;
        antiFlicker[Setting.AntiFlicker.Switch.Hz60.ordinal()] = 3;
        settingTypeSwitchMap = antiFlicker;
        int[] nightVision = new int[Setting.NightVision.Switch.values().length];
        // Off, On and Auto get 1, 2 and 3 in the order listed here, whatever their ordinals are.
        nightVision[Setting.NightVision.Switch.Off.ordinal()] = 1;
        nightVision[Setting.NightVision.Switch.On.ordinal()] = 2;
        nightVision[Setting.NightVision.Switch.Auto.ordinal()] = 3;
        nightVisionSwitchMap = nightVision;
    }
}
