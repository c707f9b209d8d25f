package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.headers.ItemBinding

/**
 * The section headers of a vertical list whose adapter is an [ItemBinding]: the first row of each
 * section (rows with the same item id) gets its header above it, and the header of the section at
 * the top stays pinned there until the next section's header pushes it up.
 */
class AdapterDecoration(private val adapter: ItemBinding) : RecyclerView.ItemDecoration() {
    private val headers = HashMap<Long, View>()

    private fun startsSection(position: Int) =
        position == 0 || adapter.getItemId(position) != adapter.getItemId(position - 1)

    /** The section's header view, built and bound once per section, laid out to the list's width. */
    private fun header(parent: RecyclerView, position: Int): View {
        val view = headers.getOrPut(adapter.getItemId(position)) {
            val holder = adapter.createViewHolder(parent)
            adapter.bindViewHolder(holder, position)
            holder.itemView
        }
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        if (view.width != width || view.isLayoutRequested) {
            val widthSpec = if (width > 0) View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return view
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = header(parent, position).measuredHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsSection(position))) continue
            val header = header(parent, position)
            var top = child.top - header.measuredHeight
            if (i == 0) {
                // pinned at the top, pushed up by the next section's header
                top = maxOf(top, parent.paddingTop)
                for (j in 1 until parent.childCount) {
                    val next = parent.getChildAt(j)
                    val nextPosition = parent.getChildAdapterPosition(next)
                    if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)) {
                        val nextTop = next.top - header(parent, nextPosition).measuredHeight
                        top = minOf(top, nextTop - header.measuredHeight)
                        break
                    }
                }
            }
            c.save()
            c.translate(parent.paddingLeft.toFloat(), top.toFloat())
            header.draw(c)
            c.restore()
        }
    }
}
