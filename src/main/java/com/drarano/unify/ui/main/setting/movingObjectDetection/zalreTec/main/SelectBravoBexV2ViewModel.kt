package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.main

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class SelectBravoBexV2ViewModel(
    /** Each opens one detection screen for (mac, uid, idx, mode id). */
    val firstModeOption: (String, Int, Int, Int) -> Unit,
    val secondModeOption: (String, Int, Int, Int) -> Unit,
    val thirdModeOption: (String, Int, Int, Int) -> Unit
) : BaseViewModel() {

    val selectedModeState = MutableLiveData<Any>()

    /**
     * Separate from selectedModeState and null until set, so readers must handle no selection.
     */
    var selectedModeId: Int? = null

    val modeListState = MutableLiveData<Int>()
}
