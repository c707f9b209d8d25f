package util

import com.drarano.uaprepository.model.DeviceInfo.SdStateInfo.SdState

object Utils {
    /** The SD card state of a status code the device reports; a code with no state is Unknow_State. */
    @JvmStatic
    fun toSdState(code: Int): SdState = when (code) {
        39 -> SdState.SD_Normal
        40 -> SdState.SD_Plug_In
        41 -> SdState.SD_UnPlug
        43 -> SdState.SD_Formatting
        45 -> SdState.SD_Format_Fail
        46 -> SdState.SD_No_SDCard
        80 -> SdState.SD_Full_Alert
        81 -> SdState.SD_Write_Failed
        82 -> SdState.SD_Plug_and_No_SDCard
        83 -> SdState.SD_Plug_and_Write_Failed
        84 -> SdState.SD_Plug_and_Normal
        85 -> SdState.SD_Plug_and_Formatting
        else -> SdState.Unknow_State
    }
}
