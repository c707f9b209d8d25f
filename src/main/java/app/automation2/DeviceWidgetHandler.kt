/*
 * Serves as predicate, mapper, schedule callback and consumer for RxJava device and automation
 * chains, with the constructor's kind choosing the branch in each method. test keeps SortListData
 * rows for plugs, gateways, sensors or other devices (kind 0) or cameras (kind 3), or keeps
 * CheckedUiAutomation entries that hold an automation. apply turns rows into shortcut
 * ActionTargets, wraps or flattens lists into Flowables or one list, or extracts a scene id or
 * display name.
 */
package app.automation2

import app.devicemanage.SortListData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import app.callbacks2.ActionLambda
import app.media.AppUtils
import app.media.AppUtils.orDefault
import app.media.DebugLog
import camera.RecordSchedule
import camera.ScheduleCallback
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice

class DeviceWidgetHandler(private val kind: Int) : Predicate<Any>, Function<Any, Any>, ScheduleCallback, Consumer<Any> {
    override fun test(it: Any) = when (kind) {
        0 -> (it as SortListData).run {
            type == DeviceType.PLUG.value
                    || type == DeviceType.GATEWAY.value
                    || type == DeviceType.SENSOR.value
                    || type == DeviceType.OTHER.value
        }
        3 -> (it as SortListData).type == DeviceType.CAMERA.value
        else -> (it as CheckedUiAutomation).uiAutomation != null
    }

    override fun apply(it: Any): Any = when (kind) {
        1 -> (it as SortListData).device.run {
            // Builds the target from the device's uid, solsaLixNo and idx with a fixed 1 in the
            // third slot, and kind 4 does the same.
            AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget(uid, solsaLixNo, 1, idx)
        }
        2 -> Flowable.just(it as List<*>)
        4 -> (it as SortListData).device.run {
            AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget(uid, solsaLixNo, 1, idx)
        }
        5 -> Flowable.just(it as List<*>)
        6 -> Flowable.fromIterable(it as List<Any>)
        // Concatenates the inner lists in order into one mutable list, so [[a, b], [c]] gives [a,
        // b, c], and empty input gives an empty list.
        7 -> (it as List<List<UiAutomation>>).fold(mutableListOf<UiAutomation>()) { list, subList ->
            list.addAll(subList)
            list
        }
        8 -> Flowable.fromIterable(it as List<Any>)
        9 -> Flowable.fromIterable(it as List<Any>)
        11 -> (it as UiAutomation).let { it.sceneId }
        12 -> Flowable.fromIterable(it as List<Any>)
        13 -> Flowable.fromIterable(it as List<Any>)
        16 -> (it as DeviceInfo).run {
            // Uses the string from ActionLambda kind 8 only when orDefault does not accept
            // deviceName.
            deviceName.orDefault { ActionLambda(this, 8).invoke() as String }
        }
        else -> Flowable.fromIterable(it as List<Any>)
    }

    override fun onSchedule(schedule: RecordSchedule) {
        DebugLog.logError(null)
    }

    override fun accept(it: Any) {
        when (kind) {
            // Kinds 14, 18 and 15 only check the input's type, so a value of another type throws
            // ClassCastException.
            14 -> it as List<*>
            18 -> it as String
            15 -> it as UiDevice
            else -> (it as Throwable).log()
        }
    }
}
