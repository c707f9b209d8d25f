package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.common.ViewProvider;

/**
 * Views of the screen that AddEventFragment inflates: the
 * fragment looks each one up and hands it to the constructor.
 */
public final class RecyclerWithTitleCopyBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final RecyclerView itemList;

    public final TextView titleView;

    public RecyclerWithTitleCopyBinding(ConstraintLayout rootView, RecyclerView itemList, TextView titleView) {
        this.rootLayout = rootView;
        this.itemList = itemList;
        this.titleView = titleView;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
