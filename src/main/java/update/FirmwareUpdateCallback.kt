package update

import com.drarano.uaprepository.model.Gen1FWUpdate
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Checks one poll of a gen 1 firmware update. An update still running fails the poll, so the
 * caller's retryWhen polls again; a finished one passes through. attempt counts the polls.
 */
class FirmwareUpdateCallback(
    val attempt: Ref.IntRef,
    val viewModel: SharedDeviceViewModel,
    val device: UiDevice,
    val kind: Int
) : Function<Gen1FWUpdate, Gen1FWUpdate> {
    override fun apply(update: Gen1FWUpdate): Gen1FWUpdate {
        attempt.element++
        if (update.progress != "100") {
            throw IllegalStateException("firmware update of ${device.solsaLixNo} at step ${update.step}, ${update.progress}%")
        }
        return update
    }
}
