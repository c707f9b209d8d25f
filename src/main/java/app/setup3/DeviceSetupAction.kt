package app.setup3

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class DeviceSetupAction(val host:DeviceSetupFragment, val value:String, val typeCode:Int, val subtypeCode:Int) :Function0<Unit> {
    override fun invoke() {
        val s = host
        // The audio and stream quality commands are issued for the setup device before the UID
        // page opens.
        val setupDevice = s.setupDeviceInfo
        DeviceCommands.setAudioModeAlt(s.getDeviceViewModel(), setupDevice, true)
        DeviceCommands.setAudioMode(s.getDeviceViewModel(), setupDevice, true)
        DeviceCommands.setStreamQuality(s.getDeviceViewModel(), setupDevice, UiDevice.StreamQuality.STANDARD)
        // typeCode, subtypeCode and value are passed through unchanged.
        s.setupModel.openUidPage(typeCode, subtypeCode, value)
    }
}
