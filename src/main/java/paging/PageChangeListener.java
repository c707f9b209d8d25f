/*
 * Callbacks for pager scroll state changes, scroll progress and page selection by position.
 */
package paging;

public interface PageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
