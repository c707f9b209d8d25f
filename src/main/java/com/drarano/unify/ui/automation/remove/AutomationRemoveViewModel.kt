/*
 * Exposes one LiveData, removeResult, which starts with no value and accepts any type.
 */
package com.drarano.unify.ui.automation.remove

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class AutomationRemoveViewModel : BaseViewModel() {

    val removeResult = MutableLiveData<Any>()
}
