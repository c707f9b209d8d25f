package com.drarano.unify.ui.setup.pair

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.OneArgActionRef

class ResetPairDeviceViewModel constructor(
    resetRepository: OneArgActionRef,
) : BaseViewModel() {
    private val resetRepository: (Any?) -> Any? = resetRepository
    /**
     * Null until a device is chosen, so callers must check for null.
     */
    var resetDevice: UiDevice? = null

    /** Resets the chosen hub through the reset repository; the model picks the reset command. */
    fun resetDevice(model: String) = resetRepository(model)
}
