package paging;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public DataSetObserver observer;
    public final DataSetObservable observable = new DataSetObservable();

    public abstract void destroyItem(ViewGroup viewGroup, int i, Object obj);

    public abstract int getCount();

    /**
     * Returns -1 for every object unless a subclass overrides it.
     */
    public int getItemPosition(Object obj) {
        return -1;
    }

    /**
     * No page title by default; subclasses override this to supply one.
     */
    public CharSequence getPageTitle(int i) {
        return null;
    }

    public abstract Object instantiateItem(ViewGroup viewGroup, int i);

    public abstract boolean isViewFromObject(View view, Object obj);
}
