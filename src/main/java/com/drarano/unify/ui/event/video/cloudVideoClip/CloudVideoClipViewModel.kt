/*
 * Holds the state of a cloud clip player: one-shot signals for start, end, progress, error,
 * loading, seek and stop, plus mute, speed, playing and download flags the screen reads and
 * writes.
 */
package com.drarano.unify.ui.event.video.cloudVideoClip

import androidx.lifecycle.MutableLiveData
import app.media.ValueTrackingLiveData
import com.drarano.unify.ui.base.BaseViewModel

class CloudVideoClipViewModel(private val clipRepository: () -> Unit) : BaseViewModel() {
    val startSignal = ValueTrackingLiveData<Boolean>()
    val endSignal = ValueTrackingLiveData<Boolean>()
    val progressSignal = ValueTrackingLiveData<Boolean>()
    val errorSignal = ValueTrackingLiveData<Boolean>()
    val loadingSignal = ValueTrackingLiveData<Int>()
    val seekSignal = ValueTrackingLiveData<Int>()
    val stopSignal = ValueTrackingLiveData<String>()
    var isMuted = false
    /**
     * Starts at 0.0f until the screen sets a speed.
     */
    var playbackSpeed: Float = 0.0f
    var isPlaying = false
    /** A clip download is running; the download callback (ActionLambda kind 0) ends it. */
    val isDownloading = MutableLiveData<Boolean>()
    var hasDownloadError = false
}
