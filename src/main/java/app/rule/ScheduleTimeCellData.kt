package app.rule

/**
 * The check flags mark which time of this cell the picker is editing.
 */
data class ScheduleTimeCellData(
    val index: Int,
    val mDay: Int,
    var mStartTime: String,
    var mStopTime: String,
    var isCheckStart: Boolean = false,
    val isCheckStop: Boolean = false,
)
