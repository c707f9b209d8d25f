package addaction

/**
 * The choice the on/off settings sheet (SettingsFragment) reports to its onSelected callback.
 * value is the action value it sets: 1 for on, 0 for off.
 */
enum class ToggleState(val value: Int) { On(1), Off(0) }
