/*
 * Adapts a list of ready-made views to a ViewPager. instantiateItem adds the view at a position to
 * the container and returns that view as the page key, and destroyItem removes it.
 * isViewFromObject matches a view to its key by equality. The list constructor sets kind 0 and the
 * no-argument constructor sets kind 1.
 */
package app.onboarding

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class OnboardingPagerAdapter private constructor(val kind: Int, var list: MutableList<Any>? = null) : PagerAdapter() {
    constructor() : this(1)
    constructor(list: MutableList<Any>) : this(0, list)

    override fun getCount(): Int {
        when (kind) {
            0 -> { return list!!.size }
            else -> { return list!!.size } } }

    override fun isViewFromObject(view: View, obj: Any) = when (kind) {
        0 -> { obj == view }
        else -> { view == obj } }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = when (kind) {
        // Kind 0 removes the list's view at position, not the passed key. Both are the same view
        // as long as the list is unchanged since instantiateItem.
        0 -> { container.removeView(list!![position] as View) }
        else -> { container.removeView(obj as View) } }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        when (kind) {
            // Returning the view itself as the key is what lets isViewFromObject compare it with
            // the view directly.
            0 -> { container.addView(list!![position] as View); return list!![position] }
            else -> { container.addView(list!![position] as View); return list!![position] } } }
}
