/*
 * Opens the setup tip page for one device, after setting the host's MainActivity link type to
 * Setup, and passes along the device's uid, idx and solsaLixNo.
 */
package app.device.name

import app.automation2.LinkType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

class DeviceSetupLauncher(
    val host: DeviceProfileFragment,
    val device: UiDevice,
    val caseId: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Both branches run the same steps, so caseId never changes the outcome; the cast throws if
     * the host's progressController is not a MainActivity.
     */
    override fun invoke(): Any? = when (caseId) {

        0 -> {
            (host.progressController as MainActivity).setLinkType(LinkType.Setup)
            host.setupViewModel.openTipPage(device.uid, device.idx, device.solsaLixNo)
            Unit
        }

        else -> {
            (host.progressController as MainActivity).setLinkType(LinkType.Setup)
            host.setupViewModel.openTipPage(device.uid, device.idx, device.solsaLixNo)
            Unit
        }
    }
}
