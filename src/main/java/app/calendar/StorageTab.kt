package app.calendar

/** The player screen's tab: the live stream or the recordings on the device's storage. */
enum class StorageTab {
    LiveView,
    Storage
}
