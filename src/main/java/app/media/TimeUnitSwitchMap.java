/*
 * Maps each TimeUnit ordinal to a case number in declaration order, from 1 for NANOSECONDS to 7
 * for DAYS; the table is sized by values(), so every unit has a slot.
 */
package app.media;

import java.util.concurrent.TimeUnit;

public abstract class TimeUnitSwitchMap {

    public static final int[] timeUnitSwitchMap = new int[TimeUnit.values().length];

    static {
        timeUnitSwitchMap[TimeUnit.NANOSECONDS.ordinal()] = 1;
        timeUnitSwitchMap[TimeUnit.MICROSECONDS.ordinal()] = 2;
        timeUnitSwitchMap[TimeUnit.MILLISECONDS.ordinal()] = 3;
        timeUnitSwitchMap[TimeUnit.SECONDS.ordinal()] = 4;
        timeUnitSwitchMap[TimeUnit.MINUTES.ordinal()] = 5;
        timeUnitSwitchMap[TimeUnit.HOURS.ordinal()] = 6;
        timeUnitSwitchMap[TimeUnit.DAYS.ordinal()] = 7;
    }
}
