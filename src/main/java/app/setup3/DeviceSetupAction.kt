package app.setup3

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class DeviceSetupAction(val host:DeviceSetupFragment, val value:String, val typeCode:Int, val subtypeCode:Int) :Function0<Unit> {
    override fun invoke() {
        // The audio and stream quality commands are issued for the setup device before the UID
        // page opens.
        val setupDevice = host.setupDeviceInfo
        DeviceCommands.setAudioModeAlt(host.getDeviceViewModel(), setupDevice, true)
        DeviceCommands.setAudioMode(host.getDeviceViewModel(), setupDevice, true)
        DeviceCommands.setStreamQuality(host.getDeviceViewModel(), setupDevice, UiDevice.StreamQuality.STANDARD)
        // typeCode, subtypeCode and value are passed through unchanged.
        host.setupModel.openUidPage(typeCode, subtypeCode, value)
    }
}
