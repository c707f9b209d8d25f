package app.setup3

import app.automation2.EnableButtonState
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel
import kotlin.jvm.internal.Ref
import ui.recovery.wifi.SelectWiFiItem

/**
 * The Wi-Fi setup screen's password prompt listener: each change of the text is kept in valueRef,
 * where the confirm action reads it, and the confirm button is enabled only while the text is a
 * password the picked network accepts.
 */
class ConfirmActionState : (String) -> Unit {
    lateinit var valueRef: Ref.ObjectRef<Any>
    lateinit var fragment: WifiSetupFragment
    lateinit var item: SelectWiFiItem

    override fun invoke(text: String) {
        valueRef.element = text
        val valid = RecoverySelectWiFiViewModel.isPasswordValid(item, text)
        (fragment.dialogController as MainActivity).setButtonState(EnableButtonState(valid))
    }
}
