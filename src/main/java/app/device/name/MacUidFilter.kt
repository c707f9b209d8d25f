/*
 * Accepts UiDevice items whose mac and uid equal the given ones; types 0 and 1 also require device
 * type 16. A null mac matches only null-mac devices, and non-UiDevice items throw on the cast.
 */
package app.device.name

import io.reactivex.rxjava3.functions.Predicate

import com.drarano.unify.model.UiDevice

class MacUidFilter(
    val mac: String?,
    val uid: Int,
    val type: Int
) : Predicate<Any> {
    override fun test(item: Any): Boolean {
        val device = item as UiDevice
        when (type) {
            0 -> {
                return (device.mac == mac
                        && device.uid == uid && device.type == 16)
            }
            1 -> return (device.mac == mac
                    && device.uid == uid && device.type == 16)
            else ->{
                return (device.mac == mac
                        && device.uid == uid)
            }
        }
    }
}
