package com.drarano.unify.ui.schedule.main

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class ScheduleViewModel(
    private val repository: Repository,
    private val navigator: (action: Any) -> Unit,
    private val deviceCallback: () -> Unit,
    val refreshAction: () -> Unit, val automationCallback: () -> Unit, private val typeNavigator: (action: Any) -> Unit) : BaseViewModel() {
    val schedulesLiveData = MutableLiveData<Any>()
    /** The schedule rows the list shows now (none before the first load). */
    val scheduleState: List<*> get() = schedulesLiveData.value as? List<*> ?: emptyList<Any>()
    /** The repository, for the screen's configured help page. */
    val uaprepository get() = repository
    /**
     * Delegates entirely to the injected refreshAction; this view model holds no refresh logic
     * itself.
     */
    fun refresh() {
        refreshAction()
    }
}
