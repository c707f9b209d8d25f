/*
 * Maps stream values for RxJava operators, choosing the step by kind and keeping state in the
 * shared ref between calls. Kind 0 lets a device list through only when its first device's lat
 * differs from the stored one. Kinds 1 and 2 record a Subscription in the ref. Any other kind
 * checks that a device list has at least one usable device. The list branches return an
 * Observable, suiting a flatMap.
 */
package app.automation2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

import app.media.DebugLog
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.Subscription
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Ref

internal class DeviceListMapper(val ref: Ref.ObjectRef<Any?>, val kind: Int) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        return when (kind) {
            0 -> {
                val list = o as List<UiDevice>
                val oldLat = ref.element
                // The first list only seeds ref with its lat and is reported as an error. An empty
                // list throws from first().
                if (oldLat == null) {
                    ref.element = list.first().lat
                    Observable.error<List<UiDevice>>(Exception("lat same"))
                } else {
                    if (list.first().lat != oldLat as Long?) {
                        val enabled = DebugLog.enabled
                        val obj = ref.element
                        val lat = list.first().lat
                        DebugLog.logDebug("changed lat oldlat=" + obj + " newlat= " + lat)
                        Observable.just(list)
                    } else {
                        val enabled = DebugLog.enabled
                        val obj = ref.element
                        val lat = list.first().lat
                        DebugLog.logDebug("check lat oldlat=" + obj + " newlat= " + lat)
                        Observable.error<List<UiDevice>>(Exception("lat same"))
                    }
                }
            }
            1, 2 -> {
                val it = o as Subscription
                ref.element = it
                it
            }
            else -> {
                // Here ref holds an Int flag: 2 waives the password check, 1 waives the units
                // check, and any other value requires both.
                val devices = o as List<DeviceInfo>
                val readyDevices = ArrayList<DeviceInfo>()
                for (devInfo in devices) {
                    // A device also needs to be online with a non-empty privatePort other than
                    // "0". Only the emptiness of readyDevices matters: the full input list is
                    // emitted, not just the ready devices.
                    if (devInfo.online &&
                        (devInfo.password.isNotEmpty() || ref.element as Int? == 2) &&
                        devInfo.privatePort.isNotEmpty() &&
                        devInfo.privatePort != "0" &&
                        (devInfo.units.isNotEmpty() || ref.element as Int? == 1)
                    ) {
                        readyDevices.add(devInfo)
                    }
                }
                if (readyDevices.isEmpty()) {
                    throw Exception("Device info not ready")
                }
                return Observable.just(devices)
            }
        }
    }
}
