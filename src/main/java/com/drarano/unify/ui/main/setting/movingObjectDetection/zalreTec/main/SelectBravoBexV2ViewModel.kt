package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.main

import androidx.lifecycle.MutableLiveData
import callbacks.ConditionDialog
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.DeviceActionDispatcher

class SelectBravoBexV2ViewModel(
    firstModeOption: DeviceActionDispatcher,
    secondModeOption: DeviceActionDispatcher,
    thirdModeOption: DeviceActionDispatcher
) : BaseViewModel() {
    /**
     * Exposed only as ConditionDialog, hiding DeviceActionDispatcher members from callers.
     */
    val firstModeOption: ConditionDialog = firstModeOption
    val secondModeOption: ConditionDialog = secondModeOption
    val thirdModeOption: ConditionDialog = thirdModeOption

    val selectedModeState = MutableLiveData<Any>()

    /**
     * Separate from selectedModeState and null until set, so readers must handle no selection.
     */
    var selectedModeId: Int? = null

    val modeListState = MutableLiveData<List<Pair<Int, Int>>>()
}
