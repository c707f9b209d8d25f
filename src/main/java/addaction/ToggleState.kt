package addaction

/**
 * The choice the on/off settings sheet (SettingsFragment) reports to its onSelected callback.
 */
enum class ToggleState { On, Off }
