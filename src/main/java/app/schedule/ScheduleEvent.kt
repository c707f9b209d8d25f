package app.schedule

class ScheduleEvent {

    var selected = false
    var type = 0
    /**
     * Reading either time before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mStartTime: String
    lateinit var mStopTime: String
    var title: String? = null
    var note: String? = null

    fun getStartTime(): String = mStartTime

    fun getStopTime(): String = mStopTime

    // The schedule handlers read the two times under these names.
    @get:JvmName("startTimeValue") val startTime: String get() = mStartTime
    @get:JvmName("stopTimeValue") val stopTime: String get() = mStopTime

    var left: Float = 0f
    var top: Float = 0f
    var right: Float = 0f
    var bottom: Float = 0f
    var textSize: Float = 0f

    var dayIndex: Int = 0

    // 1 while the start handle drags, 2 while the stop handle drags
    var dragMode: Int = 0
    // The neighbours' edges that a dragged start or stop may not pass
    var mStartBound: String = ""
    var mStopBound: String = ""

}
