package com.drarano.uaprepository

import com.drarano.uaprepository.model.AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget
import io.reactivex.rxjava3.functions.Function

/**
 * Widget shortcut step of SharedAccountInfoViewModel.refreshWidgetShortcuts: kind 5 for the plug
 * list, kind 6 for the camera list. Each device of the sorted list comes in as a new ActionTarget;
 * one the stored shortcut list [storedTargets] already holds keeps its stored check, so the new
 * order keeps what the user ticked.
 */
class DeviceListTransform(private val storedTargets: List<*>?, private val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any {
        val target = value as ActionTarget
        val stored = storedTargets?.filterIsInstance<ActionTarget>()?.firstOrNull {
            it.uid == target.uid && it.mydlinkid == target.mydlinkid && it.idx == target.idx
        }
        return if (stored != null) target.copy(check = stored.check) else target
    }
}
