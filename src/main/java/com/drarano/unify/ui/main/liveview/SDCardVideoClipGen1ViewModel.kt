/*
 * Holds the state of an SD-card video clip screen. Plain fields hold the clipping and playing
 * flags, the progress and the device, and observable values hold the times, duration, clip, seek,
 * speed and volume. It has no methods, so the screen reads and writes these members directly.
 */
package com.drarano.unify.ui.main.liveview

import androidx.lifecycle.MutableLiveData
import app.media.ValueTrackingLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class SDCardVideoClipGen1ViewModel : BaseViewModel() {

    var isClipping = false

    var device: UiDevice? = null

    var progress = 0f
    var isPlaying = false

    val startTime = ValueTrackingLiveData<Any>()
    val endTime = ValueTrackingLiveData<Any?>()
    val durationState = ValueTrackingLiveData<Any>()
    val clipState = ValueTrackingLiveData<Any>()
    val seekState = ValueTrackingLiveData<Any>()
    val speedState = ValueTrackingLiveData<Any>()
    val volumeState = ValueTrackingLiveData<Any>()

    val clipResult = MutableLiveData<Any>()
}
