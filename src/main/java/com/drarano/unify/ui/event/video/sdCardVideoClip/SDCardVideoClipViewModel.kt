/*
 * Holds the state of an SD card clip player: unit signals for each playback event, a seek
 * position, and the device whose credential opens the stream.
 */
package com.drarano.unify.ui.event.video.sdCardVideoClip

import app.media.ValueTrackingLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class SDCardVideoClipViewModel : BaseViewModel() {
    val startSignal = ValueTrackingLiveData<Unit>()
    val pauseSignal = ValueTrackingLiveData<Unit>()
    val resumeSignal = ValueTrackingLiveData<Unit>()
    val stopSignal = ValueTrackingLiveData<Unit>()
    val seekSignal = ValueTrackingLiveData<Int>()
    val errorSignal = ValueTrackingLiveData<Unit>()
    val readySignal = ValueTrackingLiveData<Unit>()
    val completeSignal = ValueTrackingLiveData<Unit>()
    var uiDevice: UiDevice? = null
    var progress = 0f
    var isRecording = false
    var isPlaying = false

    /**
     * Generation 1 devices use devicePassword, with null becoming an empty string through orEmpty;
     * every other gen, including 0, gets deviceToken.
     */
    fun getDeviceCredential(uiDevice: UiDevice): String {
        return when (uiDevice.gen) {
            1 -> uiDevice.devicePassword.orEmpty()
            else -> uiDevice.deviceToken
        }
    }
}
