package com.drarano.unify.ui.main.setting.storage.continueRecording

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

/**
 * Holds the chosen type and the recording type setting; this class fills neither.
 */
@HiltViewModel
class RecordingTypeViewModel @Inject constructor() :
    BaseViewModel() {

    val selectedType = MutableLiveData<Int?>()

    val recordingType = MutableLiveData<Any?>()

    /** The device (a UiDevice) whose recording type the continuous recording screen changes. */
    val selectedDevice = MutableLiveData<Any?>()

    /** The recording type setting under the name the continuous recording screen uses. */
    val continueType get() = recordingType
}
