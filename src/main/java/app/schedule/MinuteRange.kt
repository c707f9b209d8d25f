package app.schedule

/** A half-open range of minutes of one day, from [start] up to [end] (0..1440), as ScheduleData merges them. */
class MinuteRange(val start: Int, val end: Int)
