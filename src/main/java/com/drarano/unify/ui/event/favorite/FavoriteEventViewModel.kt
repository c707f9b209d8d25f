package com.drarano.unify.ui.event.favorite

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.ui.base.BaseViewModel

class FavoriteEventViewModel(
    val favoriteUseCase: (Long, String, String, Boolean, Int, String, String, Boolean, Boolean, Int, ClipState) -> Unit
) :
    BaseViewModel() {
    /**
     * The favourite events (app.events.EventInfo rows, each with its child events), as
     * FavoriteCallable builds them.
     */
    val favoriteEvents = MutableLiveData<List<*>>()
}
