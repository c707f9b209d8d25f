package com.drarano.unify.ui.account.voiceAssistPin

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

/** State of the voice assistant PIN sheet. */
class VoiceAssistPINViewModel : BaseViewModel() {
    /** True while the PIN field takes a new entry; unset until the sheet first changes it. */
    val voiceAssistPinEnabled = MutableLiveData<Boolean>()
}
