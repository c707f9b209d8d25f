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
) {
    // The picker and calendar code read the cell's day and times under these names
    val day: Int get() = mDay
    var startTime: String
        get() = mStartTime
        set(value) { mStartTime = value }
    var stopTime: String
        get() = mStopTime
        set(value) { mStopTime = value }
    // The row reads which time is being edited under these names
    val checkStart: Boolean get() = isCheckStart
    val checkStop: Boolean get() = isCheckStop
}
