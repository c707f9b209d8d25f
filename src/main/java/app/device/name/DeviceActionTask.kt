/*
 * Acts as an RxJava Function and Consumer whose mode decides what number, first and second hold.
 * In mode 0, apply sorts a device list and renames at most one outlet. In other modes, apply
 * counts attempts and turns an AccountInfo into a Single that succeeds only if the chosen
 * third-party link is present. accept writes a fetched AccountInfo into the shared view model and,
 * for Alexa, does extra work.
 */
package app.device.name

import app.util.EntryComparator
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.setup.setupDeviceProfile.DeviceProfileViewModel
import kotlin.jvm.internal.Ref
import java.io.Serializable

class DeviceActionTask : Function<Any, Any>, Consumer<Any> {
    val mode: Int
    val number: Int
    val first: Any?
    val second: Any?

    constructor(callback: (() -> Unit)?, sharedAccountInfoViewModel: SharedAccountInfoViewModel, type: Int) {
        // Mode 2 is served only by accept. number indexes ActionKind, first is the view model, and
        // second is an optional callback.
        mode = 2
        number = type
        first = sharedAccountInfoViewModel
        second = callback
    }

    /**
     * value becomes mode: with 0, apply reads list as the new-name String and model as a
     * DeviceProfileViewModel; otherwise it reads list as a Ref.IntRef counter and model as a
     * SharedAccountInfoViewModel.
     */
    constructor(list: Serializable, number: Int, model: BaseViewModel, value: Int) {
        mode = value
        this.number = number
        first = list
        second = model
    }

    override fun apply(t: Any): Any {
        when (mode) {
            0 -> {
                val devices = t as MutableList<UiTeldeDex>
                val newName = first as String
                val viewModel = second as DeviceProfileViewModel

                // Lists of zero or one entries are already in order, so sorting is skipped.
                if (devices.size > 1)
                    devices.sortWith(EntryComparator(8))

                // Only an outlet whose idx equals number and whose name still has the generated
                // default form is renamed. For saved name "Plug", a displayMac ending "A1B2" and
                // number 0, that form is "Plug-A1B2-1". A displayMac shorter than 4 characters is
                // used whole.
                val teldeDex = devices.find { it.uiDevice.idx == number && it.uiDevice.name == "${viewModel.saveLiveData.value}-${it.uiDevice.displayMac.takeLast(4)}-${number + 1}" }

                // For newName "Desk" and number 0 the name becomes "Desk-1"; with no match the
                // same list instance is returned, changed only by the in-place sort.
                teldeDex?.uiDevice?.name = "$newName-${number + 1}"

                return devices
            }
            else -> {
                val accountInfo = t as AccountInfo
                val counterRef = first as Ref.IntRef
                // number is 1-based: 1 picks the first ActionKind constant and 2 the second, while
                // 0 or a larger value throws ArrayIndexOutOfBoundsException.
                val cond = number
                val sharedAccountViewModel = second as SharedAccountInfoViewModel

                // The IntRef is shared by every call made with it, so only the call that takes it
                // from 4 to 5 posts an unlinked account; later calls just return the error.
                counterRef.element++
                return when (enumValues<ActionKind>()[cond - 1]) {
                    ActionKind.GOOGLE -> {
                        if (accountInfo.thirdParty_link.googleSmart) {
                            Single.just(accountInfo)
                        } else {
                            if (counterRef.element == 5)
                                // postValue may be called from any thread, unlike the direct value
                                // assignment in accept.
                                sharedAccountViewModel.accountInfo.postValue(accountInfo)
                            Single.error<AccountInfo>(Exception("Google didn't link"))
                        }
                    }
                    ActionKind.ALEXA -> {
                        if (accountInfo.thirdParty_link.alexaSmart) {
                            Single.just(accountInfo)
                        } else {
                            if (counterRef.element == 5)
                                sharedAccountViewModel.accountInfo.postValue(accountInfo)
                            Single.error<AccountInfo>(Exception("Alexa didn't link"))
                        }
                    }
                }
            }
        }
    }

    override fun accept(result: Any) {
        val accountInfo = result as AccountInfo
        val type = number
        val sharedAccountViewModel = first as SharedAccountInfoViewModel

        when (enumValues<ActionKind>()[type - 1]) {
            ActionKind.GOOGLE ->
                sharedAccountViewModel.accountInfo.value = accountInfo

            // Only the Alexa case calls dataHelper and the optional callback, and both run after
            // the new account info is set.
            ActionKind.ALEXA ->
                with(sharedAccountViewModel) {
                    this.accountInfo.value = accountInfo

                    dataHelper("Alexa")

                    (this@DeviceActionTask.second as (() -> Unit)?)?.invoke()
                }
        }
    }
}
