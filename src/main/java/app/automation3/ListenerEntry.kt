package app.automation3

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.internal.Ref

/**
 * The tutorial dialog's button while its pager shows an earlier page: a tap turns the pager held
 * by [pagerRef] to the next page. Kind 2 is the only kind that is created.
 */
class ListenerEntry(val pagerRef: Ref.ObjectRef<*>, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val pager = pagerRef.element as ViewPager
        pager.currentItem = pager.currentItem + 1
    }
}
