/*
 * Adds spacing on the left, right and bottom of every item. Only the item at adapter position 0
 * also gets top spacing, so the gap between rows is not doubled.
 */
package app.media

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing

        val position = parent.getChildAdapterPosition(view)

        if (position == 0) {
            outRect.top = spacing
        } else {
            outRect.top = 0
        }
    }
}
