/*
 * Maps each plan level's ordinal to a case number: PREMIUM is 1 and every other level is 0.
 */
package app.media;

import com.drarano.unify.model.UiSubscription;

public abstract class PlanLevelSwitchMap {

    public static final int[] planLevelSwitchMap = new int[UiSubscription.PlanLevel.values().length];

    static {
        planLevelSwitchMap[UiSubscription.PlanLevel.PREMIUM.ordinal()] = 1;
    }
}
