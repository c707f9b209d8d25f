package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel
import app.media.ValueTrackingLiveData
import app.viewmodel.NavigationActionRunner
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSchedule

/**
 * Migration state starts false; the lists and the map are read and filled by the steps of
 * app.automation2.MigrationStep.
 */
class SharedMigrationViewModel(
    val openApi: Repository,
    val automationConfig: AutomationConfig,
    val automationHelper: NavigationActionRunner
) : BaseViewModel() {
    val migrationMap = mutableMapOf<String, MutableList<String>>()
    val pendingItems = mutableListOf<UiAutomation>()
    val completedItems = mutableListOf<String>()
    private val failedItems = mutableListOf<String>()
    val deviceItems = mutableListOf<UiSchedule>()
    val ruleItems = mutableListOf<UiScene>()
    private val scheduleItems = mutableListOf<String>()
    val actionItems = mutableListOf<String>()
    val migrationDisposables = ValueTrackingLiveData<Any?>()
    val migrationStateLiveData = MutableLiveData(false)
    val logItems = mutableListOf<DeviceInfo>()
    private val skippedItems = mutableListOf<String>()
    val warningItems = mutableListOf<String>()

    /** Ids of the migrated schedules that were active; step 4 activates them again. */
    val activeScheduleIds get() = scheduleItems

    /** Ids of the source automations; step 25 deletes each of them. */
    val automationIds get() = failedItems

    /** Devices below the multi-scene agent version that already kept their one schedule. */
    val multiSceneDeviceIds get() = skippedItems
}
