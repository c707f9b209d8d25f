/*
 * Tests a device's mac against a value held in source: the ConnectionConfig host for kinds 0 and
 * 1, and the StorageMountEvent path for any other kind.
 */
package app.automation2

import app.device2.ConnectionConfig
import app.device2.StorageMountEvent
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Lambda

class DeviceMacMatcher(val source: Any?, val kind: Int) : Lambda<Boolean>(1),
    Function1<UiDevice, Boolean> {
    override fun invoke(t: UiDevice): Boolean {
        return when (kind) {
            0 -> t.mac == (source as ConnectionConfig).host
            1 -> t.mac == (source as ConnectionConfig).host
            else -> t.mac == (source as StorageMountEvent).path

        }
    }
}
