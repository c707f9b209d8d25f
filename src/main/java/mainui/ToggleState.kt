package mainui

/** The tag of a dialog's password toggle: hidden text (normal) or shown text (pressed). */
enum class ToggleState { StateNormal, StatePressed }
