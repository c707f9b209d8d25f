package app.device.name

/**
 * The third-party link an account check waits for. Callers pass its number: 1 for Google, 2 for
 * Alexa.
 */
enum class ActionKind {
    GOOGLE,
    ALEXA,
}
