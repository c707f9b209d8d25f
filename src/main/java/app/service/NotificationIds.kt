package app.service

/**
 * The id the next push notification is posted under; ids run from 1 up to the service's limit
 * and then start again at 1.
 */
object NotificationIds {
    var nextId = 1
}
