package com.drarano.unify.ui.event.favorite

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.ui.base.BaseViewModel

class FavoriteEventViewModel(
    private val favoriteUseCase: (Long, String, String, Boolean, Int, String, String, Boolean, Boolean, Int, ClipState) -> Unit
) :
    BaseViewModel() {
    /**
     * Carries each favorite call's outcome as a Result, either success or failure.
     */
    val favoriteEvents = MutableLiveData<Result<Unit>>()
}
