package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SelectBravoBexViewModel(
    /** Each opens one detection screen for (mac, uid, idx). */
    val firstModeOption: (String, Int, Int) -> Unit,
    val secondModeOption: (String, Int, Int) -> Unit,
    val thirdModeOption: (String, Int, Int) -> Unit
) : ViewModel() {

    val selectedModeState = MutableLiveData<Any>()

    /**
     * Starts unset; observers stay silent until a list is posted.
     */
    val modeListState = MutableLiveData<List<Pair<Int, Int>>>()

}
