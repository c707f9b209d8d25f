package com.drarano.unify.ui.account.voiceAssistPin

import com.drarano.unify.ui.base.BaseViewModel

/** The voice assistant PIN info page; unlinkUseCase leads to the page that unlinks the assistant. */
class VoiceAssistUnlinkViewModel(val unlinkUseCase: () -> Unit) : BaseViewModel()
