package com.drarano.uaprepository

/** The period that power consumption is summed over. */
enum class DurationType {
    Hour,
    Day,
    Week,
    Month,
    Year
}
