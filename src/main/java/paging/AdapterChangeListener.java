/*
 * Callback told when a ViewPager swaps its PagerAdapter, receiving both the old and the new
 * adapter.
 */
package paging;

import androidx.viewpager.widget.ViewPager;

public interface AdapterChangeListener {
    void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
