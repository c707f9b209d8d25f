/*
 * Shared no-op callbacks passed to addGeofence and showGuide where nothing should follow.
 */
package app.geofence

class UnitSupplier(val callback: Int) : Function0<Unit> {
    override fun invoke() {
        // Both variants do nothing.
        if (callback == 1) {
        } else {
        }
    }

    companion object {
        val INVOKE_1 = UnitSupplier(1)
        val INVOKE_0 = UnitSupplier(0)
    }
}
