/*
 * As a no-argument callback, it sends three commands to the host's setup device: both audio modes
 * on and standard stream quality. It then opens the page for uid and idx through the setup model.
 */
package app.setup3

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class DeviceSetupAction(val host:DeviceSetupFragment, val solsalixId:String, val uid:Int, val idx:Int) :Function0<Unit> {
    override fun invoke() {
        val setupDevice = host.setupDeviceInfo
        DeviceCommands.setAudioModeAlt(host.getDeviceViewModel(), setupDevice, true)
        DeviceCommands.setAudioMode(host.getDeviceViewModel(), setupDevice, true)
        DeviceCommands.setStreamQuality(host.getDeviceViewModel(), setupDevice, UiDevice.StreamQuality.STANDARD)
        // uid, idx and solsalixId are passed through unchanged.
        host.setupModel.openUidPage(uid, idx, solsalixId)
    }
}
