package app.device.name

import io.reactivex.rxjava3.functions.Consumer
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.resolveDevice
import com.drarano.uaprepository.saveAccount

/**
 * The parts of DeviceMacHandler that nothing in the app reaches: the app builds it only with type
 * 4, as the device list mapper of SharedDeviceViewModel.fetchDevice. Type 3 of apply and the
 * Consumer side call account helpers of another version's repository. Kept out of the build.
 */
class DeviceMacHandlerLibraryParts(val key: String, val kind: Int) : Consumer<Any> {
    fun apply(any: Any): Any? = when (kind) {
            3 -> resolveDevice(
                key,
                any as AccountInfo
            )
        else -> null
    }

    /**
     * Saves the account under this handler's key whatever the type. The argument must be an
     * AccountInfo or the cast throws.
     */
    override fun accept(accountInfoLike: Any) {
        saveAccount(
            key,
            accountInfoLike as AccountInfo)
        return
    }
}

