package app.util

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.headers.ItemBinding
import app.stickyheaders.AdapterCallbacks

/**
 * Sticky section headers of a linear list: rows with the same header id form a section, the
 * section's first row gets its header before it (above, or left in a horizontal list; after it in
 * a reversed layout), and the header of the section at the list's start stays pinned there until
 * the next section's header pushes it away. Adapters give the headers either as AdapterCallbacks
 * (the event days grouped by month) or as ItemBinding (the favourite events grouped by day).
 */
class HeaderItemDecoration private constructor(
    private val headerId: (Int) -> Long,
    private val createHeader: (ViewGroup) -> RecyclerView.ViewHolder,
    private val bindHeader: (RecyclerView.ViewHolder, Int) -> Unit
) : RecyclerView.ItemDecoration() {

    constructor(adapter: AdapterCallbacks) :
        this(adapter::getHeaderId, { adapter.onCreateHeaderViewHolder(it) }, { holder, position -> adapter.onBindHeaderViewHolder(holder, position) })

    constructor(adapter: ItemBinding) :
        this(adapter::getItemId, { adapter.createViewHolder(it) }, { holder, position -> adapter.bindViewHolder(holder as app.recycler.ViewHolderBase, position) })

    private val headers = HashMap<Long, View>()

    private fun startsSection(position: Int) = position == 0 || headerId(position) != headerId(position - 1)

    private fun isVertical(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL

    private fun isReversed(parent: RecyclerView) = (parent.layoutManager as? LinearLayoutManager)?.reverseLayout == true

    /** The section's header, built and bound once per section and measured across the list. */
    private fun header(parent: RecyclerView, position: Int): View {
        val view = headers.getOrPut(headerId(position)) {
            val holder = createHeader(parent)
            bindHeader(holder, position)
            holder.itemView
        }
        val across = if (isVertical(parent)) parent.width - parent.paddingLeft - parent.paddingRight
        else parent.height - parent.paddingTop - parent.paddingBottom
        val acrossSpec = if (across > 0) View.MeasureSpec.makeMeasureSpec(across, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val alongSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        if (isVertical(parent)) view.measure(acrossSpec, alongSpec) else view.measure(alongSpec, acrossSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun size(parent: RecyclerView, header: View) = if (isVertical(parent)) header.measuredHeight else header.measuredWidth

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || !startsSection(position)) return
        val size = size(parent, header(parent, position))
        when {
            isVertical(parent) && isReversed(parent) -> outRect.bottom = size
            isVertical(parent) -> outRect.top = size
            isReversed(parent) -> outRect.right = size
            else -> outRect.left = size
        }
    }

    /** Where a row's header starts along the list: before the row, or after it when reversed. */
    private fun headerStart(parent: RecyclerView, child: View, size: Int): Int = when {
        isVertical(parent) && isReversed(parent) -> child.bottom
        isVertical(parent) -> child.top - size
        isReversed(parent) -> child.right
        else -> child.left - size
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val children = (0 until parent.childCount).map { parent.getChildAt(it) }
            .filter { parent.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
            .sortedBy { parent.getChildAdapterPosition(it) }
        val reversed = isReversed(parent)
        val vertical = isVertical(parent)
        children.forEachIndexed { i, child ->
            val position = parent.getChildAdapterPosition(child)
            if (i > 0 && !startsSection(position)) return@forEachIndexed
            val header = header(parent, position)
            val size = size(parent, header)
            var start = headerStart(parent, child, size)
            if (i == 0) {
                // pinned at the list's start edge, pushed away by the next section's header
                val edge = if (vertical) (if (reversed) parent.height - parent.paddingBottom else parent.paddingTop)
                else (if (reversed) parent.width - parent.paddingRight else parent.paddingLeft)
                start = if (reversed) minOf(start, edge - size) else maxOf(start, edge)
                val next = children.drop(1).firstOrNull { startsSection(parent.getChildAdapterPosition(it)) }
                if (next != null) {
                    val nextSize = size(parent, header(parent, parent.getChildAdapterPosition(next)))
                    val nextStart = headerStart(parent, next, nextSize)
                    start = if (reversed) maxOf(start, nextStart + nextSize) else minOf(start, nextStart - size)
                }
            }
            c.save()
            if (vertical) c.translate(parent.paddingLeft.toFloat(), start.toFloat())
            else c.translate(start.toFloat(), parent.paddingTop.toFloat())
            header.draw(c)
            c.restore()
        }
    }
}
