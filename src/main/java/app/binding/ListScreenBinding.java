/*
 * Pairs a screen's root ConstraintLayout with its RecyclerView. The constructor stores both as
 * given, and getView returns the root.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ViewProvider;

public final class ListScreenBinding implements ViewProvider {

    public final ConstraintLayout rootLayout;

    public final RecyclerView recyclerView;

    public ListScreenBinding(ConstraintLayout rootLayout, RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }
}
