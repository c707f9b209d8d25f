/*
 * Holds one untyped live value as the state of the special-device schedule edit screen.
 */
package com.drarano.unify.ui.schedule.specialDeviceEdit

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class SpecialDeviceScheduleEditViewModel: BaseViewModel(){

    val stateLiveData = MutableLiveData<Any>()

}
