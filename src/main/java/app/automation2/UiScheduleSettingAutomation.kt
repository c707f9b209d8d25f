package app.automation2

/**
 * scheduleType defaults to 2. policyId is the only field that can be reassigned.
 */
data class UiScheduleSettingAutomation(
    var policyId: String? = null,
    val isChecked: Boolean? = false,
    val scheduleType: Int = 2
) : BaseModel()
