/*
 * Bundles a root constraint layout with a RecyclerView and a text view, all passed in by the
 * caller. getView returns the root for attaching to the screen.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

public final class RecyclerBinding implements ViewProvider {
    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerList;

    public final TextView emptyText;

    public RecyclerBinding(ConstraintLayout rootView, RecyclerView recyclerList, TextView emptyText) {
        this.rootLayout = rootView;
        this.recyclerList = recyclerList;
        this.emptyText = emptyText;
    }

    @Override
    public final View getView() {
        return rootLayout;
    }

}
