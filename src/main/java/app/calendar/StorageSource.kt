package app.calendar

/**
 * The storage switch's state: which storage (SD card or HDD) is shown, whether it is selected,
 * and whether the device has both, so the other one is optional.
 */
enum class StorageSource {
    SDSelected,
    SDUnselected,
    HDDSelected,
    HDDUnselected,
    OptionalSDSelected,
    OptionalSDUnselected,
    OptionalHDDSelected,
    OptionalHDDUnselected
}
