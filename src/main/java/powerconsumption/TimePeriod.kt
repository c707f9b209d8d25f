package powerconsumption

/** The period a power-consumption chart covers; the fragment's day, week, month and year tabs. */
enum class TimePeriod {
    DAY,
    WEEK,
    MONTH,
    YEAR
}
