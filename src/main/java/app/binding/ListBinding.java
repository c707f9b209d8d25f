/*
 * Wraps an already-inflated view whose root is a LinearLayout holding one RecyclerView; bind is
 * the entry point.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;
import com.drarano.unify.R;

public final class ListBinding implements ViewProvider {
    public final LinearLayout root;
    public final RecyclerView itemList;
    public ListBinding(LinearLayout rootView, RecyclerView itemList) {
        this.root = rootView;
        this.itemList = itemList;
    }
    @Override
    public View getView() {
        return root;
    }

    // The first required child that is missing is named in the exception.
    public static ListBinding bind(View root) {
        // bind neither inflates nor attaches anything; a root of any other type fails the cast
        // before the lookup runs.
        return new ListBinding((LinearLayout) root,
                RequiredViews.find(root, R.id.itemList));
    }
}
