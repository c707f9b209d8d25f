package app.events

/**
 * Sent to a screen's error stream when a required input (e-mail or password) is empty, so that
 * no request is made. It is a Throwable because that stream's observers read it as one.
 */
class EmptyInputEvent : IllegalArgumentException("A required input is empty")
