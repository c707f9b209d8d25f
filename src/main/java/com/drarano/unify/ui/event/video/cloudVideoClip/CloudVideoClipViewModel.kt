package com.drarano.unify.ui.event.video.cloudVideoClip

import app.media.ValueTrackingLiveData
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Each playback event has its own ValueTrackingLiveData, so an observer can react to one kind
 * without filtering a shared stream.
 */
class CloudVideoClipViewModel(private val clipRepository: () -> Unit) : BaseViewModel() {
    val startSignal = ValueTrackingLiveData<Any>()
    val endSignal = ValueTrackingLiveData<Any>()
    val progressSignal = ValueTrackingLiveData<Any>()
    val errorSignal = ValueTrackingLiveData<Any>()
    val loadingSignal = ValueTrackingLiveData<Any>()
    val seekSignal = ValueTrackingLiveData<Any>()
    val stopSignal = ValueTrackingLiveData<Any>()
    var isMuted = false
    var playbackSpeed: Float = 0.0f
    var isPlaying = false
}
