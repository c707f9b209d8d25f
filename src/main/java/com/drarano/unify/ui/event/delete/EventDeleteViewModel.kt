package com.drarano.unify.ui.event.delete

import androidx.lifecycle.MutableLiveData
import app.events.EventInfo
import com.drarano.unify.ui.base.BaseViewModel

/**
 * deleteResult holds the rows of the delete screen, with their selection.
 */
class EventDeleteViewModel(private val deleteUseCase: () -> Unit) : BaseViewModel() {
    var selectionMode = 1
    val deleteResult = MutableLiveData<List<EventInfo>>()

    /** After every listed event is deleted: back to the event page (the use case the factory hands in). */
    val onRemoveAll get() = deleteUseCase
}
