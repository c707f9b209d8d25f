package com.drarano.unify.ui.main.setting.autoHome

import androidx.lifecycle.MutableLiveData
import app.util.DeviceCommands
import app.liveview2.LiveViewCallbacks
import app.liveview2.LiveViewControl
import app.liveview2.LiveViewDataGen1
import app.liveview2.LiveViewDataGen2
import app.liveview2.LiveViewManager
import app.liveview2.LiveViewProfile
import app.liveview2.VideoResolution
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class AutoHomeViewModel(val repository: Repository, val liveViewController: LiveViewManager
) : BaseViewModel(), LiveViewCallbacks {
    var listener : LiveViewControl? = null
    /** listener under the name the auto-home screen keeps its player by. */
    var liveViewControl: LiveViewControl?
        get() = listener
        set(value) { listener = value }
    val deviceLiveData = MutableLiveData<UiDevice>()

    override fun onStateChanged(status: DeviceCommands) {
    }

    /**
     * Uses the profile id stored by onStreamListLoaded. With no device set, no profile is applied.
     */
    override fun onReady() {
        val profileId = selectedProfileId
        val device = deviceLiveData.value as UiDevice?
        if (device != null) {
            // Gen 1 devices take only the profile, later ones also quality and color
            if (device.gen == 1) {
                listener?.setProfile(LiveViewDataGen1(profileId), true)
            } else {
                // Every device that is not gen 1 gets the default color (this player's profile has
                // no field for the other version's fixed value 4).
                listener?.setProfile(LiveViewDataGen2(
                    profileId,
                    defaultColor
                ), true)
            }
        }
    }

    /**
     * Opaque black in ARGB hex form.
     */
    private val defaultColor = "#ff000000"
    private var selectedProfileId = 0

    override fun onStreamListLoaded(
        selectedProfileId: Int, profileList: List<LiveViewProfile>,
        changesFollow: Boolean
    ) {
        // Prefers the first 720p profile in the list and falls back to the id the stream reported.
        // An entry that is not a LiveViewProfile throws on the cast.
        this.selectedProfileId = profileList
            .find { (it as LiveViewProfile).resolution == VideoResolution.P720 }
            ?.let { (it as LiveViewProfile).index } ?: selectedProfileId
    }

    override fun onErrorCode(errorCode: Int) {
    }
}
