/*
 * Scroll listener that gives the visible category rows a fixed pattern of heights, colours and
 * text sizes, and snaps the list back to the remembered row when scrolling stops. onScroll writes
 * firstVisibleItem into fragment.selectedIndex, which both skips repeat passes and is the target
 * for onScrollStateChanged; CategoryClickHandler resets it to -1 to force a restyle.
 */
package app.setup3

import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import app.binding.ListSettingsBinding2
import com.drarano.unify.R

class ListScrollListener(
    val fragment: DeviceCategoryFragment,
    val binding: ListSettingsBinding2
) : AbsListView.OnScrollListener {
    override fun onScroll(
        absListView: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int,
    ) {
        // Nothing is done while the top row is the one already styled.
        if (fragment.selectedIndex != firstVisibleItem) {
            val density = fragment.resources.displayMetrics.density
            val selectedColor = fragment.resources.getColor(R.color.skin_color_light)
            val textColor = fragment.resources.getColor(R.color.dark_purplish_blue)
            val heightUpdateStep = fragment.rowHeight + fragment.headerHeight
            // adaptive height/text size for items above & below the selected position
            var slideOffset = 0
            val listHeightDp = binding.listView.height / density
            // Heights are in dp and scaled by density on use. With rowHeight 40, headerHeight 30
            // and footerHeight 50, maxHeightDp is 2*70+50 = 190; a 140 dp list gives slideOffset
            // (190-140)/5 = 10, so every row shrinks by 10 dp.
            val maxHeightDp = 2 * heightUpdateStep + fragment.footerHeight
            if (listHeightDp > 0f && listHeightDp < maxHeightDp) {
                slideOffset = ((maxHeightDp - listHeightDp) / 5).toInt()
            }
            var index = 0
            var offset = 0
            // offset advances with index, so child 0 and child 4 get title size, child 1 and child
            // 3 header height with subtitle size, child 2 footer height with the selected colour
            // and caption size, and child 5 onward title height with text 2 smaller. getChildAt
            // returns null past the visible children, and those are skipped.
            while (index < totalItemCount) {
                if (absListView.getChildAt(index) != null) {
                    val child = absListView.getChildAt(index)
                    val layoutParams = child.layoutParams
                    val textView = child.findViewById<View>(R.id.tt_device_list_item_name_textview) as TextView
                    if (offset != 0 && offset != 4) {
                        if (offset != 2) {
                            if (offset != 1 && offset != 3) {
                                layoutParams.height = ((fragment.rowHeight - slideOffset) * density).toInt()
                                child.requestLayout()
                                textView.setTextColor(textColor)
                                textView.setTextSize(fragment.titleTextSize - 2f)
                            } else {
                                layoutParams.height = ((fragment.headerHeight - slideOffset) * density).toInt()
                                child.requestLayout()
                                textView.setTextColor(textColor)
                                textView.setTextSize(fragment.subtitleTextSize.toFloat())
                            }
                        } else {
                            layoutParams.height = ((fragment.footerHeight - slideOffset) * density).toInt()
                            child.requestLayout()
                            textView.setTextColor(selectedColor)
                            textView.setTextSize(fragment.captionTextSize.toFloat())
                        }
                    } else {
                        layoutParams.height = ((fragment.rowHeight - slideOffset) * density).toInt()
                        child.requestLayout()
                        textView.setTextColor(textColor)
                        textView.setTextSize(fragment.titleTextSize.toFloat())
                    }
                }
                index++
                offset++
            }
            // An empty list keeps the old selectedIndex, so a later scroll with items still
            // restyles.
            if (totalItemCount != 0) {
                fragment.selectedIndex = firstVisibleItem
            }
        }
    }

    override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            val position = fragment.selectedIndex
            // -1, set on a category change before any non-empty scroll, means there is no snap.
            if (position >= 0) {
                binding.listView.smoothScrollToPosition(position)
            }
        }
    }
}
