/*
 * Callback contract, extending ScreenCallbacks, for registering multi-scene rule info, finding a
 * UiDevice from two ints and a String, and turning an automation event into an
 * AutomationEventRule.
 */
package app.ui.multiscene;

import com.drarano.uaprepository.model.AutomationEventRule;
import com.drarano.unify.model.UiAutomation;
import com.drarano.unify.model.UiDevice;

import app.ui.base.ScreenCallbacks;

public interface AutomationApi extends ScreenCallbacks {
    void register(MultiSceneRuleInfo multiSceneRuleInfo);

    UiDevice findDevice(int i, int i2, String str);

    AutomationEventRule toEventRule(UiAutomation.Event event);
}
