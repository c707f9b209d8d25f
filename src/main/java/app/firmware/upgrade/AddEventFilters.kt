package app.firmware.upgrade

/**
 * When the device reminds before an automatic firmware upgrade: the choices of
 * ReminderDialogFragment, with the lead time in seconds that the device's autoFirmwareUpdateRemind
 * setting holds (300, 900, 10800; anything else reads as no reminder).
 */
enum class AddEventFilters(val seconds: Int) {
    DONT_REMIND(0),
    BEFORE_5_MINUTES(300),
    BEFORE_15_MINUTES(900),
    BEFORE_3_HOURS(10800),
}
