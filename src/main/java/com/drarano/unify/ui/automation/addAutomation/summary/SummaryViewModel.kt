package com.drarano.unify.ui.automation.addAutomation.summary

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.device.query.SummaryInfo
import com.drarano.unify.ui.base.BaseViewModel
import data.EventRepository
import data.MainRepository
import functions.NoArgFunction
import functions.OneArgFunction

class SummaryViewModel(
    repository: MainRepository,
    private val automationConfig: AutomationConfig,
    deviceRepository: EventRepository
) : BaseViewModel() {
    /**
     * The repositories are held only through these function types; summary stays null until
     * something posts a value.
     */
    val repository: OneArgFunction = repository
    val deviceRepository: NoArgFunction = deviceRepository
    val summary: MutableLiveData<SummaryInfo> = MutableLiveData<SummaryInfo>()
}
