package com.drarano.unify.ui.setup.pair

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.OneArgActionRef

class PresetPairDeviceViewModel constructor(
    presetRepository: OneArgActionRef,
) : BaseViewModel() {
    private val presetRepository: (Any?) -> Any? = presetRepository

    /**
     * Empty until the user enters a preset password.
     */
    var presetPassword = ""

    /** Sends the preset password the user entered through the preset repository. */
    fun presetRepository(password: String) = presetRepository.invoke(password)
}
