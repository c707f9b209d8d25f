package app.ui.tutorial

/**
 * The schedule gesture the tutorial overlay shows: a tap, or a long press.
 */
enum class TutorialType {
    TAP,
    LONG
}
