package com.drarano.unify.ui.event.filter.checkout

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.ui.base.BaseViewModel

class FilterCheckOutViewModel(
    private val eventUseCase: () -> Unit,
    private val clipRepository: (Long, String, String, Boolean, Int, String, String, Boolean, Boolean, Int, ClipState) -> Unit,
    val deviceRepository: (Any?, Any?) -> Unit
) : BaseViewModel() {
    val checkOutResult = MutableLiveData<Any?>()

    /** The checked-out events, as the event list's scroll listener reads them. */
    val filteredEvents get() = checkOutResult

    /**
     * Passes all eleven arguments unchanged and in the same order. The lambda is typed only by
     * position, so swapping two String or Boolean arguments still compiles but mixes up their
     * values.
     */
    /** The filter is cleared: back to the event page (eventUseCase). */
    fun onClear() = eventUseCase()

    fun checkOut(eventId: Long, solsalixId: String, subsUid: String, isFavorite: Boolean, eventType: Int, eventDeviceName: String, actionDeviceName: String, isFavoriteFromBrowser: Boolean, isPremium: Boolean, irId: Int, clipState: ClipState) {
        clipRepository(eventId, solsalixId, subsUid, isFavorite, eventType, eventDeviceName, actionDeviceName, isFavoriteFromBrowser, isPremium, irId, clipState)
    }
}
