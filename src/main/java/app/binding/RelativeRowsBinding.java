/*
 * Binds an already-inflated RelativeLayout root and its two RelativeLayout rows; bind is the way
 * in, and the constructor only stores.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import app.common.ViewProvider;
import com.drarano.unify.R;

public final class RelativeRowsBinding implements ViewProvider {
    public final RelativeLayout root;
    public final RelativeLayout firstRow;
    public final RelativeLayout secondRow;
    public RelativeRowsBinding(RelativeLayout rootView, RelativeLayout firstRow, RelativeLayout secondRow) {
        this.root = rootView;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
    }
    @Override
    public View getView() {
        return root;
    }

    // The first required child that is missing is named in the exception.
    public static RelativeRowsBinding bind(View root) {
        // The root is cast first and throws for any other root type; the lookups then run in
        // argument order, first_row then second_row.
        return new RelativeRowsBinding((RelativeLayout) root,
                RequiredViews.find(root, R.id.first_row),
                RequiredViews.find(root, R.id.second_row));
    }
}
