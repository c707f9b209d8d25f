package com.drarano.unify.ui.automation.addAutomation.summary

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.device.query.SummaryInfo
import com.drarano.unify.ui.base.BaseViewModel

class SummaryViewModel(
    repository: (String) -> Unit,
    private val automationConfig: AutomationConfig,
    deviceRepository: () -> Unit
) : BaseViewModel() {
    /**
     * The repositories are held only through these function types; summary stays null until
     * something posts a value.
     */
    val repository: (String) -> Unit = repository
    val deviceRepository: () -> Unit = deviceRepository
    val summary: MutableLiveData<SummaryInfo> = MutableLiveData<SummaryInfo>()
    /** The automation rules (event rules with their editable flag and unit) as the summary screen reads them. */
    val ruleRepository: AutomationConfig get() = automationConfig
}
