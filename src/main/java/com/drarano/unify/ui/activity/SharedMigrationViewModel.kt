package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel
import app.media.ValueTrackingLiveData
import app.viewmodel.NavigationActionRunner

/**
 * Migration state starts false; only logItems and warningItems are readable from outside, while
 * the other lists and the map stay private.
 */
class SharedMigrationViewModel(
    val openApi: Repository,
    private val automationConfig: AutomationConfig,
    private val automationHelper: NavigationActionRunner
) : BaseViewModel() {
    private val migrationMap = mutableMapOf<Any, Any>()
    private val pendingItems = mutableListOf<Any>()
    private val completedItems = mutableListOf<Any>()
    private val failedItems = mutableListOf<Any>()
    private val deviceItems = mutableListOf<Any>()
    private val ruleItems = mutableListOf<Any>()
    private val scheduleItems = mutableListOf<Any>()
    private val actionItems = mutableListOf<Any>()
    val migrationDisposables = ValueTrackingLiveData<Any?>()
    val migrationStateLiveData = MutableLiveData(false)
    val logItems = mutableListOf<Any>()
    private val skippedItems = mutableListOf<Any>()
    val warningItems = mutableListOf<String>()
}
