/*
 * Holds only a pinVisible flag, which starts false until a caller changes it.
 */
package com.drarano.unify.ui.welbenor.pincode

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

class WelbenorEditPinCodeViewModel() : BaseViewModel() {
    val pinVisible = MutableLiveData<Boolean>(false)
}
