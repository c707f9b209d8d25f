package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drarano.unify.model.UiDevice

class SelectBravoBexViewModel(
    /** Each opens one detection screen for (mac, uid, idx). */
    val firstModeOption: (String, Int, Int) -> Unit,
    val secondModeOption: (String, Int, Int) -> Unit,
    val thirdModeOption: (String, Int, Int) -> Unit
) : ViewModel() {

    val selectedModeState = MutableLiveData<UiDevice>()

    /**
     * The selected device's detection mode (52, 53 or 54); starts unset, so observers stay silent
     * until one is posted.
     */
    val modeListState = MutableLiveData<Int>()

}
