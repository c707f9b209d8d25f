package app.schedule

/**
 * Told when the schedule grid's selection or content changes, so the screen can react.
 */
interface ControlNotify {
    fun notifyEvent()
}
