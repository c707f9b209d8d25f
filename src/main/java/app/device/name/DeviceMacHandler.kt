package app.device.name

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import app.timezone.TimezoneInfo

import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.UiDevice

class DeviceMacHandler(
    val key: String,
    val kind: Int
) : Predicate<Any>, Function<Any, Any> {
    // Type 3 of apply and the Consumer side (account lookups of another version's repository),
    // which nothing builds, are kept out in DeviceMacHandlerLibraryParts.kt.
    override fun test(any: Any): Boolean {
        // Type 0 matches devices with this mac and a positive uid. Every other type matches
        // timezones whose name contains the key, ignoring case.
        when (kind) {
            0 -> {
                val device = any as UiDevice
                return (device.mac == key && device.uid > 0)
            }
            else -> {
                val timezone = any as TimezoneInfo
                return timezone.name.contains(
                    key,
                    true
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(any: Any): Any {
        return when (kind) {
            else ->{
                // Any type other than 3 expects the account's device list (the cloud's entries,
                // as fetchDevice reads it). A list with no match for the key throws, and the key is
                // included in the message.
                if ((any as List<DeviceList>).containBy { it?.solsalixId == key }) {
                    Flowable.just(any)
                } else throw Exception("device not found, solsalixId = $key")
            }
        }
    }

}
