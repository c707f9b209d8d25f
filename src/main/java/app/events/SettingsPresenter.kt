package app.events

import android.widget.ImageView
import app.ui.base.ScreenCallbacks

/**
 * The event list screen that EventAdapter, its view holders and EventListAdapter call back into:
 * a tap on a row (by its position), a tap on a child event, a thumbnail request for a child event's
 * clip, and whether a child event's clip is shown without its thumbnail.
 */
interface SettingsPresenter : ScreenCallbacks {
    fun onPromptAction(position: Int)
    fun onChildEventClicked(childEvent: ChildEvent)
    fun loadThumbnail(queryId: String, eventTime: Long, imageView: ImageView, isSdCard: Boolean)
    fun isClipUnavailable(childEvent: ChildEvent): Boolean
}

/** The same screen, as ViewActionHandler names it. */
typealias EventListController = SettingsPresenter

/** The same screen, as EventListAdapter and app.events.EventListFragment name it. */
typealias AutomationItem2 = SettingsPresenter
