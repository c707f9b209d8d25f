/*
 * Supplies one of two zero-argument actions picked by kind: 0 navigates the main activity to the
 * schedule link, and any other kind builds an ItemTouchHelper around a kind-0 swipe-delete
 * callback.
 */
package app.schedule2

import app.automation2.LinkType
import com.drarano.unify.ui.activity.MainActivity
import androidx.recyclerview.widget.ItemTouchHelper

class ScheduleNavigation(
    private val fragment: ScheduleFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                (fragment.progressController as MainActivity).navigate(LinkType.Schedule)
            }
            else -> {
                val context = fragment.requireContext()
                ItemTouchHelper(SwipeDeleteCallback(fragment, context, 0))
            }
        }
    }
}
