package paging;

/**
 * Callbacks for the scroll state, the scroll offset and the selected page.
 */
public interface PageChangeListener {
    void onPageScrollStateChanged(int i);

    void onPageScrolled(int i, float f);

    void onPageSelected(int i);
}
